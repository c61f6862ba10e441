/*
 * Lets the user preview a video passed in by path, scrub it with a seek bar, and enter an interval
 * in seconds from which an ffmpeg command is built that writes one JPEG frame per interval into an
 * app folder on external storage. onCreate loads the ffmpeg binary, sets up ads and views, reads
 * the "filepath" extra and starts playback. The done button checks the interval, runs the command
 * through runCommand and shows an interstitial. When the command finishes without failure the next
 * screen opens with request code 123, and its OK result closes this screen too. One Handler,
 * shared by the play, seek and lifecycle methods, drives the progress runnable, and a flag in
 * LauncherActivity.adConfig picks Facebook or AdMob interstitials.
 */
package meltano.videoeditor.camerasideas.videoeditor.MainClass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import meltano.videoeditor.camerasideas.videoeditor.R;
import meltano.videoeditor.camerasideas.videoeditor.VAO_Creation.VAO_ValteActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdMobRequest;
import unnamed.BaseActivity;
import unnamed.BinaryLoadHandler;
import unnamed.CommandResponseHandler;
import unnamed.CommandRunningException;
import unnamed.FfmpegRunner;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoUtils;

public class VAO_ImageFromVideoActivity extends BaseActivity {

    /**
     * Position in milliseconds, saved when playback is paused by togglePlayPause or onPause;
     * togglePlayPause seeks back to it only on the first resume.
     */
    public int resumePosition = 0;
    // Refreshes the seek bar and time labels while the video plays
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Progress is in milliseconds, the same unit as VideoView positions. The max is reset
            // on every tick because the duration may not be known until the video is prepared.
            VAO_ImageFromVideoActivity.this.seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            // formatTime receives the millisecond value as a string.
            currentTimeText.setText(VideoUtils.formatTime("" + seekBar.getProgress()));
            endTimeText.setText(VideoUtils.formatTime("" + videoView.getDuration()));
            // The runnable reposts itself every 100 ms until it is removed from the handler. Each
            // call to startProgressUpdates replaces a pending chain, so only one runs.
            handler.postDelayed(this, 100);
        }
    };
    public String inputPath;
    public Uri videoUri;
    public SeekBar seekBar;
    public TextView currentTimeText;
    public TextView endTimeText;
    public EditText secondsInput;
    public long fileSize;
    /**
     * Cleared by the first resume in togglePlayPause, so only that resume seeks to resumePosition;
     * later resumes continue from wherever the view already stands.
     */
    public boolean firstPlay = true;
    public VideoView videoView;
    public ImageView playPauseButton;
    /**
     * Set by initFfmpeg in onCreate, and must be set before runCommand is called.
     */
    public FfmpegRunner ffmpegRunner;
    public String outputName;
    public RelativeLayout surfaceLayout;
    public ImageView cancelButton;
    public LinearLayout doneButton;
    public File outputDir;
    public File outputFile;
    public FirebaseAnalytics firebaseAnalytics;
    public ProgressDialog progressDialog;
    public InterstitialAd fbInterstitial;
    public AdMobInterstitial adMobInterstitial;
    /**
     * Created on the thread that builds the activity, so the progress runnable and its UI updates
     * run on that thread's looper.
     */
    public final Handler handler = new Handler();

    /**
     * Shared by loadVideo and togglePlayPause. Restarting the progress chain here keeps the seek
     * bar moving after each start.
     */
    public final void startPlayback() {
        this.videoView.start();
        startProgressUpdates();
        this.playPauseButton.setImageResource(R.drawable.pause);
    }

    public void loadVideo(Uri videoUri) {
        this.videoUri = videoUri;
        // The size is measured only while it is still 0. File.length gives 0 for a missing path,
        // so in that case it is measured again on the next call.
        if (this.fileSize == 0) {
            this.fileSize = new File(this.videoUri.getPath()).length();
        }
        this.videoView.setVideoURI(this.videoUri);
        this.videoView.requestFocus();
        // Playback starts as soon as the video is loaded, without waiting for the user to press
        // play.
        startPlayback();
    }

    public final void showInterstitial() {
        // A value of 1 selects Facebook; any other value selects AdMob. Nothing falls back to the
        // other network if the chosen ad is not ready.
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            showFbInterstitial();
        } else {
            showAdMobInterstitial();
        }
    }

    public final void showFbInterstitial() {
        // The show event is logged only when an ad is actually loaded; otherwise the call does
        // nothing.
        if (this.fbInterstitial != null && this.fbInterstitial.isAdLoaded()) {
            Bundle adIdBundle = new Bundle();
            adIdBundle.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            this.firebaseAnalytics.logEvent("FBInterShow", adIdBundle);
            this.fbInterstitial.show();
        }
    }

    public final void showAdMobInterstitial() {
        if (this.adMobInterstitial != null && this.adMobInterstitial.isLoaded()) {
            Bundle adIdBundle = new Bundle();
            adIdBundle.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            this.firebaseAnalytics.logEvent("AdMobInterShow", adIdBundle);
            this.adMobInterstitial.show();
        }
    }

    public final void showDeviceNotSupportedDialog() {
        // The dialog cannot be dismissed with back, so OK is the only way out, and that closes the
        // activity.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VAO_ImageFromVideoActivity.this.finish();
            }
        }).create().show();
    }

    public final void startProgressUpdates() {
        // Removing any pending post first keeps a single chain running; the first tick comes 100
        // ms after this call.
        this.handler.removeCallbacks(this.progressRunnable);
        this.handler.postDelayed(this.progressRunnable, 100);
    }

    public final void initAds() {
        // Each network is set up before it is loaded, because both load methods skip the request
        // while their ad object is null.
        setupFbInterstitial();
        loadFbInterstitial();
        setupAdMobInterstitial(this);
        loadAdMobInterstitial();
    }

    public final void togglePlayPause() {
        if (this.videoView.isPlaying()) {
            // The position is saved before pausing so that a first resume can seek back to it.
            this.resumePosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
            this.playPauseButton.setImageResource(R.drawable.play);
        } else {
            if (this.firstPlay) {
                this.firstPlay = false;
                this.videoView.seekTo(this.resumePosition);
            }
            this.playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the frame-viewer screen succeeds, that result is passed up and this screen closes
        // too.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK instead of the default cancelled result before closing; the
        // cancel button also comes through here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_from_video);
        // The ffmpeg binary is loaded first, so on an unsupported device the blocking dialog
        // appears before any other setup is used.
        initFfmpeg();
        // A banner ad is placed into the frm_ad container.
        MyApplication.showBannerAdFallback(this, findViewById(R.id.frm_ad));
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initAds();
        // The shared static text in VideoUtils is cleared, so nothing left over from an earlier
        // screen carries into this one.
        VideoUtils.sharedText = "";
        this.surfaceLayout = findViewById(R.id.ifv_act_layout_surface_view);
        this.videoView = findViewById(R.id.ifv_act_video_loader);
        this.playPauseButton = findViewById(R.id.ifv_act_play_pause);
        this.cancelButton = findViewById(R.id.ifv_act_video_cancel);
        this.doneButton = findViewById(R.id.ifv_act_video_done);
        this.currentTimeText = findViewById(R.id.ifv_act_current_time);
        this.endTimeText = findViewById(R.id.ifv_act_end_time);
        this.secondsInput = findViewById(R.id.enter_sec);
        this.seekBar = findViewById(R.id.ifv_act_preview_seekbar);
        this.inputPath = getIntent().getStringExtra("filepath");
        // The input path is published through a static field for other code that reads
        // VideoUtils.videoPath.
        VideoUtils.videoPath = this.inputPath;
        // Parsing a plain file path gives a URI whose getPath returns that path again, which
        // loadVideo uses to measure the file size.
        loadVideo(Uri.parse(this.inputPath));
        this.videoView.getDuration();
        // Frames are written under external storage, in a folder named after the app with a
        // subfolder from MyApplication.imageFromVideoLabel; mkdirs creates any missing levels.
        this.outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.imageFromVideoLabel + "/");
        if (!this.outputDir.exists()) {
            this.outputDir.mkdirs();
        }
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Updates stop while the thumb is dragged so the runnable does not pull it back to
                // the playing position.
                VAO_ImageFromVideoActivity.this.handler.removeCallbacks(VAO_ImageFromVideoActivity.this.progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VAO_ImageFromVideoActivity.this.handler.removeCallbacks(VAO_ImageFromVideoActivity.this.progressRunnable);
                // Seek bar progress is in milliseconds, so it can be passed directly to seekTo
                // before updates resume.
                VAO_ImageFromVideoActivity.this.videoView.seekTo(VAO_ImageFromVideoActivity.this.seekBar.getProgress());
                VAO_ImageFromVideoActivity.this.startProgressUpdates();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_ImageFromVideoActivity.this.togglePlayPause();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The %03d is ffmpeg's image-sequence pattern, so the output files are numbered
                // 001, 002 and so on after the timestamp prefix. The timestamp keeps separate runs
                // from overwriting each other.
                VAO_ImageFromVideoActivity.this.outputName = "" + System.currentTimeMillis() + "%03d.jpg";
                VAO_ImageFromVideoActivity.this.outputFile = new File(VAO_ImageFromVideoActivity.this.outputDir, VAO_ImageFromVideoActivity.this.outputName);
                String secondsText = VAO_ImageFromVideoActivity.this.secondsInput.getText().toString();
                int interval;
                try {
                    // An empty field, non-digits or a value beyond int range all end up in the
                    // catch. Zero and negative values pass this parse and are refused by the
                    // interval check below.
                    interval = Integer.parseInt(secondsText);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Enter proper screenshort time", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Integer division truncates to whole seconds; for example, 95400 ms gives 95.
                int duration = VAO_ImageFromVideoActivity.this.videoView.getDuration() / 1000;
                // Playback is paused before extraction, whether or not the interval then passes
                // the check.
                videoView.pause();
                String[] cmdImgFromVideo;
                // The interval must be at least one second and not exceed the video length in
                // seconds. For example, a 95 s video with interval = 10 gives a rate of 1/10 and
                // -t 95, so about ten frames.
                if (interval >= 1 && duration >= interval) {
                    // Extract one frame every interval seconds over the whole video
                    cmdImgFromVideo = new String[]{"-y", "-i", VAO_ImageFromVideoActivity.this.inputPath, "-strict", "experimental", "-an", "-r", "1/" + interval, "-ss", "0", "-t", "" + duration, VAO_ImageFromVideoActivity.this.outputFile.getAbsolutePath()};
                    // runCommand returns once the command has been handed to the runner, so the
                    // interstitial is shown while processing continues and the callbacks arrive
                    // later.
                    VAO_ImageFromVideoActivity.this.runCommand(cmdImgFromVideo);
                    showInterstitial();
                    return;
                }
                // Reached when the interval is below 1 or longer than the video, for example 120
                // on a 95 s clip.
                Toast.makeText(getApplicationContext(), "Enter proper screenshort time", Toast.LENGTH_SHORT).show();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_ImageFromVideoActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumePosition = this.videoView.getCurrentPosition();
        // Playback is paused when the screen leaves the foreground. The current position is
        // stored for the next play.
        this.videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.progressRunnable);
    }

    /**
     * Runs an ffmpeg argument array and ties its callbacks to a progress dialog. Only a run that
     * ends without a reported failure moves on to the next screen.
     */
    public final void runCommand(String[] cmd) {
        // A new dialog is created on each run. It is shown from onStart and dismissed in
        // onFinish.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Image from video...");
        try {
            ffmpegRunner.execute(cmd, new CommandResponseHandler() {
                // Set by onFailure so that onFinish, which runs after either outcome, can tell
                // whether to continue.
                boolean failed;

                @Override
                public void onProgress(String output) {
                    // Each progress callback replaces the message with the latest output text from
                    // ffmpeg.
                    progressDialog.setMessage("Processing\n" + output);
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Video Processing started : ");
                    progressDialog.show();
                }

                @Override
                public void onFailure(String message) {
                    failed = true;
                    Toast.makeText(VAO_ImageFromVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    // After a failure the dialog is only dismissed; the toast from onFailure has
                    // already informed the user.
                    if (failed) return;
                    new File(inputPath).delete();
                    Intent inn = new Intent(VAO_ImageFromVideoActivity.this, VAO_ValteActivity.class);
                    // Request code 123 is the one onActivityResult checks before closing this
                    // screen.
                    VAO_ImageFromVideoActivity.this.startActivityForResult(inn, 123);
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
            Toast.makeText(VAO_ImageFromVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the AdMob interstitial using the ad unit from adConfig. Its listener logs loads and
     * reloads after each close, so a later showInterstitial finds an ad ready.
     */
    public final void setupAdMobInterstitial(Context ctx) {
        this.adMobInterstitial = new AdMobInterstitial(ctx);
        this.adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        this.adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdLoaded() {
                Bundle adIdBundle = new Bundle();
                adIdBundle.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
                VAO_ImageFromVideoActivity.this.firebaseAnalytics.logEvent("AdMobInterLoaded", adIdBundle);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Load failures are only passed to the base listener; no retry is scheduled here.
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Reloading on close keeps one ad ready for the next done press; the load method
                // skips the request if an ad is already loaded.
                VAO_ImageFromVideoActivity.this.loadAdMobInterstitial();
            }
        });
    }

    public final void setupFbInterstitial() {
        // A new Facebook ad object is built only when none exists or the current one has no loaded
        // ad, so a ready ad is kept across calls.
        if (this.fbInterstitial == null || !this.fbInterstitial.isAdLoaded()) {
            this.fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
            this.fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Bundle adIdBundle = new Bundle();
                    adIdBundle.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
                    VAO_ImageFromVideoActivity.this.firebaseAnalytics.logEvent("FbInterLoaded", adIdBundle);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissing a Facebook ad triggers the next load, in the same way as the
                    // AdMob close handler.
                    VAO_ImageFromVideoActivity.this.loadFbInterstitial();
                }
            });
        }
    }

    public final void loadAdMobInterstitial() {
        // The request is made only when no ad is already loaded, so repeated calls from setup and
        // from close events do not stack requests.
        if (this.adMobInterstitial != null && !this.adMobInterstitial.isLoaded()) {
            Bundle adIdBundle = new Bundle();
            adIdBundle.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            this.firebaseAnalytics.logEvent("AdMobInterLoading", adIdBundle);
            this.adMobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

    public final void loadFbInterstitial() {
        // Loading is skipped when an ad is already loaded, and each real request is logged with
        // the ad id.
        if (this.fbInterstitial != null && !this.fbInterstitial.isAdLoaded()) {
            Bundle adIdBundle = new Bundle();
            adIdBundle.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            this.firebaseAnalytics.logEvent("FBInterLoading", adIdBundle);
            this.fbInterstitial.loadAd();
        }
    }

    /**
     * Gets the shared runner for this context and loads its binary. Both a load failure and an
     * unsupported-device exception lead to the same blocking dialog.
     */
    public final void initFfmpeg() {
        try {
            this.ffmpegRunner = FfmpegRunner.getInstance(this);
            this.ffmpegRunner.loadBinary(new BinaryLoadHandler() {
                @Override
                public void onFailure() {
                    // The not-supported dialog is raised when loading fails as well as from the
                    // exception below. It cannot be cancelled and closes the activity.
                    VAO_ImageFromVideoActivity.this.showDeviceNotSupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showDeviceNotSupportedDialog();
        }
    }
}
