/*
 * Callback that the trimmer calls once its video is prepared and started.
 */
package unnamed;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
