/*
 * Home screen of the video editor. onCreate asks for storage permissions on Android M and later,
 * loads the ffmpeg binary, builds the exit dialog, sets up Facebook and AdMob interstitials, and
 * wires one button per editing feature. Each feature button stores its mode in the shared static
 * MyApplication.modeTag, opens a video picker under request code 100 and tries to show an
 * interstitial. onActivityResult then hands the picked file's path to VAO_TrimmerVideoActivity.
 * Interstitials are reloaded from their dismissal callbacks, and analytics must be assigned before
 * initAds because the load methods log through it.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meltano.videoeditor.camerasideas.videoeditor.VAO_Creation.VAO_ValteActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;
import meltano.videoeditor.camerasideas.videoeditor.ui.PolicyActivity;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdMobRequest;
import unnamed.BaseActivity;
import unnamed.FileUtils;
import unnamed.BinaryLoadHandler;
import unnamed.FfmpegRunner;
import unnamed.UnsupportedDeviceException;

public class VAO_MainActivity extends BaseActivity {
    public LinearLayout shareButton;
    /**
     * Built once by setupExitDialog during onCreate and reused on every back press; the dialog's
     * own buttons reach it through getExitDialog.
     */
    public Dialog exitDialog;
    /**
     * Assigned in onCreate before initAds; the load and show methods call logEvent on it without a
     * null check.
     */
    public FirebaseAnalytics analytics;
    /**
     * Replaced by initFbInterstitial only when absent or not yet loaded, and reloaded after each
     * dismissal.
     */
    public InterstitialAd fbInterstitial;
    /**
     * Created in initAdmobInterstitial with the unit id from LauncherActivity.adConfig.
     */
    public AdMobInterstitial admobInterstitial;
    public LinearLayout reverseButton;
    public LinearLayout fadeInOutButton;
    public LinearLayout audioVideoMixerButton;
    public LinearLayout compressVideoButton;
    public LinearLayout watermarkButton;
    public LinearLayout cutVideoButton;
    public LinearLayout extractImageButton;
    public LinearLayout extractAudioButton;
    public LinearLayout fastMotionButton;
    public LinearLayout slowMotionButton;
    public LinearLayout myCreationButton;

    /**
     * Shows an interstitial, preferring AdMob when it is enabled.
     */
    public static void showInterstitialAfterPick(VAO_MainActivity activity) {
        activity.showInterstitialByAdmobFlag();
    }

    /**
     * Shows an interstitial, preferring Facebook when it is enabled.
     */
    public static void showInterstitialAfterPickFb(VAO_MainActivity activity) {
        activity.showInterstitialByFbFlag();
    }

    /**
     * These static accessors and reload helpers take the activity explicitly; the anonymous
     * listeners below go through them rather than touching the fields directly.
     */
    public static Dialog getExitDialog(VAO_MainActivity activity) {
        return activity.exitDialog;
    }

    public static FirebaseAnalytics getAnalytics(VAO_MainActivity activity) {
        return activity.analytics;
    }

    public static void reloadFbInterstitial(VAO_MainActivity activity) {
        activity.loadFbInterstitial();
    }

    public static void reloadAdmobInterstitial(VAO_MainActivity activity) {
        activity.loadAdmobInterstitial();
    }

    /**
     * Back never reaches super, so the activity closes only through the exit dialog's yes button.
     * exitDialog is non-null here because setupExitDialog runs in onCreate.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // Runtime permissions exist only from Android M, so earlier versions skip the request
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestStoragePermissions();
        }
        // A small native ad fills the main layout's container as soon as the layout is set.
        MyApplication.showNativeAdSmall(this, findViewById(R.id.native_ad_container));
        initFfmpeg();
        setupExitDialog();
        // Must come before initAds below, because loadFbInterstitial and loadAdmobInterstitial log
        // through analytics at once.
        analytics = FirebaseAnalytics.getInstance(this);
        initAds();
        myCreationButton = findViewById(R.id.mycreation);

        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts VAO_ValteActivity directly, without a picker or a modeTag change, then
                // tries the AdMob-first interstitial.
                startActivity(new Intent(VAO_MainActivity.this, VAO_ValteActivity.class));
                showInterstitialAfterPick(VAO_MainActivity.this);
            }
        });
        shareButton = findViewById(R.id.share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PolicyActivity; this is the only button here that tries no interstitial.
                startActivity(new Intent(VAO_MainActivity.this, PolicyActivity.class));
            }
        });
        // All feature buttons are looked up before any listener is attached; each listener below
        // follows the same pattern and differs only in its mode tag and ad order.
        compressVideoButton = findViewById(R.id.compress_video);
        cutVideoButton = findViewById(R.id.cut_video);
        extractImageButton = findViewById(R.id.extract_image_from_video);
        extractAudioButton = findViewById(R.id.extract_audio_from_video);
        fastMotionButton = findViewById(R.id.fast_motion_video);
        slowMotionButton = findViewById(R.id.slow_motion_video);
        reverseButton = findViewById(R.id.reverse_vodeo);
        fadeInOutButton = findViewById(R.id.fade_in_out_vodeo);
        audioVideoMixerButton = findViewById(R.id.audio_video_mixer);
        watermarkButton = findViewById(R.id.watermark);
        watermarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // modeTag is the only record of which feature started the pick, since every
                // feature picker uses request code 100. It is set before the picker opens so that
                // it is in place when onActivityResult runs.
                MyApplication.modeTag = MyApplication.watermarkVideoTag;
                try {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    // Watermark, cut, extract audio, slow motion and fade use the Facebook-first
                    // order. Compress, extract image, fast motion, reverse and the mixer use the
                    // AdMob-first order.
                    showInterstitialAfterPickFb(VAO_MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        compressVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.compressVideoTag;
                try {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPick(VAO_MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cutVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the watermark button, the tag is stored first and the Facebook-first
                // interstitial follows the picker.
                MyApplication.modeTag = MyApplication.cutVideoTag;
                try {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPickFb(VAO_MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        extractImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.imageFromVideoTag;
                try {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPick(VAO_MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        extractAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.audioFromVideoTag;
                try {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPickFb(VAO_MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fastMotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.fastMotionVideoTag;
                try {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPick(VAO_MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        slowMotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.slowMotionVideoTag;
                try {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPickFb(VAO_MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        reverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.reverseVideoTag;
                try {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPick(VAO_MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fadeInOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.fadeInOutVideoTag;
                try {


                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPickFb(VAO_MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        audioVideoMixerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.modeTag = MyApplication.audioVideoMixerTag;
                try {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    VAO_MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
                    showInterstitialAfterPick(VAO_MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tries exactly one network: AdMob when its enable flag is 1, otherwise Facebook. There is no
     * fallback if the chosen ad is not loaded yet, so the call may show nothing.
     */
    public final void showInterstitialByAdmobFlag() {
        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFbInterstitial();
        }
    }

    public final void showAdmobInterstitial() {
        // Shows only an ad that is already loaded and otherwise returns silently. Appending an
        // empty string turns the unit id into text, so a null id would be logged as the word null.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterShow", bundle);
            admobInterstitial.show();
        }
    }

    public final void showFbInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            analytics.logEvent("FBInterShow", bundle);
            fbInterstitial.show();
        }
    }

    /**
     * Mirror of showInterstitialByAdmobFlag: Facebook when its flag is 1, otherwise AdMob, again
     * with no fallback.
     */
    public final void showInterstitialByFbFlag() {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            showFbInterstitial();
        } else {
            showAdmobInterstitial();
        }
    }

    public final void setupExitDialog() {
        // The translucent, title-less theme leaves only the layout's own content visible.
        exitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        exitDialog.setContentView(R.layout.dailog_exit);
        // The translucent dialog covers the whole screen.
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key event except the release of the back key is consumed
                return keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP;
            }
        });
        // The dialog's big native ad is loaded once at the end of this method, not each time the
        // dialog is shown.
        FrameLayout adContainer = exitDialog.findViewById(R.id.native_ad_container);
        TextView rate = exitDialog.findViewById(R.id.tv_rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this app's own package name through ACTION_VIEW.
                // When no app can handle the link, the ActivityNotFoundException is caught and a
                // toast is shown instead of a crash.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VAO_MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView yes = exitDialog.findViewById(R.id.tv_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so its window does not outlive the activity;
                // finishAffinity closes this activity and all activities below it in the task, so
                // the app exits rather than returning to the launcher screen.
                getExitDialog(VAO_MainActivity.this).dismiss();
                VAO_MainActivity.this.finishAffinity();
            }
        });
        exitDialog.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only hides the dialog; it stays built for the next back press.
                getExitDialog(VAO_MainActivity.this).dismiss();
            }
        });
        MyApplication.showNativeAdBig(this, adContainer);
    }


    public final boolean collectMissingPermission(List<String> list, String permission) {
        // Returns true when the permission is already granted or the OS predates runtime
        // permissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A missing permission is always added to the list. The method then returns true only when
        // the system says a rationale should be shown. Example: on a first request the rationale
        // is false, so the permission is listed and false is returned; after an earlier denial it
        // is listed and true is returned.
        list.add(permission);
        if (shouldShowRequestPermissionRationale(permission)) {
            return true;
        }
        return false;
    }

    /**
     * Collects every missing storage permission into a single request under code 1, which
     * onRequestPermissionsResult matches. Nothing is requested when both permissions are already
     * granted.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (!collectMissingPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Write Storage");
            }
            if (!collectMissingPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Read Storage");
            }
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 comes from this class; every other code goes to super.
        if (requestCode == 1) {
            Map<String, Integer> map = new HashMap<>();
            // Both entries start as granted, so a permission left out of the request because it
            // was already granted is not counted as denied; each returned result then overwrites
            // its entry. Example: if only READ was requested and denied, READ becomes
            // PERMISSION_DENIED while WRITE stays granted, so the toast shows and the activity
            // finishes. Empty result arrays leave both entries granted, and the activity stays.
            map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            map.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                map.put(permissions[i], grantResults[i]);
            }
            // When both are granted nothing more happens; otherwise a toast explains why and
            // finish closes this screen.
            if (map.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && map.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code is ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // The path that FileUtils.getPath derives from the picked URI goes into the
            // Get_First_Video extra. The trimmer is started under code 123, which this method does
            // not act on.
            Intent intent = new Intent(this, VAO_TrimmerVideoActivity.class);
            intent.putExtra("Get_First_Video", FileUtils.getPath(this, data.getData()));
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Each init runs before its load because both load methods do nothing while the ad object is
     * null.
     */
    public final void initAds() {
        initFbInterstitial();
        loadFbInterstitial();
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
    }

    public final void initAdmobInterstitial(Context context) {
        admobInterstitial = new AdMobInterstitial(context);
        admobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        // The listener keeps the ad cycle going: closing an ad requests the next one, and a
        // finished load is logged.
        admobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdClosed() {
                reloadAdmobInterstitial(VAO_MainActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
                getAnalytics(VAO_MainActivity.this).logEvent("AdMobInterLoaded", bundle);
            }
        });
    }

    public final void loadAdmobInterstitial() {
        // Skips the request when an ad is already loaded, so repeated calls never replace a ready
        // ad; the loading event is logged before each real request.
        if (admobInterstitial != null && !admobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterLoading", bundle);
            // Each request is built fresh with default options.
            admobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

    public final void initFbInterstitial() {
        // A loaded ad is kept as is; otherwise a new InterstitialAd with the placement id from
        // adConfig replaces any earlier one, together with its listener.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            return;
        }
        fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal triggers the next load so that an ad can be ready for the next picker
                // click; errors are not retried here.
                reloadFbInterstitial(VAO_MainActivity.this);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
                getAnalytics(VAO_MainActivity.this).logEvent("FbInterLoaded", bundle);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    public final void loadFbInterstitial() {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            analytics.logEvent("FBInterLoading", bundle);
            // Facebook's loadAd takes no request object; the placement id was fixed when
            // initFbInterstitial built the ad.
            fbInterstitial.loadAd();
        }
    }

    public final void initFfmpeg() {
        // Loads ffmpeg through the shared FfmpegRunner instance; every callback is empty and an
        // UnsupportedDeviceException is swallowed, so this step never stops onCreate.
        FfmpegRunner ffmpegRunner = FfmpegRunner.getInstance(this);

        try {
            ffmpegRunner.loadBinary(new BinaryLoadHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (UnsupportedDeviceException e) {
        }
    }

    /**
     * Only delegates to super; ads are reloaded from their dismissal callbacks, not on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
