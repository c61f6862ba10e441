/*
 * Holds the process-wide application object and static helpers that put ads into a FrameLayout.
 * Each show method reads a flag from LauncherActivity.adConfig to choose between a Facebook
 * Audience Network loader and loadAdmobBanner with a size type. The two banner loaders empty the
 * frame as soon as a load starts and fill it in their loaded callback; the native loaders replace
 * the frame's content only when an ad arrives. onCreate starts the ad SDK and the push service,
 * publishes the instance for getInstance, and starts loading the ffmpeg binary. The label and tag
 * strings and stickerPath are shared values that other screens read through the class or its
 * instance.
 */
package meltano.videoeditor.camerasideas.videoeditor.application;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.List;

import meltano.videoeditor.camerasideas.videoeditor.R;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

import unnamed.AdMobListener;
import unnamed.AdMobRequest;
import unnamed.AdmobAdSize;
import unnamed.AdmobBannerView;
import unnamed.AppEvent;
import unnamed.PushService;
import unnamed.FfmpegRunner;
import unnamed.BinaryLoadHandler;
import unnamed.UnsupportedDeviceException;

public class MyApplication extends Application {
    /**
     * Each Label holds display text with spaces, and the matching Tag holds a name with
     * underscores; for example cutVideoLabel is "Cut Video" and cutVideoTag is "Cut_Video".
     */
    public static String audioFromVideoLabel = "Audio From Video";
    public static String audioFromVideoTag = "Audio_From_Video";
    public static String audioVideoMixerLabel = "Audio Video Mixer";
    public static String audioVideoMixerTag = "Audio_Video_Mixer";
    public static String compressVideoLabel = "Compress Video";
    public static String compressVideoTag = "Compress_Video";
    public static String cutVideoLabel = "Cut Video";
    public static String cutVideoTag = "Cut_Video";
    public static String fadeInOutVideoLabel = "Fade In Out Video";
    public static String fadeInOutVideoTag = "Fade_In_out_Video";
    public static String fastMotionVideoLabel = "Fast Motion Video";
    public static String fastMotionVideoTag = "Fast_Motion_Video";
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    public static MyApplication instance = null;
    public static String imageFromVideoLabel = "Image From  Video";
    public static String imageFromVideoTag = "Image_From_Video";
    public static String modeTag = "Mode";

    public static String reverseVideoLabel = "Reverse Video";
    public static String reverseVideoTag = "Reverse_Video";
    public static String slowMotionVideoLabel = "Slow Motion Video";
    public static String slowMotionVideoTag = "Slow_Motion_Video";
    public static String watermarkVideoLabel = "Watermark Video";
    public static String watermarkVideoTag = "Watermark_Video";
    /**
     * Kept on the single application object, so every screen reaching it through getInstance sees
     * the same value; it starts null.
     */
    public String stickerPath;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * When getIsAdmobEnable returns 1 this uses loadAdmobBanner with size type 1, the standard
     * banner; any other value falls through to loadFacebookBanner.
     */
    public static void showBannerAd(Context context, FrameLayout frameLayout) {
        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            loadAdmobBanner(context, frameLayout, 1);
        } else {
            loadFacebookBanner(context, frameLayout);
        }
    }

    /**
     * sizeType picks the size: 2 is small native, 3 is big native, and any other value is a
     * standard banner.
     */
    public static void loadAdmobBanner(final Context context, final FrameLayout frameLayout, int sizeType) {
        // A new view is built on every call, so repeated calls start independent loads into the
        // same frame.
        final AdmobBannerView adView = new AdmobBannerView(context);
        if (sizeType == 2) {
            adView.setAdSize(AdmobAdSize.SMALL_NATIVE_SIZE);
        } else if (sizeType == 3) {
            adView.setAdSize(AdmobAdSize.BIG_NATIVE_SIZE);
        } else {
            adView.setAdSize(AdmobAdSize.BANNER_SIZE);
        }
        // The unit id comes from the same adConfig that chose the network, so
        // LauncherActivity.adConfig must be set before any show method runs.
        adView.setAdUnitId(LauncherActivity.adConfig.getAdMobBanner());
        // On load, the frame's old children are removed before the ad view is added, so the frame
        // holds one ad at a time.
        adView.setAdListener(new AdMobListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(adView);
            }
        });
        adView.loadAd(new AdMobRequest.Builder().build());
        // Clearing right after the load call leaves the frame empty until the listener adds the
        // ad.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
    }

    /**
     * Same choice as showBannerAd with the order swapped: getIsfbEnable returning 1 picks
     * Facebook, and any other value picks loadAdmobBanner with size type 1.
     */
    public static void showBannerAdFallback(Context context, FrameLayout frameLayout) {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            loadFacebookBanner(context, frameLayout);
        } else {
            loadAdmobBanner(context, frameLayout, 1);
        }
    }

    public static void loadFacebookBanner(final Context context, final FrameLayout frameLayout) {
        // BANNER_HEIGHT_50 requests the 50-dp-high banner, using the placement id from
        // adConfig.getFbBanner().
        final AdView adView = new AdView(context, LauncherActivity.adConfig.getFbBanner(), AdSize.BANNER_HEIGHT_50);

        adView.setAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(adView);
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
        // As in loadAdmobBanner, the frame is emptied now and refilled in onAdLoaded. onError is
        // empty, so a failed load leaves the frame blank.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
    }

    /**
     * getIsfbEnable returning 1 picks loadFacebookNativeSmall; otherwise loadAdmobBanner runs with
     * size type 2, the small native size.
     */
    public static void showNativeAdSmall(Context context, FrameLayout frameLayout) {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            loadFacebookNativeSmall(context, frameLayout);
        } else {
            loadAdmobBanner(context, frameLayout, 2);
        }
    }

    /**
     * Unlike the banner loaders, this does not clear the frame when the load starts, so earlier
     * content stays until a native ad arrives.
     */
    public static void loadFacebookNativeSmall(final Context context, final FrameLayout frameLayout) {
        final NativeAd nativeAd = new NativeAd(context, LauncherActivity.adConfig.getFbNative());
        nativeAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // Inflated with the frame as parent so it gets that parent's layout params, but
                // with attachToRoot false; it is added by hand after the old children are removed.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_ad_unit_big, frameLayout, false);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                // After the unit is attached, an AdChoicesView is inserted at index 0 of
                // ad_choices_container, ahead of any views already there.
                frameLayout.addView(linearLayout);
                ((LinearLayout) linearLayout.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, nativeAd, true), 0);
                AdIconView nativeAdIcon = linearLayout.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = linearLayout.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = linearLayout.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = linearLayout.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = linearLayout.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = linearLayout.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = linearLayout.findViewById(R.id.native_ad_call_to_action);
                // The text fields come straight from the loaded NativeAd. The call-to-action
                // button is made invisible when the ad has no call to action.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE keeps the button's space in the layout.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                // Only the title and the call-to-action button are registered as clickable. The
                // media and icon views are passed separately so the SDK can render the ad's image
                // and icon into them.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(linearLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        // onError does nothing, so no view is added if the native load fails.
        nativeAd.loadAd();
    }

    /**
     * getIsfbEnable returning 1 picks loadFacebookNativeBig; otherwise loadAdmobBanner runs with
     * size type 3, the big native size.
     */
    public static void showNativeAdBig(Context context, FrameLayout frameLayout) {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            loadFacebookNativeBig(context, frameLayout);
        } else {
            loadAdmobBanner(context, frameLayout, 3);
        }
    }

    /**
     * Inflates the same fb_ad_unit_big layout as loadFacebookNativeSmall and does the same field
     * binding and click registration.
     */
    public static void loadFacebookNativeBig(final Context context, final FrameLayout frameLayout) {
        final NativeAd nativeAd = new NativeAd(context, LauncherActivity.adConfig.getFbNative());
        nativeAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_ad_unit_big, frameLayout, false);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(linearLayout);
                ((LinearLayout) linearLayout.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, nativeAd, true), 0);
                AdIconView nativeAdIcon = linearLayout.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = linearLayout.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = linearLayout.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = linearLayout.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = linearLayout.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = linearLayout.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = linearLayout.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(linearLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load from
     * the app's start.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        // Initializes Audience Network before any activity can call the static helpers that build
        // an AdView or a NativeAd.
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);
        // Push setup collects its options on the builder: no prompt at start, messages shown as
        // notifications, unsubscribe when disabled, and filtering of other receivers. init() then
        // applies them.
        PushService.InitBuilder initBuilder = PushService.startInit(this);
        initBuilder.setPromptOnStart(false);
        initBuilder.setDisplayOption(PushService.DisplayOption.Notification);
        initBuilder.setUnsubscribeWhenDisabled(true);
        initBuilder.setFilterOtherReceivers(true);
        initBuilder.init();
        // instance is assigned after the ad and push setup and before ffmpeg loading starts.
        instance = this;
        initFfmpegSafely();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns null until setStickerPath has been called.
     */
    public String getStickerPath() {
        return this.stickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    /**
     * Wraps initFfmpeg so an UnsupportedDeviceException is logged and startup goes on instead of crashing.
     */
    public final void initFfmpegSafely() {
        try {
            initFfmpeg();
        } catch (UnsupportedDeviceException e) {
            e.printStackTrace();
        }
    }

    /**
     * getInstance or loadBinary can raise UnsupportedDeviceException, which initFfmpegSafely
     * catches.
     */
    public final void initFfmpeg() throws UnsupportedDeviceException {
        // Every callback is empty, so the result of starting FfmpegRunner has no effect here.
        FfmpegRunner.getInstance(this).loadBinary(new BinaryLoadHandler() {
            public void onSuccess() {
            }

            public void onFailure() {
            }

            public void onFinish() {
            }

            public void onStart() {
            }
        });
    }

    /**
     * The body is empty, so any AppEvent passed here is ignored.
     */
    public void onEvent(AppEvent event) {
    }
}
