/*
 * Lets the user preview a video passed in the "filepath" extra, pick a slowdown of 2x, 4x, 6x or
 * 8x, and write a slowed copy with the FFmpeg runner into a folder on external storage. onCreate
 * wires the views. The radio group sets the videoFilter/audioFilter pair, and the seek bar and
 * progressRunnable share one handler to keep the preview position and time labels in step. The
 * done button builds the FFmpeg arguments, runs them and then shows an interstitial. When the
 * command finishes without a failure, the input file is deleted and a dialog sends the output path
 * to the watermark screen or the share screen with request code 123. A RESULT_OK from either one
 * finishes this screen with RESULT_OK as well.
 */
package meltano.videoeditor.camerasideas.videoeditor.MainClass;

import android.annotation.SuppressLint;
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

/** @noinspection ALL*/
public class VAO_SlowMotionVideoActivity extends BaseActivity {

    /**
     * videoFilter and audioFilter hold the chosen setpts factor and atempo chain; the done button
     * splices them into the filter graph at the moment it is tapped.
     */
    private String videoPath, filePath, videoFilter,audioFilter;


    VideoView videoView;
    Uri videoUri;
    ImageView playPauseButton, cancelView;
    LinearLayout doneLayout;
    SeekBar previewSeekBar;

    private RadioButton slowTwoButton, slowFourButton, slowSixButton, slowEightButton;
    private File outputFile, outputDir;
    private String outputFileName;
    private ProgressDialog progressDialog;

    private TextView currentTimeText, endTimeText;

    /**
     * seekPosition holds a playback position in milliseconds, saved on pause and in onPause;
     * firstPlay makes only the first play tap seek back to it.
     */
    int seekPosition = 0;
    boolean firstPlay = true;
    /**
     * Read only while still zero, so the size comes from the first URI handed to setVideoUri.
     */
    private long fileSize;
    RelativeLayout surfaceLayout;


    /**
     * A Handler built with no arguments binds to the constructing thread's looper, which for an
     * activity field is the main thread, so progressRunnable may touch views.
     */
    private final Handler handler = new Handler();

    private RadioGroup radioGroup;

    private InterstitialAd fbInterstitial;
    private AdMobInterstitial adMobInterstitial;

    private FirebaseAnalytics analytics;
    private FfmpegRunner ffmpegRunner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow);
        // Runs first so an unsupported device gets its dialog, whose OK button finishes the
        // activity before any export can be tried.
        initFfmpeg();
        FrameLayout frameLayout = findViewById(R.id.frm_ad);
        MyApplication.showBannerAdFallback(this, frameLayout);

        analytics = FirebaseAnalytics.getInstance(this);
        initAds();

        VideoUtils.sharedText = "";

        surfaceLayout = findViewById(R.id.slow_act_layout_surface_view);
        videoView = findViewById(R.id.slow_act_video_loader);
        playPauseButton = findViewById(R.id.slow_act_play_pause);
        cancelView = findViewById(R.id.slow_act_video_cancel);
        doneLayout = findViewById(R.id.slow_act_video_done);

        currentTimeText = findViewById(R.id.slow_act_current_time);
        endTimeText = findViewById(R.id.slow_act_end_time);

        Intent intent = getIntent();

        // The raw path is parsed as a Uri, so getPath in setVideoUri gives the same path back to
        // size the file.
        filePath = intent.getStringExtra("filepath");
        VideoUtils.videoPath = filePath;
        // Playback starts here, before previewSeekBar is looked up; this works because
        // progressRunnable is posted with a 100 ms delay and onCreate finishes on the main thread
        // before it runs.
        setVideoUri(Uri.parse(filePath));

        videoView.getDuration();
        /**
         * Slider for the video time. When the user releases the slider
         * the video is moved to the chosen position.
         */
        previewSeekBar = findViewById(R.id.slow_act_preview_seekbar);

        slowTwoButton = findViewById(R.id.slow_two_mul);
        slowFourButton = findViewById(R.id.slow_four_mul);
        slowSixButton = findViewById(R.id.slow_six_mul);
        slowEightButton = findViewById(R.id.slow_eight_mul);

        // These defaults match the 2x choice, because clearCheck leaves no button selected and the
        // listener has not fired yet, so pressing done without choosing gives a 2x slowdown.
        videoFilter = "setpts=2.0";
        audioFilter = "atempo=0.5";

        radioGroup = findViewById(R.id.first_button_layout);
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // setpts multiplies each frame's timestamp by the factor, and atempo changes audio
                // speed without changing pitch; for example, 2x turns a 10 s clip into 20 s and
                // plays the audio at half speed to fill it.
                if (checkedId == R.id.slow_two_mul) {
                    videoFilter = "setpts=2.0";
                    audioFilter = "atempo=0.5";
                } else if (checkedId == R.id.slow_four_mul) {
                    videoFilter = "setpts=4.0";
                    // atempo takes no factor below 0.5, so a stronger slowdown is built by
                    // chaining stages, whose factors multiply: two stages give 0.25 speed to match
                    // the 4x video stretch.
                    audioFilter = "atempo=0.5,atempo=0.5";
                } else if (checkedId == R.id.slow_six_mul) {
                    videoFilter = "setpts=6.0";
                    // 0.5 x 0.5 x 0.6667 gives 1/6 speed to match the 6x video stretch.
                    audioFilter = "atempo=0.5,atempo=0.5,atempo=0.6667";
                } else if (checkedId == R.id.slow_eight_mul) {
                    // 0.5 x 0.5 x 0.5 = 0.125, which is 1/8 speed to match the 8x video stretch.
                    videoFilter = "setpts=8.0";
                    audioFilter = "atempo=0.5,atempo=0.5,atempo=0.5";
                }
            }
        });

        // The folder is <external storage>/<app name>/<slowMotionVideoLabel>/, and mkdirs creates
        // any missing parent folders as well.
        outputDir = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.slowMotionVideoLabel + "/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Updates stop while the thumb is dragged so the runnable does not pull it back to
                // the playing position.
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
                // Progress is in milliseconds, because progressRunnable sets the seek bar's max to
                // the video duration.
                videoView.seekTo(previewSeekBar.getProgress());
                startProgressUpdates();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });

        /**
         * Play and Pause of the video is handled by this listener
         */
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches do the same thing; on the first play the video jumps to
                // seekPosition, where it was paused.
                if (videoPath != null) {
                    if (videoView.isPlaying()) {
                        // The position is saved before pausing so a later first play can resume
                        // from it.
                        seekPosition = videoView.getCurrentPosition();
                        videoView.pause();
                        playPauseButton.setImageResource(R.drawable.play);
                    } else {
                        /**
                         * On the first play the video is moved to the saved position
                         */
                        if (firstPlay) {
                            firstPlay = false;
                            videoView.seekTo(seekPosition);
                        }
                        playPauseButton.setImageResource(R.drawable.pause);
                        startPlayback();
                    }
                } else {
                    if (videoView.isPlaying()) {
                        seekPosition = videoView.getCurrentPosition();
                        videoView.pause();
                        playPauseButton.setImageResource(R.drawable.play);
                    } else {
                        if (firstPlay) {
                            firstPlay = false;
                            videoView.seekTo(seekPosition);
                        }
                        playPauseButton.setImageResource(R.drawable.pause);
                        startPlayback();
                    }

                }
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the current time in milliseconds, so repeated exports write
                // to new files.
                outputFileName = System.currentTimeMillis() + ".mp4";
                outputFile = new File(outputDir, outputFileName);

                videoView.pause();

                // For the 4x choice the graph reads
                // "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]". Both labelled outputs
                // are mapped, and -y overwrites any existing file. The result is encoded as mpeg4
                // video at 2097k and 60 fps.
                String ffmpegCommand[] = new String[]{
                        "-y", "-i", filePath,
                        "-filter_complex",
                        "[0:v]" + videoFilter + "*PTS[v];[0:a]"
                                + audioFilter + "[a]",
                        "-map", "[v]",
                        "-map", "[a]",

                        "-b:v", "2097k", "-r", "60",
                        "-vcodec", "mpeg4",
                        outputFile.getAbsolutePath()};
                runFfmpeg(ffmpegCommand);
                // This is called right after runFfmpeg returns, not from the command's onFinish,
                // so the ad may appear while the progress dialog is up.
                showInterstitialAd();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Loads only when an instance exists and has no ad loaded yet, logging the unit id before the
     * request.
     */
    private void loadFbInterstitial() {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            analytics.logEvent("FBInterLoading", params);
            fbInterstitial.loadAd();
        }
    }

    /**
     * Each network's ad is created before it is loaded, because both load methods do nothing while
     * the field is null.
     */
    private void initAds() {
        initFbInterstitial();
        loadFbInterstitial();

        loadAdMobInterstitial(this);
        reloadAdMobInterstitial();
    }
    /**
     * getInstance can throw UnsupportedDeviceException, and loadBinary can report onFailure; both
     * routes lead to the same dialog.
     */
    private void initFfmpeg() {
        try {
            ffmpegRunner = FfmpegRunner.getInstance(this);
            ffmpegRunner.loadBinary(new BinaryLoadHandler() {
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
     * This is shared by setVideoUri and the play button; it restarts the progress updates every
     * time playback starts.
     */
    private void startPlayback() {
        videoView.start();
        startProgressUpdates();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * Sets the view's URI and starts playback at once, without waiting for the prepared callback.
     */
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        if (fileSize == 0) {
            fileSize = new File(videoUri.getPath()).length();
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();

    }


    private void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            analytics.logEvent("AdMobInterShow", params);
            adMobInterstitial.show();
        }
    }

    private void showFbInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            analytics.logEvent("FBInterShow", params);
            fbInterstitial.show();
        }
    }

    /**
     * An isfbEnable value of 1 picks the fbInterstitial ad, and any other value picks AdMob; each
     * show method skips quietly when its ad is not loaded.
     */
    private void showInterstitialAd() {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1)
            showFbInterstitial();
        else
            showAdMobInterstitial();
    }


    /**
     * The dialog cannot be cancelled, so the user waits until onFinish dismisses it; it is first
     * shown from onStart.
     */
    private void runFfmpeg(String ffmpegCommand[]) {
        progressDialog = new ProgressDialog(VAO_SlowMotionVideoActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Slowmotion Video...");


        try {
            ffmpegRunner.execute(ffmpegCommand, new CommandResponseHandler() {
                // This flag lives in the handler for one run; onFailure sets it and onFinish reads
                // it to choose between stopping and going on.
                boolean failed;

                @Override
                public void onProgress(String message) {
                    // Appends the runner's latest progress text below "Processing".
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFailure(String message) {
                    failed = true;
                    Toast.makeText(VAO_SlowMotionVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {

                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    // The dialog is dismissed in both cases; only a run where onFailure never
                    // fired goes on to delete the input and offer the next screen.
                    if (failed) return;
                    // The input file named by the "filepath" extra is deleted once the command
                    // has succeeded.
                    new File(filePath).delete();

                    AlertDialog.Builder alert = new AlertDialog.Builder(VAO_SlowMotionVideoActivity.this);

                    alert.setCancelable(false);
                    alert.setTitle("Add WaterMark");
                    alert.setMessage("Woul'd You Like Add WaterMark On Video?");
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Both choices pass the output path as "filepath" and use request code
                            // 123, which onActivityResult checks.
                            Intent intent = new Intent(VAO_SlowMotionVideoActivity.this, VAO_StickerTextVideoActivity.class);
                            intent.putExtra("filepath", String.valueOf(outputFile));
                            startActivityForResult(intent, 123);
                            dialog.cancel();
                        }
                    });
                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(VAO_SlowMotionVideoActivity.this, VAO_ShareVideoActivity.class);
                            intent.putExtra("filepath", String.valueOf(outputFile));
                            startActivityForResult(intent, 123);
                            dialog.cancel();
                        }
                    });
                    alert.show();

                }


            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }

    }


    /**
     * Progress for the video is handled by this runnable.
     */

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // This takes the position and duration in milliseconds from the VideoView, and
            // formatTime turns them into the label text.
            previewSeekBar.setProgress(videoView.getCurrentPosition());
            previewSeekBar.setMax(videoView.getDuration());
            currentTimeText.setText(VideoUtils.formatTime("" + previewSeekBar.getProgress()));
            endTimeText.setText(VideoUtils.formatTime("" + videoView.getDuration()));

            // The runnable reposts itself every 100 ms and keeps running until removed (at
            // destroy), including while the video is paused.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Earlier posts are removed first so repeated calls from play, seek and setVideoUri do not
     * stack up several self-reposting chains.
     */
    private void startProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 123 is handled, and only RESULT_OK closes this screen; any other result
        // leaves it open for another export.
        if (requestCode == 123) {

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is stored so the first play tap can seek back to it after the activity
        // returns.
        seekPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the self-reposting runnable so it stops reading the VideoView after the
        // activity is destroyed.
        handler.removeCallbacks(progressRunnable);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back and the cancel view both end the screen with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Creates the AdMob interstitial and sets its listener.
     */
    private void loadAdMobInterstitial(Context mContext) {
        // Only the instance, its unit id and its listener are set up here; the load request is
        // made in reloadAdMobInterstitial.
        adMobInterstitial = new AdMobInterstitial(mContext);
        adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                Bundle params = new Bundle();
                params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
                analytics.logEvent("AdMobInterLoaded", params);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // A closed ad is reloaded so the next export has one ready.
                reloadAdMobInterstitial();
            }

        });


    }

    private void initFbInterstitial() {
        // An instance that already has a loaded ad is kept; otherwise a new one is built for the
        // configured placement id.
        if (fbInterstitial == null || !fbInterstitial.isAdLoaded()) {
            fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loading again after dismissal makes a fresh ad available for the next
                    // export.
                    loadFbInterstitial();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Bundle params = new Bundle();
                    params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
                    analytics.logEvent("FbInterLoaded", params);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                }
            });
        }
    }


    /**
     * Requests a new ad only when an instance exists and holds no loaded ad, logging the unit id
     * first.
     */
    private void reloadAdMobInterstitial() {
        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            analytics.logEvent("AdMobInterLoading", params);
            adMobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }


    private void showUnsupportedDialog() {

        // The dialog cannot be cancelled, and OK finishes the activity, so the screen is not used
        // without a working FFmpeg runner.
        new AlertDialog.Builder(VAO_SlowMotionVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VAO_SlowMotionVideoActivity.this.finish();
                    }
                })
                .create()
                .show();

    }
}
