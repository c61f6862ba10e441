/*
 * Deprecated abstract NativeAdBase subclass declaring getters for an ad's images, text fields,
 * rating, price and video controller, leaving every value to subclasses; Listener lets callers
 * hear when an instance changes.
 */
package unnamed;

import java.util.List;

@Deprecated
public abstract class NativeAdData extends NativeAdBase {
  /**
   * Receives the changed ad itself, so one listener can serve several ads.
   */
  public interface Listener {
    void onChanged(NativeAdData nativeAdData);
  }

  public abstract NativeAdBase.Image getIcon();

  public abstract List<NativeAdBase.Image> getImages();

  public abstract CharSequence getHeadline();

  public abstract CharSequence getBody();

  public abstract CharSequence getCallToAction();

  public abstract CharSequence getAdvertiser();

  public abstract Double getStarRating();

  public abstract CharSequence getPrice();

  public abstract VideoControllerProxy getVideoController();
}
