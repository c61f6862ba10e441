// Stand-in for the ad SDK's ad state listener: init, resume, pause and stop.
package unnamed;

public interface AdStateListener {
    void dispatchInit();

    void dispatchResume();

    void dispatchPause();

    void dispatchStop();
}
