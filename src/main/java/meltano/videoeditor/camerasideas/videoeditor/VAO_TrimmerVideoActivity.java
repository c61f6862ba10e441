/*
 * Receives a video path in the "Get_First_Video" extra, measures its length once, and hands the
 * path to a K4LVideoTrimmer view that reports back through this activity's OnTrimVideoListener and
 * OnK4LVideoListener methods. onTrimStarted shows a progress dialog that the user cannot dismiss;
 * onTrimFinished, onError and onTrimCancelled close it. onTrimFinished also starts the next screen
 * with request code 123. The com.facebook.ads interstitial and the AdMobInterstitial are created
 * and loaded in onCreate, each is loaded again when it is closed, and one of them, if loaded, is
 * shown right after the next screen is launched. A RESULT_OK coming back from that screen finishes
 * this one with RESULT_OK too.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_AudioFromVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_AudioVideoMixerActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_CompressVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_FadeInOutVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_FastMotionVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_ImageFromVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_ReverseVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_SlowMotionVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_StickerTextVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.knowledge4.video_trimmer.knowledge4.videotrimmer.K4LVideoTrimmer;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdMobRequest;
import unnamed.BaseActivity;
import unnamed.OnK4LVideoListener;
import unnamed.OnTrimVideoListener;
import unnamed.VideoUtils;

/**
 * Trims a selected video, then sends the result to the screen of the tool stored in
 * MyApplication.modeTag, showing an interstitial ad as it goes.
 */
public class VAO_TrimmerVideoActivity extends BaseActivity implements OnTrimVideoListener, OnK4LVideoListener {
    public K4LVideoTrimmer trimmer;
    public ProgressDialog  progressDialog;
    /**
     * Final location of a cut-mode result after it has been moved into outputDir.
     */
    public File            sharedFile;
    /**
     * Folder for cut results under external storage, created when first needed.
     */
    public File            outputDir;


    public FirebaseAnalytics            analytics;
    /**
     * Rebuilt by initFbInterstitial unless a loaded ad already exists.
     */
    public InterstitialAd               fbInterstitial;

    public AdMobInterstitial       admobInterstitial;

    /**
     * On close, a new ad is requested at once so another can be shown after the next trim;
     * onAdLoaded logs the unit id as AdMobInterLoaded.
     */
    class AdMobInterstitialListener extends AdMobListener {

        @Override
        public void onAdClosed() {
            runLoadAdMobInterstitial(VAO_TrimmerVideoActivity.this);
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            VAO_TrimmerVideoActivity.getAnalytics(VAO_TrimmerVideoActivity.this).logEvent("AdMobInterLoaded", params);
        }

        @Override
        public void onAdOpened() {
        }
    }

    /**
     * Mirrors the AdMob listener: a load is logged as FbInterLoaded and a dismissal triggers a new
     * load. Errors are ignored, so a failed load is tried again only by a later call to
     * loadFbInterstitial.
     */
    class FbInterstitialListener implements InterstitialAdListener {

        public void onAdClicked(Ad ad) {
        }

        public void onAdLoaded(Ad ad) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            VAO_TrimmerVideoActivity.getAnalytics(VAO_TrimmerVideoActivity.this).logEvent("FbInterLoaded", params);
        }

        public void onError(Ad ad, AdError adError) {
        }

        public void onInterstitialDisplayed(Ad ad) {
        }

        public void onInterstitialDismissed(Ad ad) {
            VAO_TrimmerVideoActivity.runLoadFbInterstitial(VAO_TrimmerVideoActivity.this);
        }

        public void onLoggingImpression(Ad ad) {
        }
    }

    /**
     * Does nothing; onVideoPrepared posts it, so a prepared video causes no UI change here.
     */
    class EmptyRunnable implements Runnable {
        EmptyRunnable() {
        }

        public void run() {
        }
    }

    /**
     * Posted through runOnUiThread, so the toast is made on the main thread whichever thread
     * reports the error.
     */
    class ErrorToastRunnable implements Runnable {
        private final String message;

        ErrorToastRunnable(String message) {
            this.message = message;
        }

        public void run() {
            Toast.makeText(VAO_TrimmerVideoActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These static wrappers let the inner listeners and the anonymous runnables in onTrimFinished
     * call the activity's private-style ad and analytics members.
     */
    public static void runShowInterstitialPreferFb(VAO_TrimmerVideoActivity trimmerVideoActivity) {
        trimmerVideoActivity.showInterstitialPreferFb();
    }

    public static void runShowInterstitialPreferAdMob(VAO_TrimmerVideoActivity trimmerVideoActivity) {
        trimmerVideoActivity.showInterstitialPreferAdMob();
    }

    public static FirebaseAnalytics getAnalytics(VAO_TrimmerVideoActivity trimmerVideoActivity) {
        return trimmerVideoActivity.analytics;
    }

    public static void runLoadFbInterstitial(VAO_TrimmerVideoActivity trimmerVideoActivity) {
        trimmerVideoActivity.loadFbInterstitial();
    }

    public static void runLoadAdMobInterstitial(VAO_TrimmerVideoActivity trimmerVideoActivity) {
        trimmerVideoActivity.loadAdMobInterstitial();
    }

    /**
     * Each init must come before its load, because both load methods do nothing while their ad
     * object is null.
     */
    public final void initAds() {
        initFbInterstitial();
        loadFbInterstitial();
        initAdMobInterstitial(this);
        loadAdMobInterstitial();
    }

    public final void initAdMobInterstitial(Context context) {
        this.admobInterstitial = new AdMobInterstitial(context);
        this.admobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        this.admobInterstitial.setAdListener(new AdMobInterstitialListener());
    }

    public final void initFbInterstitial() {
        // A loaded ad is kept across calls; otherwise a fresh one is built with the current
        // Facebook id from LauncherActivity.adConfig.
        if (this.fbInterstitial == null || !this.fbInterstitial.isAdLoaded()) {
            this.fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
            this.fbInterstitial.setAdListener(new FbInterstitialListener());
        }
    }

    public final void loadAdMobInterstitial() {
        // Does nothing before initAdMobInterstitial has run and while an ad is already loaded.
        if (this.admobInterstitial != null && !this.admobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            this.analytics.logEvent("AdMobInterLoading", params);
            this.admobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

    public final void loadFbInterstitial() {
        if (this.fbInterstitial != null && !this.fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            this.analytics.logEvent("FBInterLoading", params);
            this.fbInterstitial.loadAd();
        }
    }

    /**
     * Uses AdMob when adConfig's AdMob flag is exactly 1, and Facebook otherwise. If the chosen
     * network has nothing loaded, nothing is shown; there is no fallback to the other network.
     */
    public final void showInterstitialPreferAdMob() {
        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            showAdMobInterstitial();
        } else {
            showFbInterstitial();
        }
    }

    public final void showAdMobInterstitial() {
        // Shows only a loaded ad, logging AdMobInterShow with the unit id first.
        if (this.admobInterstitial != null && this.admobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            this.analytics.logEvent("AdMobInterShow", params);
            this.admobInterstitial.show();
        }
    }

    /**
     * The mirror of showInterstitialPreferAdMob: Facebook when its flag is exactly 1, AdMob
     * otherwise, again without a fallback when the chosen ad is not loaded.
     */
    public final void showInterstitialPreferFb() {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            showFbInterstitial();
        } else {
            showAdMobInterstitial();
        }
    }

    public final void showFbInterstitial() {
        // Shows only a loaded ad, logging FBInterShow with the placement id first.
        if (this.fbInterstitial != null && this.fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            this.analytics.logEvent("FBInterShow", params);
            this.fbInterstitial.show();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        String path = "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        Intent extraIntent = getIntent();
        // analytics must be set before initAds, because both load methods log through it.
        this.analytics = FirebaseAnalytics.getInstance(this);
        initAds();
        if (extraIntent != null) {
            // The caller must supply this extra; when it is absent, getStringExtra gives null, and
            // Uri.parse below throws NullPointerException.
            path = extraIntent.getStringExtra("Get_First_Video");
        }
        // MediaPlayer.create returns null for a source it cannot open; the screen then says so
        // and closes. The player is only read for the duration, cut to whole seconds (95 400 ms
        // becomes 95), and released.
        MediaPlayer player = MediaPlayer.create(this, Uri.parse(path));
        if (player == null) {
            Toast.makeText(this, "Unable to open this video", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int maxDuration = player.getDuration() / 1000;
        player.release();
        // Not cancelable, so only the trim callbacks can close it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.trimming_progress));
        this.trimmer = findViewById(R.id.timeLine);
        // The trimmer gets the same path and, as its limit, the whole-second length measured
        // above. It reports back through this activity's two listener interfaces.
        if (this.trimmer != null) {
            this.trimmer.setOnTrimVideoListener(this);
            this.trimmer.setOnK4LVideoListener(this);
            this.trimmer.setVideoURI(Uri.parse(path));
            this.trimmer.setVideoInformationVisibility(true);
            this.trimmer.setMaxDuration(maxDuration);
        }
    }

    // Opens the screen of the selected tool with the trimmed video
    @Override
    public void onTrimFinished(Uri uri) {
        // The dialog is closed first on every path. That includes a modeTag that matches no
        // branch, in which case no screen is started and no ad is shown.
        this.progressDialog.cancel();
        Intent intent;
        // Each branch compares modeTag case-insensitively with a tool tag, passes the trimmed
        // file's path as "filepath" and uses request code 123, so onActivityResult can close this
        // screen when the tool returns RESULT_OK.
        if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.compressVideoTag)) {
            intent = new Intent(this, VAO_CompressVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            // runOnUiThread runs the show at once on the main thread, or posts it there from any
            // other thread. The preferred network alternates down the branches: Facebook for
            // compress, AdMob for cut, and so on through watermark.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferFb(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.cutVideoTag)) {
            // Cut mode opens no tool: the result is filed under external storage in <app
            // name>/<cutVideoLabel>/ and then opened on the share screen.
            this.outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.cutVideoLabel + "/");
            if (!this.outputDir.exists()) {
                this.outputDir.mkdirs();
            }
            String storageDir = Environment.getExternalStorageDirectory() + "/";
            // The name kept is the last path segment of the trimmer output, so a path ending in
            // /clip.mp4 gives clip.mp4.
            String sharedFileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
            // Moves the trimmed file from the storage root into the output folder; the share
            // screen is then opened on the moved copy.
            VideoUtils.moveFile(storageDir, sharedFileName, String.valueOf(this.outputDir));
            this.sharedFile = new File(this.outputDir, sharedFileName);
            // VAO_ShareVideoActivity reads this extra as its file path and returns RESULT_OK on
            // exit, which onActivityResult below turns into finishing this screen.
            intent = new Intent(this, VAO_ShareVideoActivity.class);
            intent.putExtra("filepath", String.valueOf(this.sharedFile));
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferAdMob(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.imageFromVideoTag)) {
            intent = new Intent(this, VAO_ImageFromVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferFb(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.audioFromVideoTag)) {
            intent = new Intent(this, VAO_AudioFromVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferAdMob(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.fastMotionVideoTag)) {
            intent = new Intent(this, VAO_FastMotionVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferFb(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.slowMotionVideoTag)) {
            intent = new Intent(this, VAO_SlowMotionVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferAdMob(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.reverseVideoTag)) {
            intent = new Intent(this, VAO_ReverseVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferFb(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.fadeInOutVideoTag)) {
            intent = new Intent(this, VAO_FadeInOutVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferAdMob(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.audioVideoMixerTag)) {
            intent = new Intent(this, VAO_AudioVideoMixerActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferFb(VAO_TrimmerVideoActivity.this);
                }
            });
        } else if (MyApplication.modeTag.equalsIgnoreCase(MyApplication.watermarkVideoTag)) {
            intent = new Intent(this, VAO_StickerTextVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VAO_TrimmerVideoActivity.runShowInterstitialPreferAdMob(VAO_TrimmerVideoActivity.this);
                }
            });
        }
    }

    @Override
    public void onTrimStarted() {
        // Shown here and closed by onTrimFinished, onError or onTrimCancelled.
        this.progressDialog.show();
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new EmptyRunnable());
    }

    public void onError(final String errorMessage) {
        // The dialog is closed before the toast is posted, and the screen stays open.
        this.progressDialog.cancel();
        runOnUiThread(new ErrorToastRunnable(errorMessage));
    }

    @Override
    public void onTrimCancelled() {
        // Cancelling closes the dialog, calls destroy on the trimmer and leaves without calling
        // setResult, so the caller gets RESULT_CANCELED.
        this.progressDialog.cancel();
        this.trimmer.destroy();
        finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 123 closes this screen and passes RESULT_OK on; any other
        // result leaves it open.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
