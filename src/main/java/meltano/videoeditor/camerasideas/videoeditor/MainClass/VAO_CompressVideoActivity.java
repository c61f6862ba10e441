/*
 * Plays a chosen video file in a preview, lets the user pick one of four small frame sizes, and
 * re-encodes the file with an FFmpeg command into a timestamped MP4 in an app folder on external
 * storage. onCreate loads the FFmpeg binary, prepares the interstitial and banner ads, wires the
 * views and starts playback at once, while a Handler-driven runnable keeps the seek bar and time
 * labels in step. Pressing done pauses the preview, runs the command behind a progress dialog and
 * tries to show an interstitial. On success the source file is deleted and the user goes to a
 * watermark or share screen, and a child screen returning OK for request 123 ends this one with OK
 * too.
 */
package meltano.videoeditor.camerasideas.videoeditor.MainClass;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import unnamed.VideoUtils;
import unnamed.CommandResponseHandler;
import unnamed.FfmpegRunner;
import unnamed.AdMobListener;
import unnamed.BaseActivity;
import unnamed.AdMobRequest;
import unnamed.BinaryLoadHandler;
import unnamed.CommandRunningException;
import unnamed.UnsupportedDeviceException;
import unnamed.AdMobInterstitial;

public class VAO_CompressVideoActivity extends BaseActivity {
    public ImageView cancelButton;
    public File outputDir;
    public LinearLayout doneButton;
    public FirebaseAnalytics analytics;
    public InterstitialAd fbInterstitial;
    public FfmpegRunner ffmpegRunner;
    public File outputFile;
    public ProgressDialog progressDialog;
    public RadioButton defaultRatioButton;
    public AdMobInterstitial admobInterstitial;
    public RadioButton secondRatioButton;
    public RadioButton thirdRatioButton;
    public RadioButton fourthRatioButton;
    /**
     * FFmpeg -s value in WIDTHxHEIGHT form; it starts at the smallest of the four sizes and
     * changes only through the radio group listener.
     */
    public String videoSize;
    public TextView currentTimeView;
    public TextView endTimeView;
    public RadioGroup ratioGroup;
    public RelativeLayout surfaceLayout;
    public ImageView playPauseButton;
    public String sourcePath;
    public VideoView videoView;
    public String outputFileName;
    public Uri videoUri;
    /**
     * Playback position in milliseconds, saved whenever playback pauses; togglePlayback seeks back
     * to it only on the first resume, while needsSeek is still true.
     */
    public int resumePosition = 0;
    public long fileLength;
    public boolean needsSeek = true;
    public SeekBar seekBar;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the updater may touch views.
     */
    public final Handler handler = new Handler();
    /**
     * Copies the VideoView position into the seek bar, sets the bar's maximum to the duration, and
     * writes both as formatted times, using milliseconds throughout.
     */
    public Runnable progressUpdater = new Runnable() {

        public void run() {
            VAO_CompressVideoActivity.getSeekBar(VAO_CompressVideoActivity.this).setProgress(videoView.getCurrentPosition());
            VAO_CompressVideoActivity.getSeekBar(VAO_CompressVideoActivity.this).setMax(videoView.getDuration());
            // The current-time label is fed from the bar's progress rather than from the player
            // again, so label and thumb always show the same value.
            VAO_CompressVideoActivity.getCurrentTimeView(VAO_CompressVideoActivity.this).setText(VideoUtils.formatTime(VAO_CompressVideoActivity.getSeekBar(VAO_CompressVideoActivity.this).getProgress() + ""));
            VAO_CompressVideoActivity.getEndTimeView(VAO_CompressVideoActivity.this).setText(VideoUtils.formatTime(videoView.getDuration() + ""));
            // Reposting itself keeps the loop going every 100 ms until removeCallbacks is called
            // from onStartTrackingTouch, scheduleProgressUpdate or onDestroy.
            VAO_CompressVideoActivity.getHandler(VAO_CompressVideoActivity.this).postDelayed(this, 100);
        }
    };

    /**
     * Static accessors let the anonymous listeners and command callbacks below read the activity's
     * fields.
     */
    public static SeekBar getSeekBar(VAO_CompressVideoActivity activity) {
        return activity.seekBar;
    }

    public static TextView getCurrentTimeView(VAO_CompressVideoActivity activity) {
        return activity.currentTimeView;
    }

    public static TextView getEndTimeView(VAO_CompressVideoActivity activity) {
        return activity.endTimeView;
    }

    public static Handler getHandler(VAO_CompressVideoActivity activity) {
        return activity.handler;
    }

    public static File getOutputDir(VAO_CompressVideoActivity activity) {
        return activity.outputDir;
    }

    public static String getOutputFileName(VAO_CompressVideoActivity activity) {
        return activity.outputFileName;
    }

    public static String getSourcePath(VAO_CompressVideoActivity activity) {
        return activity.sourcePath;
    }

    public static String getVideoSize(VAO_CompressVideoActivity activity) {
        return activity.videoSize;
    }

    public static File getOutputFile(VAO_CompressVideoActivity activity) {
        return activity.outputFile;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_video);
        // Runs first so ffmpegRunner is set before the done button can reach startCompression; a
        // failed load ends the activity through showUnsupportedDialog.
        initCompressor();
        analytics = FirebaseAnalytics.getInstance(this);
        initAds();
        //bannerAd the frame
        FrameLayout compressVideoLayout = findViewById(R.id.frm_ad);
        MyApplication.showBannerAd(this, compressVideoLayout);
        VideoUtils.sharedText = "";
        // Matches the default radio button, so a compress without any selection still has a valid
        // size.
        videoSize = "128x96";
        surfaceLayout = findViewById(R.id.com_act_layout_surface_view);

        videoView = findViewById(R.id.com_act_video_loader);
        playPauseButton = findViewById(R.id.com_act_play_pause);
        cancelButton = findViewById(R.id.com_act_video_cancel);
        doneButton = findViewById(R.id.com_act_video_done);
        currentTimeView = findViewById(R.id.com_act_current_time);
        endTimeView = findViewById(R.id.com_act_end_time);
        // The "filepath" extra must be a plain file path: it goes to FFmpeg as -i and its parsed
        // Uri path is used to measure the file.
        sourcePath = getIntent().getStringExtra("filepath");
        VideoUtils.videoPath = sourcePath;
        // playPauseButton must already be found, because startPlayback sets its image; seekBar is
        // found later, which is fine since the updater first runs 100 ms after onCreate returns.
        setVideoUri(Uri.parse(sourcePath));
        videoView.getDuration();
        seekBar = findViewById(R.id.com_act_preview_seekbar);
        defaultRatioButton = findViewById(R.id.default_ration);
        secondRatioButton = findViewById(R.id.second_ration);
        thirdRatioButton = findViewById(R.id.third_ration);
        fourthRatioButton = findViewById(R.id.fourth_ration);
        ratioGroup = findViewById(R.id.first_button_layout);
        // Cleared before the listener is attached, so no callback fires; no button shows as
        // checked, yet videoSize keeps its default.
        ratioGroup.clearCheck();
        ratioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to one size, e.g. the third gives "256x144"; any other id, such
                // as -1 when the group is cleared, leaves the previous size in place.
                if (checkedId == R.id.default_ration) {
                    videoSize = "128x96";
                } else if (checkedId == R.id.second_ration) {
                    videoSize = "160x120";
                } else if (checkedId == R.id.third_ration) {
                    videoSize = "256x144";
                } else if (checkedId == R.id.fourth_ration) {
                    videoSize = "320x180";
                }
            }

        });

        // Output folder is external storage, then the app name, then the compress label; mkdirs
        // creates any missing parents.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.compressVideoLabel + "/");
        if (!this.outputDir.exists()) {
            this.outputDir.mkdirs();
        }

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ticks stop while the thumb is dragged, so the updater can't pull it back to the
                // playing position.
                VAO_CompressVideoActivity.this.handler.removeCallbacks(VAO_CompressVideoActivity.this.progressUpdater);
                VAO_CompressVideoActivity.this.videoView.seekTo(VAO_CompressVideoActivity.this.seekBar.getProgress());
                // Playback ticking resumes only after the seek, so the bar then follows the new
                // position.
                VAO_CompressVideoActivity.this.scheduleProgressUpdate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                VAO_CompressVideoActivity.this.handler.removeCallbacks(VAO_CompressVideoActivity.this.progressUpdater);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
                togglePlayback();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A millisecond timestamp name gives each run its own file, so earlier outputs are
                // not overwritten by "-y".
                outputFileName = System.currentTimeMillis() + ".mp4";
                outputFile = new File(VAO_CompressVideoActivity.getOutputDir(VAO_CompressVideoActivity.this), VAO_CompressVideoActivity.getOutputFileName(VAO_CompressVideoActivity.this));
                videoView.pause();
                 // FFmpeg arguments: overwrite output, read the source, scale to the chosen size
                 // at 25 fps with the mpeg4 codec at 150k video bitrate, and 48000 bit/s stereo
                 // audio at 22050 Hz.
                 String[] command = {"-y", "-i", getSourcePath(VAO_CompressVideoActivity.this), "-s", getVideoSize(VAO_CompressVideoActivity.this), "-r", "25", "-vcodec", "mpeg4", "-b:v", "150k", "-b:a", "48000", "-ac", "2", "-ar", "22050", getOutputFile(VAO_CompressVideoActivity.this).getAbsolutePath()};
                VAO_CompressVideoActivity.this.startCompression(command);
                // Ad choice and load state decide in showInterstitialAd; if the chosen ad has not
                // loaded, nothing is shown.
                VAO_CompressVideoActivity.this.showInterstitialAd();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel takes the same exit as the back key.
                onBackPressed();
            }
        });
    }


    public void onPause() {
        super.onPause();
        // Position is stored before pausing, because getCurrentPosition is read here and used by
        // togglePlayback on the next play.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }


    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the updater stops reposting itself once the activity is
        // gone.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Each call replaces a pending updater, so only one ticks every 100 ms.
     */
    public final void startPlayback() {
        videoView.start();
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    public final void togglePlayback() {
        // Pausing saves the position and swaps the icon; playing seeks only once, then
        // startPlayback restarts the ticks.
        if (videoView.isPlaying()) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            // After the first resume the flag stays false, so later plays continue from where
            // VideoView paused without a seek.
            if (needsSeek) {
                needsSeek = false;
                videoView.seekTo(resumePosition);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    public final void scheduleProgressUpdate() {
        // Removing first prevents two copies of the runnable from ticking side by side.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }


    /**
     * Both networks are created and loaded here, so either can be shown later whichever the config
     * selects.
     */
    public final void initAds() {
        createFbInterstitial();
        loadFbInterstitial();

        createAdmobInterstitial(this);
        loadAdmobInterstitial();
    }

    public final void showInterstitialAd() {
        // A flag value of exactly 1 picks AdMob; every other value falls back to Facebook.
        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFbInterstitial();
        }
    }

    /**
     * Builds the dialog but shows it only from onStart, so no dialog appears if execute throws. Not
     * cancelable, so the user can't leave mid-run; only onFinish dismisses it, when the command
     * ends, whether it succeeded or failed.
     */
    public final void startCompression(String[] cmd) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Compress Video...");

        try {
            // The handler's callbacks drive the dialog: onStart shows it, onProgress updates its
            // text, onFinish dismisses it and decides the next step.
            this.ffmpegRunner.execute(cmd, new CommandResponseHandler() {
                // Set only by onFailure and read in onFinish, so it stops the follow-up only if
                // onFailure runs before onFinish.
                boolean failed;

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onProgress(String message) {
                    // Each FFmpeg output line replaces the previous one under the "Processing"
                    // heading.
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onSuccess(String msg) {
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    if (failed) return;
                    // After a successful run the source video at sourcePath is deleted, leaving
                    // only the compressed copy.
                    File file = new File(getSourcePath(VAO_CompressVideoActivity.this));
                    file.delete();


                    // Not cancelable, so the user must pick YES or NO; both pass the output path
                    // on.
                    AlertDialog.Builder builder = new AlertDialog.Builder(VAO_CompressVideoActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Add WaterMark");
                    builder.setMessage("Woul'd You Like Add WaterMark On Video?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(VAO_CompressVideoActivity.this, VAO_StickerTextVideoActivity.class);
                            intent.putExtra("filepath", getOutputFile(VAO_CompressVideoActivity.this) + "");
                            // Request code 123 is the one onActivityResult checks to close this
                            // screen.
                            startActivityForResult(intent, 123);
                            dialog.cancel();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(VAO_CompressVideoActivity.this, VAO_ShareVideoActivity.class);
                            intent.putExtra("filepath", getOutputFile(VAO_CompressVideoActivity.this) + "");
                            startActivityForResult(intent, 123);
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }

                @Override
                public void onFailure(String msg) {
                    failed = true;
                    Toast.makeText(VAO_CompressVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
            Toast.makeText(VAO_CompressVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Either path to failure, an unsupported device or a failed binary load, shows the same
     * dialog.
     */
    public final void initCompressor() {
        try {
            this.ffmpegRunner = FfmpegRunner.getInstance(this);
            this.ffmpegRunner.loadBinary(new BinaryLoadHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
    }

    /**
     * fileLength is measured only while still zero, so later calls keep the first file's size;
     * playback starts as soon as the URI is set.
     */
    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
        if (this.fileLength == 0) {
            this.fileLength = new File(this.videoUri.getPath()).length();
        }
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }

    /**
     * Not cancelable, so OK is the only way out, and it finishes the activity.
     */
    public final void showUnsupportedDialog() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        alert.show();
    }


    @Override
    public void onBackPressed() {
        // Backing out reports success to the caller just as a finished share does.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Logs the show event with the ad id before showing; an unloaded or missing ad is skipped
     * silently.
     */
    public final void showAdmobInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterShow", bundle);
            admobInterstitial.show();
        }
    }

    /**
     * Loads only when not already loaded, so repeated calls don't restart a pending or finished
     * load.
     */
    public final void loadAdmobInterstitial() {
        if (admobInterstitial != null && !admobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterLoading", bundle);
            admobInterstitial.loadAd(new AdMobRequest.Builder().build());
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

    public final void loadFbInterstitial() {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            analytics.logEvent("FBInterLoading", bundle);
            fbInterstitial.loadAd();
        }
    }

    /**
     * A new AdMob instance is built on every call and reloads itself after each close, so one is
     * ready for the next compression.
     */
    public final void createAdmobInterstitial(Context context) {
        admobInterstitial = new AdMobInterstitial(context);
        admobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        admobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
                analytics.logEvent("AdMobInterLoaded", bundle);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Reloading on close keeps a fresh ad available, because a shown interstitial
                // can't be shown again.
                loadAdmobInterstitial();
            }
        });

    }

    public final void createFbInterstitial() {

        // An already loaded Facebook ad is kept rather than replaced.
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
                // Reloads after dismissal so the next compression can show a new ad.
                loadFbInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
                analytics.logEvent("FbInterLoaded", bundle);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Only an OK result for request 123 closes this screen, passing OK on to its own caller; any
     * other result leaves the user here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
