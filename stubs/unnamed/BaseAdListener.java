// Stand-in for the ad SDK's base ad listener; its methods do nothing until overridden.
package unnamed;

public abstract class BaseAdListener {
    public void dispatchAdClicked() {}
}
