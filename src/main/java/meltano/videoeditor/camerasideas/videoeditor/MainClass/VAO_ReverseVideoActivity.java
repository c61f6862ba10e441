/*
 * Plays the video named by the "filepath" intent extra, lets the user scrub and pause it, and on
 * Done runs an FFmpeg command that reverses both picture and sound into a time-named MP4 under the
 * app's reverse folder on external storage. onCreate loads the FFmpeg binary, prepares two
 * interstitial ads and wires the views, and a shared Handler reposts progressUpdater every 100 ms
 * to keep the seek bar and time labels in step with playback. When the command finishes without
 * failure, a dialog sends the output path either to the sticker/text editor or to the share
 * screen. A RESULT_OK back from either screen closes this activity with RESULT_OK too, and the
 * launcher's ad configuration decides which interstitial is tried after Done.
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
import android.widget.FrameLayout;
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
import meltano.videoeditor.camerasideas.videoeditor.VAO_ShareVideoActivity;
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

public class VAO_ReverseVideoActivity extends BaseActivity {
    /**
     * Both follow-up screens are started with this code, and onActivityResult reacts only to it,
     * so the close-on-return chain depends on the two uses matching.
     */
    private static final int REQUEST_CODE = 123;
    public ImageView cancelButton;
    public TextView currentTimeText;
    public TextView endTimeText;
    /**
     * Built while the activity is constructed on the main thread, so progressUpdater runs on that
     * thread and may touch the views.
     */
    public final Handler handler = new Handler();
    public AdMobInterstitial admobInterstitial;
    public InterstitialAd fbInterstitial;
    public FirebaseAnalytics analytics;
    public File outputDir;
    public File outputFile;
    public LinearLayout doneButton;
    public ImageView playPauseButton;
    public String savedPath;
    public SeekBar previewSeekBar;
    public String sourcePath;
    public FfmpegRunner ffmpeg;
    public String outputFileName;
    public ProgressDialog progressDialog;
    /**
     * Playback position in milliseconds, saved whenever playback is paused.
     */
    public int resumePosition = 0;
    public RelativeLayout surfaceLayout;
    public VideoView videoView;
    /**
     * Stays true until the first resume has sought to resumePosition; after that, resumes no
     * longer seek.
     */
    public boolean needsSeek = true;
    /**
     * Copies the current position and the duration, both in milliseconds, into the seek bar and
     * formats them for the two labels. It then reposts itself after 100 ms, so once started it
     * keeps running until removeCallbacks is called by a touch on the seek bar, by
     * scheduleProgressUpdate or by onDestroy.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            previewSeekBar.setProgress(videoView.getCurrentPosition());
            previewSeekBar.setMax(videoView.getDuration());
            currentTimeText.setText(VideoUtils.formatTime("" + previewSeekBar.getProgress()));
            endTimeText.setText(VideoUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Byte length of the source file, read only while it is still zero.
     */
    public long videoSize;
    public Uri videoUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the sticker or share screen closes this one; any other return
        // leaves the user here with the preview.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back and the cancel button both finish with RESULT_OK, not RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_reverse_video);
        // The binary is loaded first; if the device cannot run it, a dialog appears whose only
        // button finishes the activity.
        initFfmpeg();
        FrameLayout frameLayout = findViewById(R.id.frm_ad);
        MyApplication.showBannerAd(this, frameLayout);
        analytics = FirebaseAnalytics.getInstance(this);

        // Must come after analytics is set, because loading each ad logs an analytics event.
        initAds();
        // These static VideoUtils fields outlive this activity: the shared text is cleared and the
        // path is set to this video.
        VideoUtils.sharedText = "";
        this.surfaceLayout = findViewById(R.id.revrse_act_layout_surface_view);
        this.videoView = findViewById(R.id.revrse_act_video_loader);
        playPauseButton = findViewById(R.id.revrse_act_play_pause);
        this.cancelButton = findViewById(R.id.revrse_act_video_cancel);
        this.doneButton = findViewById(R.id.revrse_act_video_done);
        this.currentTimeText = findViewById(R.id.revrse_act_current_time);
        this.endTimeText = findViewById(R.id.revrse_act_end_time);
        // The same string serves as the URI for playback and as the FFmpeg input path.
        this.sourcePath = getIntent().getStringExtra("filepath");
        VideoUtils.videoPath = this.sourcePath;
        this.videoUri = Uri.parse(this.sourcePath);
        // loadVideo already starts playback and posts progressUpdater, which reads previewSeekBar.
        // That only works because the post is delayed by 100 ms and previewSeekBar is assigned
        // below before the handler can run it.
        this.loadVideo(this.videoUri);
        this.videoView.getDuration();
        this.previewSeekBar = findViewById(R.id.revrse_act_preview_seekbar);
        // Gives a folder of the form <external storage>/<app_name>/<reverseVideoLabel>/, created
        // on first use.
        this.outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + this.getResources().getString(R.string.app_name) + "/" + MyApplication.reverseVideoLabel + "/");
        if (!this.outputDir.exists()) {
            this.outputDir.mkdirs();
        }
        this.previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Updates stop while the thumb is dragged, so the updater cannot pull it back to
                // the playing position.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                // Seeks to where the thumb was released, then restarts the 100 ms updates.
                VAO_ReverseVideoActivity.this.videoView.seekTo(previewSeekBar.getProgress());
                scheduleProgressUpdate();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Named by the current time in milliseconds, so a press at 1234567 ms writes
                // 1234567.mp4, and each press gets its own file.
                VAO_ReverseVideoActivity.this.outputFileName = System.currentTimeMillis() + ".mp4";
                VAO_ReverseVideoActivity.this.outputFile = new File(VAO_ReverseVideoActivity.this.outputDir, VAO_ReverseVideoActivity.this.outputFileName);

                VAO_ReverseVideoActivity.this.videoView.pause();
                // Reverse Video and Audio *************************************************************************
                String[] command = new String[]{"-i", VAO_ReverseVideoActivity.this.sourcePath, "-vf", "reverse", "-af", "areverse", "-preset", "ultrafast", VAO_ReverseVideoActivity.this.outputFile.getAbsolutePath()};
                VAO_ReverseVideoActivity.this.runFfmpegCommand(command);

                // Uses whichever ad network the configuration selects; nothing is shown if that ad
                // has not finished loading.
                showInterstitial();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_ReverseVideoActivity.this.onBackPressed();
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is stored, so the next play continues from here.
        this.resumePosition = this.videoView.getCurrentPosition();
        this.videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting updater so it no longer reads the views after the activity is
        // destroyed.
        this.handler.removeCallbacks(this.progressUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a non-cancelable progress dialog from onStart, fills it with each progress line and
     * dismisses it in onFinish. If execute throws CommandRunningException, only a stack trace is
     * printed and no dialog or follow-up screen appears.
     */
    public final void runFfmpegCommand(String[] command) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Reverse Video...");
        try {
            CommandResponseHandler responseHandler = new CommandResponseHandler() {
                // Set by onFailure and read by onFinish, so skipping the follow-up dialog depends
                // on onFailure arriving before onFinish.
                boolean failed;

                public void onSuccess(String message) {
                }

                public void onFailure(String message) {
                    failed = true;
                    Toast.makeText(VAO_ReverseVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }

                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                public void onFinish() {

                    progressDialog.dismiss();
                    // On failure the toast from onFailure is the only result; the next-step dialog
                    // is skipped.
                    if (failed) return;
                    File file = new File(VAO_ReverseVideoActivity.this.sourcePath);
                    file.delete();
                    // Non-cancelable, so the user must pick one of the two next screens; both
                    // receive the output path as "filepath" and return through REQUEST_CODE.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(VAO_ReverseVideoActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Add WoterMark");
                    builder.setMessage("Woul'd You Like Add WoterMark On Video?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(VAO_ReverseVideoActivity.this, VAO_StickerTextVideoActivity.class);
                            // String.valueOf on a File yields its path string.
                            intent.putExtra("filepath", String.valueOf(VAO_ReverseVideoActivity.this.outputFile));
                            VAO_ReverseVideoActivity.this.startActivityForResult(intent, REQUEST_CODE);
                            dialogInterface.cancel();
                        }


                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(VAO_ReverseVideoActivity.this, VAO_ShareVideoActivity.class);
                            intent.putExtra("filepath", String.valueOf(VAO_ReverseVideoActivity.this.outputFile));
                            VAO_ReverseVideoActivity.this.startActivityForResult(intent, REQUEST_CODE);

                            dialogInterface.cancel();
                        }
                    });
                    builder.show();
                }

                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }
            };
            ffmpeg.execute(command, responseHandler);
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }

    public final void showInterstitial() {
        // The value 1 picks AdMob; any other value falls back to the Facebook interstitial.
        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFbInterstitial();
        }
    }

    /**
     * Both networks are prepared whichever one is later shown.
     */
    public final void initAds() {
        initFbInterstitial();
        loadFbInterstitial();
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
    }

    public final void initFbInterstitial() {
        // An already loaded ad is kept rather than replaced.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            return;
        }
        fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A fresh ad is requested once the shown one is dismissed, so a later Done can
                // show another.
                loadFbInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle params = new Bundle();
                params.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
                analytics.logEvent("FbInterLoaded", params);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    public final void loadFbInterstitial() {
        // Requests an ad only when one exists and is not yet loaded, logging the ad id first.
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            analytics.logEvent("FBInterLoading", params);
            fbInterstitial.loadAd();
        }
    }

    public final void showFbInterstitial() {
        // Does nothing when no ad has loaded yet.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            analytics.logEvent("FBInterShow", params);
            fbInterstitial.show();
        }
    }

    public final void initAdmobInterstitial(Context context) {
        // A new instance is built on every call, replacing any earlier one.
        admobInterstitial = new AdMobInterstitial(context);
        admobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        admobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // A fresh ad is requested after the shown one closes.
                loadAdmobInterstitial();
            }

            @Override
            public void onAdLoaded() {
                Bundle params = new Bundle();
                params.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
                analytics.logEvent("AdMobInterLoaded", params);
            }
        });
    }

    public final void loadAdmobInterstitial() {
        // Loads only when not already loaded, logging the ad id first.
        if (admobInterstitial != null && !admobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterLoading", params);
            admobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

    public final void showAdmobInterstitial() {
        // Does nothing when no ad has loaded yet.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterShow", params);
            admobInterstitial.show();
        }
    }

    public final void initFfmpeg() {
        try {
            // getInstance throws on unsupported devices; that case and a failed binary load both
            // lead to the same closing dialog.
            this.ffmpeg = FfmpegRunner.getInstance(this);
            BinaryLoadHandler loadHandler = new BinaryLoadHandler() {
                @Override
                public void onFailure() {
                    showDeviceNotSupportedDialog();
                }
            };
            ffmpeg.loadBinary(loadHandler);
        } catch (UnsupportedDeviceException e) {
            showDeviceNotSupportedDialog();
        }
    }

    public final void showDeviceNotSupportedDialog() {
        // Non-cancelable, so OK, which finishes the activity, is the only way out.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                VAO_ReverseVideoActivity.this.finish();
            }
        }).create();
        alertDialog.show();
    }

    /**
     * Records the URI and measures the file from the URI's path, then starts playback at once. For
     * a plain path such as /x/a.mp4, getPath returns that same path.
     */
    public void loadVideo(Uri uri) {
        this.videoUri = uri;
        // Only the first load measures the file; later calls keep the stored size.
        if (this.videoSize == 0) {
            this.videoSize = new File(this.videoUri.getPath()).length();
        }
        this.videoView.setVideoURI(this.videoUri);
        this.videoView.requestFocus();
        startPlayback();
    }

    /**
     * Pauses when playing, saving the position and showing the play icon. Otherwise it resumes,
     * seeking once to resumePosition while needsSeek is still set.
     */
    public final void togglePlayPause() {
        if (this.savedPath != null) {
            if (this.videoView.isPlaying()) {
                this.resumePosition = this.videoView.getCurrentPosition();
                this.videoView.pause();
                this.playPauseButton.setImageResource(R.drawable.play);
                return;
            }
            // The first resume seeks to resumePosition, where playback paused, then clears the
            // flag. Later resumes continue from where playback paused.
            if (this.needsSeek) {
                this.needsSeek = false;
                this.videoView.seekTo(this.resumePosition);
            }

            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        } else if (this.videoView.isPlaying()) {
            this.resumePosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            if (this.needsSeek) {
                this.needsSeek = false;
                this.videoView.seekTo(this.resumePosition);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    /**
     * Besides starting the video, it makes sure the 100 ms updates are running.
     */
    public final void startPlayback() {
        // Each call restarts the update run, and the play icon is switched to the pause state.
        this.videoView.start();
        this.scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * Removing before posting leaves at most one pending updater; without the remove, each call
     * would start another 100 ms chain and multiply the update rate.
     */
    public final void scheduleProgressUpdate() {
        this.handler.removeCallbacks(this.progressUpdater);
        this.handler.postDelayed(this.progressUpdater, 100);
    }
}
