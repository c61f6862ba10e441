// Stand-in for the ad SDK's click listener: told when an ad is clicked.
package unnamed;

public interface AdClickListener {
    void dispatchAdClicked();
}
