/*
 * Lets the user preview a video and re-encode it with FFmpeg at 2x, 4x, 6x or 8x speed, then
 * passes the result to a watermark screen or a share screen. onCreate wires the views, starts
 * playback of the path from the intent and sets the 2x filters as the default. The radio group
 * rewrites the two filter strings, and the done button joins them into one filter_complex command
 * for runFfmpeg. While the video plays, a runnable that reposts itself on progressHandler copies
 * the player position to the seek bar. Interstitial ads from two networks are created and loaded
 * at startup, one is shown when processing starts, and each is reloaded after it is dismissed.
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

/**
 * All state lives in public fields shared by onCreate, the listeners and the helper methods. The
 * speed buttons change only ptsFilter and audioFilter, and onCreate must create outputDir before
 * the done button builds outputFile inside it.
 */
public class VAO_FastMotionVideoActivity extends BaseActivity {

    public File outputDir, outputFile;
    public TextView currentTimeView, endTimeView;
    public RelativeLayout surfaceLayout;
    public VideoView videoView;
    public ImageView playPauseButton, cancelButton;
    public LinearLayout doneButton;
    public SeekBar previewSeekBar;
    public FfmpegRunner videoProcessor;
    public RadioGroup speedGroup;
    public RadioButton twoTimesButton, fourTimesButton, sixTimesButton, eightTimesButton;
    public String videoPath, filePath, outputFileName;
    public ProgressDialog progressDialog;
    public Uri videoUri;
    /**
     * Size of the source file in bytes, read once in setVideoSource while it is still 0.
     */
    public long videoSize;
    /**
     * Playback position in milliseconds, saved on pause and in onPause and restored by the first
     * play.
     */
    public int seekPosition = 0;
    public boolean needsSeek = true;
    /**
     * FFmpeg filter fragments for the chosen speed; ptsFilter gets "*PTS" appended later, so
     * "setpts=0.25" becomes "setpts=0.25*PTS".
     */
    public String ptsFilter, audioFilter;
    public AdMobInterstitial adMobInterstitial;
    public FirebaseAnalytics analytics;
    /**
     * Created on the main thread, so posted runnables run on the UI thread, where the views may be
     * touched.
     */
    public final Handler progressHandler = new Handler();
    public InterstitialAd fbInterstitial;

    /**
     * Copies the player position and duration, both in milliseconds, into the seek bar and the two
     * time labels; formatTime receives the millisecond count as a string.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {

            previewSeekBar.setProgress(videoView.getCurrentPosition());
            previewSeekBar.setMax(videoView.getDuration());

            currentTimeView.setText(VideoUtils.formatTime("" + previewSeekBar.getProgress()));
            endTimeView.setText(VideoUtils.formatTime("" + videoView.getDuration()));

            // The runnable reposts itself every 100 ms until it is removed; scheduleProgressUpdate
            // removes a pending copy first, so only one loop runs.
            progressHandler.postDelayed(this, 100);
        }
    };


    /**
     * Requests a Facebook ad only when an instance exists and has nothing loaded, and logs the ad
     * id first; without initFbInterstitial it does nothing.
     */
    public final void loadFbInterstitial() {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {

            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            analytics.logEvent("FBInterLoading", bundle);
            fbInterstitial.loadAd();
        }
    }


    /**
     * An unsupported device at getInstance and a failed binary load both lead to
     * showUnsupportedDialog, whose only button closes the activity.
     */
    public final void initVideoProcessor() {
        try {
            videoProcessor = FfmpegRunner.getInstance(this);
            videoProcessor.loadBinary(new BinaryLoadHandler() {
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
     * Pausing records the current position and switches the icon to play. Resuming switches it to
     * pause and goes through startPlayback, so the progress loop is rescheduled.
     */
    public final void togglePlayback() {
        if (videoPath != null) {
            if (videoView.isPlaying()) {
                seekPosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                // The first play seeks to seekPosition, where the video was paused. Later plays
                // resume from wherever the player paused.
                if (needsSeek) {
                    needsSeek = false;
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
                if (needsSeek) {
                    needsSeek = false;
                    videoView.seekTo(seekPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }
    }

    /**
     * Every start passes through here, so the seek bar loop restarts together with the player.
     */
    public final void startPlayback() {
        videoView.start();
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * Stores the URI, reads the file size from the URI's path only while videoSize is still 0, and
     * starts playback at once. File.length returns 0 for a missing path, so a later call would
     * read it again.
     */
    public void setVideoSource(Uri uri) {
        videoUri = uri;


        if (videoSize == 0) {

            videoSize = new File(videoUri.getPath()).length();
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }


    /**
     * An isAdmobEnable value of 1 selects AdMob and any other value selects Facebook; the other
     * network is not tried, and an ad that has not loaded shows nothing.
     */
    public final void chooseInterstitialAd() {
        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            showAdMobInterstitial();
        } else {
            showFbInterstitial();
        }
    }


    /**
     * Shows the AdMob ad only once it has loaded, and logs the show event with the unit id.
     */
    public final void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterShow", bundle);
            adMobInterstitial.show();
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
     * The dialog cannot be cancelled, so the user must press OK, which finishes the activity.
     */
    public final void showUnsupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * The first update comes 100 ms later. This lets onCreate start playback before previewSeekBar
     * is assigned, because the runnable runs on the main thread only after onCreate returns.
     */
    public final void scheduleProgressUpdate() {
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 100);

    }


    /**
     * Each network's instance is created before its load call; the load methods return early when
     * no instance exists.
     */
    public final void initAds() {
        initFbInterstitial();
        loadFbInterstitial();
        initAdMobInterstitial(this);
        loadAdMobInterstitial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both follow-up screens are started with request code 123. When one returns RESULT_OK,
        // this screen also closes with RESULT_OK, passing the result back to its own caller.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back and cancel both report RESULT_OK to the caller, whether or not a video was
        // produced.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_motion);

        initVideoProcessor();

        // analytics must be set before initAds, because the load methods log events through it.
        analytics = FirebaseAnalytics.getInstance(this);

        initAds();
        MyApplication.showBannerAd(this,findViewById(R.id.frm_ad));


        VideoUtils.sharedText = "";
        surfaceLayout = findViewById(R.id.fst_mo_act_layout_surface_view);
        videoView = findViewById(R.id.fst_mo_act_video_loader);
        playPauseButton = findViewById(R.id.fst_mo_act_play_pause);
        cancelButton = findViewById(R.id.fst_mo_act_video_cancel);
        doneButton = findViewById(R.id.fst_mo_act_video_done);
        currentTimeView = findViewById(R.id.fst_mo_act_current_time);
        endTimeView = findViewById(R.id.fst_mo_act_end_time);
        speedGroup = findViewById(R.id.first_button_layout);

        // No speed button starts checked; the filters default to 2x until the user picks one.
        speedGroup.clearCheck();


        // This path is the FFmpeg input, and the file is deleted after a successful run.
        filePath = getIntent().getStringExtra("filepath");

        VideoUtils.videoPath = filePath;

        // Uri.parse on a plain file path gives a URI whose getPath returns that path, which
        // setVideoSource uses to read the size.
        setVideoSource(Uri.parse(filePath));

        videoView.getDuration();
        previewSeekBar = findViewById(R.id.fst_mo_act_preview_seekbar);


        // 0.50 halves every timestamp and atempo=2.0 doubles the audio speed, matching the 2x
        // button.
        ptsFilter = "setpts=0.50";
        audioFilter = "atempo=2.0";

        twoTimesButton = findViewById(R.id.two_mul);
        fourTimesButton = findViewById(R.id.four_mul);
        sixTimesButton = findViewById(R.id.six_mul);
        eightTimesButton = findViewById(R.id.eight_mul);


        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each choice pairs a PTS factor of 1/N with atempo stages whose product is N:
                // 2.0*2.0 = 4, 2.0*3.0 = 6, 2.0*2.0*2.0 = 8. At 6x, 0.1667 moves a frame at 6 s to
                // about 1 s. An id that matches no branch keeps the previous filters.
                if (i == R.id.two_mul) {
                    ptsFilter = "setpts=0.5";
                    audioFilter = "atempo=2.0";
                } else if (i == R.id.four_mul) {
                    ptsFilter = "setpts=0.25";
                    audioFilter = "atempo=2.0,atempo=2.0";
                } else if (i == R.id.six_mul) {
                    ptsFilter = "setpts=0.1667";
                    audioFilter = "atempo=2.0,atempo=3.0";
                } else if (i == R.id.eight_mul) {
                    ptsFilter = "setpts=0.125";
                    audioFilter = "atempo=2.0,atempo=2.0,atempo=2.0";
                }
            }
        });


        // Output goes to external storage, then the app name, then fastMotionVideoLabel; the done
        // button places each result here.
        outputDir = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + getResources().getString(R.string.app_name)
                + "/" + MyApplication.fastMotionVideoLabel + "/");

        // Creates the folder tree on first use and leaves existing folders as they are.
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The update loop stops while the user drags, so it cannot pull the thumb back to
                // the player position.
                progressHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressHandler.removeCallbacks(progressUpdater);
                // Progress is in milliseconds because the loop sets max to the duration, so it
                // passes straight to seekTo.
                videoView.seekTo(previewSeekBar.getProgress());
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
            public void onClick(View view) {
                togglePlayback();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Naming the file by the current time in milliseconds keeps outputs distinct
                // across runs.
                outputFileName = System.currentTimeMillis() + ".mp4";
                outputFile = new File(outputDir, outputFileName);
                // Playback stops so the preview does not keep running behind the progress dialog.
                videoView.pause();


                // Video is sped up through setpts, audio through chained atempo filters
                String[] complexCommand =
                        {"-y", "-i",
                                filePath,
                                "-filter_complex",
                                "[0:v]" + ptsFilter + "*PTS[v];"
                                        + "[0:a]" + audioFilter + "[a]",
                                "-map", "[v]",
                                "-map", "[a]",
                                "-b:v", "2097k",
                                "-r", "60",
                                "-vcodec", "mpeg4", outputFile.getAbsolutePath()};
                // With 4x chosen, the filter argument reads
                // "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]". The [v] and [a] labels
                // are the two streams mapped into outputFile, encoded as mpeg4 at 2097k and 60
                // fps, and -y overwrites any file of the same name. chooseInterstitialAd runs as
                // soon as runFfmpeg returns.
                runFfmpeg(complexCommand);
                chooseInterstitialAd();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();

        // Saves the position so the first press of play resumes there.
        seekPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting update loop so it does not keep touching views after the
        // activity is destroyed.
        progressHandler.removeCallbacks(progressUpdater);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Each run gets a new progress dialog that cannot be cancelled; onStart shows it and
     * onProgress replaces its text with each message from FFmpeg. If execute throws
     * CommandRunningException, the exception is only printed and no dialog appears.
     */
    public final void runFfmpeg(String[] complexCommand) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Fast Motion...");
        try {
            videoProcessor.execute(complexCommand, new CommandResponseHandler() {
                // Set only by onFailure and read by onFinish.
                boolean failed;

                @Override
                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFinish() {

                    // The dialog is dismissed first, so it closes whether the run failed or not.
                    progressDialog.dismiss();
                    // When onFailure has already run, processing ends here with only the toast,
                    // leaving the source file and the screen as they were.
                    if (failed) return;
                    // After a successful run the source file at filePath is deleted, and the
                    // choice dialog then points at outputFile.
                    new File(filePath).delete();
                    // YES opens VAO_StickerTextVideoActivity and NO opens the share screen. Both
                    // pass outputFile as "filepath" with request code 123, so onActivityResult can
                    // close this screen when they report RESULT_OK.
                    AlertDialog.Builder builder = new AlertDialog.Builder(VAO_FastMotionVideoActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Add WaterMark");
                    builder.setMessage("Woul'd You Like Add WaterMark On Video?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent text = new Intent(VAO_FastMotionVideoActivity.this, VAO_StickerTextVideoActivity.class);
                            text.putExtra("filepath", String.valueOf(outputFile));
                            startActivityForResult(text, 123);
                            dialogInterface.cancel();
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent text = new Intent(VAO_FastMotionVideoActivity.this, VAO_ShareVideoActivity.class);
                            text.putExtra("filepath", String.valueOf(outputFile));
                            startActivityForResult(text, 123);
                            dialogInterface.cancel();
                        }
                    });
                    builder.show();
                }
                @Override
                public void onSuccess(String str) {
                }

                @Override
                public void onFailure(String str) {
                    // Marks the run so onFinish skips the deletion and the choice dialog.
                    failed = true;
                    Toast.makeText(VAO_FastMotionVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing an ad immediately requests the next one, and each successful load is logged with the
     * unit id.
     */
    public final void initAdMobInterstitial(Context context) {
        adMobInterstitial = new AdMobInterstitial(context);
        adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdClosed() {
                loadAdMobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
                analytics.logEvent("AdMobInterLoaded", bundle);
            }

            @Override
            public void onAdOpened() {
            }


        });
    }


    /**
     * An ad that is already loaded is kept instead of replaced. Otherwise a new one is built whose
     * dismissal triggers the next load.
     */
    public final void initFbInterstitial() {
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
     * Builds a default ad request only when an instance exists and nothing is loaded, logging the
     * unit id first.
     */
    public final void loadAdMobInterstitial() {
        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {

            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterLoading", bundle);
            adMobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

}
