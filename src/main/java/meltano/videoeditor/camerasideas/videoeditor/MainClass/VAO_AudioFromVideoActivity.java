/*
 * Plays the video named by the "filepath" intent extra, lets the user scrub and pause it, and on
 * Done extracts its audio track to an MP3 file with an FFmpeg runner. onCreate wires the views, ad
 * loading and the runner, then loadVideo starts playback and a Handler loop that refreshes the
 * seek bar and time labels every 100 ms. The Done button builds the FFmpeg argument list.
 * runFfmpegCommand shows a progress dialog, and on success it deletes the source video and opens
 * the result screen with request code 123, whose RESULT_OK reply closes this screen too.
 * Interstitials from two ad networks are loaded up front and reloaded after each one is closed.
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

public class VAO_AudioFromVideoActivity extends BaseActivity {
    public FfmpegRunner audioProcessor;
    public RelativeLayout surfaceLayout;
    public File outputDir;
    public File outputFile;
    public ProgressDialog progressDialog;
    public VideoView videoView;
    /**
     * Playback position in milliseconds, saved whenever the video is paused; only the first play
     * press in togglePlayPause applies it, guarded by firstPlayback.
     */
    public int seekPosition = 0;
    public SeekBar seekBar;
    public String sourceString;
    /**
     * Created while the activity is constructed on the main thread, so progressRunnable and
     * anything else posted here runs on that thread and may touch views.
     */
    public final Handler handler = new Handler();
    public ImageView playPauseButton;
    public ImageView cancelButton;
    public LinearLayout doneButton;
    public TextView currentTimeView;
    public TextView endTimeView;
    public String sourcePath;
    public String outputFileName;
    /**
     * File length in bytes, read from the video path only while it is still zero; if the path
     * names no file, File.length() gives 0 and the next loadVideo call reads it again.
     */
    public long fileSize;
    public FirebaseAnalytics analytics;
    public InterstitialAd fbInterstitial;
    public AdMobInterstitial adMobInterstitial;
    public boolean firstPlayback = true;

    /**
     * Points the VideoView at the URI and starts playing at once; the length is taken from the
     * URI's path, so it only reflects a real file when the URI holds a plain file path.
     */
    public void loadVideo(Uri filePath) {
        videoUri = filePath;
        if (fileSize == 0) {
            fileSize = new File(videoUri.getPath()).length();
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }
    public Uri videoUri;

    public final void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            // Concatenating with "" turns the configured ad unit id into a String for the
            // analytics bundle, including a null id, which becomes "null".
            params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            analytics.logEvent("AdMobInterShow", params);

            adMobInterstitial.show();
        }
    }

    /**
     * A Facebook flag of exactly 1 picks the Facebook ad, and any other value picks AdMob; if the
     * chosen ad is not loaded yet, nothing is shown and the other network is not tried.
     */
    public final void showPreferredInterstitial() {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) showFbInterstitial();
        else showAdMobInterstitial();
    }

    public final void showFbInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            analytics.logEvent("FBInterShow", params);

            fbInterstitial.show();
        }
    }

    public final void showUnsupportedDialog() {
        // The dialog is non-cancelable, so the only way out is OK, which finishes the activity.
        new AlertDialog.Builder(this).setIcon(
                android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // finish this activity so there's no way to reach
                                // the unsupported device activity again
                                VAO_AudioFromVideoActivity.this.finish();
                            }
                        }).create().show();

    }

    /**
     * Each run copies the player position into the seek bar and sets the bar's maximum to the
     * duration, so progress units are milliseconds; it updates both time labels and reposts
     * itself, stopping only when its callbacks are removed.
     */
    public Runnable progressRunnable = new Runnable() {
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            currentTimeView.setText(VideoUtils.formatTime("" + seekBar.getProgress()));
            endTimeView.setText(VideoUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100);
        }
    };

    /**
     * A pending progressRunnable is removed first, so two loops never run side by side.
     */
    public final void startProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);
    }

    public final void initAds() {
        // Each ad object is created before its load call, because the load methods do nothing
        // while the object is null.
        createFbInterstitial();
        loadFbInterstitial();
        initAdMobInterstitial(this);
        loadAdMobInterstitial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 matches the request code used when the result screen is opened after extraction;
        // only a RESULT_OK reply closes this screen and passes OK back, and any other result
        // leaves the user here.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, whether or not any audio was extracted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_audio_from_video);
        MyApplication.showBannerAd(this, findViewById(R.id.frm_ad));
        // analytics must be set before initAds, since the load methods called there log their
        // events through it.
        analytics = FirebaseAnalytics.getInstance(this);
        initAds();
        // The FFmpeg binary starts loading here, before the user can press Done.
        initAudioProcessor();
        VideoUtils.sharedText = "";

        surfaceLayout = findViewById(R.id.afv_act_layout_surface_view);
        videoView = findViewById(R.id.afv_act_video_loader);
        playPauseButton = findViewById(R.id.afv_act_play_pause);
        cancelButton = findViewById(R.id.afv_act_video_cancel);
        doneButton = findViewById(R.id.afv_act_video_done);
        currentTimeView = findViewById(R.id.afv_act_current_time);
        endTimeView = findViewById(R.id.afv_act_end_time);

        sourcePath = getIntent().getStringExtra("filepath");
        VideoUtils.videoPath = sourcePath;
        // Playback and the progress loop start here even though seekBar is only looked up below;
        // the loop's first run is posted 100 ms later on the main thread, after onCreate returns,
        // so seekBar is assigned by then.
        loadVideo(Uri.parse(sourcePath));

        videoView.getDuration();
        seekBar = findViewById(R.id.afv_act_preview_seekbar);

        // Output goes to a folder named after the app on external storage, in a subfolder named by
        // MyApplication.audioFromVideoLabel; the result of mkdirs is not checked.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/"
                + getResources().getString(R.string.app_name) + "/" + MyApplication.audioFromVideoLabel + "/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The loop is stopped during a drag so it does not pull the thumb back to the
                // playing position.
                handler.removeCallbacks(progressRunnable);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
                // Progress is already in milliseconds because progressRunnable sets the maximum to
                // the duration, so it goes straight to seekTo.
                videoView.seekTo(seekBar.getProgress());
                startProgressUpdates();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                togglePlayPause();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A millisecond timestamp as the file name keeps successive extractions from
                // overwriting each other.
                outputFileName = System.currentTimeMillis() + ".mp3";
                outputFile = new File(outputDir, outputFileName);
                videoView.pause();
                // -y overwrites an existing output file and -vn drops the video stream; the audio
                // is resampled to 44100 Hz, two channels and 256 kbit/s, and written in MP3
                // format.
                String args[] = new String[]{"-y",
                        "-i", sourcePath,
                        "-vn",
                        "-ar", "44100",
                        "-ac", "2",
                        "-b:a", "256k",
                        "-f", "mp3", outputFile.getAbsolutePath()};
                runFfmpegCommand(args);
                // The interstitial is requested as soon as execute returns, not when the command
                // finishes.
                showPreferredInterstitial();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }

    /**
     * Pauses playback when the activity leaves the foreground and stores the position. The
     * progress loop keeps posting until the activity is destroyed.
     */
    public void onPause() {
        super.onPause();
        // The position saved here only matters if play has not been pressed yet, because
        // togglePlayPause seeks to it only once.
        seekPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms loop, which would otherwise keep posting after the activity is gone.
        handler.removeCallbacks(progressRunnable);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the extraction with a non-cancelable progress dialog. If a command is already running,
     * a failure toast is shown instead, so no dialog appears and nothing is started.
     */
    public final void runFfmpegCommand(final String args[]) {
        // A new dialog is built for each run, but it only becomes visible when the runner calls
        // onStart.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Audio from video...");
        try {
            audioProcessor.execute(args, new CommandResponseHandler() {
                // Set by onFailure and read in onFinish, so a failed run skips deleting the source
                // and opening the result screen.
                boolean failed;

                @Override
                public void onFinish() {
                    // On success the source video at sourcePath is deleted before the result
                    // screen opens. Code that runs after this can no longer read the input file.
                    progressDialog.dismiss();
                    if (failed) return;
                    File f = new File(sourcePath);
                    // The result of delete is ignored, so the result screen opens even if the file
                    // remains.
                    if (f.exists())
                        f.delete();
                    Intent i = new Intent(VAO_AudioFromVideoActivity.this, VAO_ValteActivity.class);
                    startActivityForResult(i, 123);
                }

                @Override
                public void onFailure(String message) {
                    failed = true;
                    Toast.makeText(VAO_AudioFromVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(String message) {
                    // Each progress line from the runner replaces the previous message, under a
                    // "Processing" heading.
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();

                }

                @Override
                public void onSuccess(String message) {
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
            Toast.makeText(VAO_AudioFromVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
        }
    }

    public final void initAdMobInterstitial(Context context) {
        adMobInterstitial = new AdMobInterstitial(context);
        adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());

        adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdClosed() {
                // Reloading as soon as the ad is closed keeps an ad ready for the next Done press.
                loadAdMobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                Bundle params = new Bundle();
                params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
                // Only successful loads are logged; a failed AdMob load is passed to the base
                // listener and not retried here.
                analytics.logEvent("AdMobInterLoaded", params);
            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    public final void createFbInterstitial() {
        // A new Facebook ad object is built only when there is none or the current one holds no
        // loaded ad, so a loaded ad is never discarded.
        if (fbInterstitial == null || !fbInterstitial.isAdLoaded()) {
            fbInterstitial = new InterstitialAd(this,
                    LauncherActivity.adConfig.getFbInter());
            fbInterstitial
                    .setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Dismissal triggers the next load, matching the AdMob close handler;
                            // load errors are not retried.
                            loadFbInterstitial();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Bundle params = new Bundle();
                            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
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
    }

    public final void loadAdMobInterstitial() {
        // Skips loading when the object is missing or already holds a loaded ad, so repeated calls
        // never replace a ready ad.
        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            analytics.logEvent("AdMobInterLoading", params);

            adMobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

    public final void loadFbInterstitial() {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            analytics.logEvent("FBInterLoading", params);

            fbInterstitial.loadAd();
        }
    }

    public final void initAudioProcessor() {
        try {
            // getInstance can throw UnsupportedDeviceException, and loadBinary reports its own
            // failure through the handler; both paths end in the same dialog, which closes the
            // screen.
            audioProcessor = FfmpegRunner.getInstance(this);
            audioProcessor.loadBinary(new BinaryLoadHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
    }

    public final void togglePlayPause() {
        if (this.sourceString != null) {
            // The choice depends on the VideoView's actual playing state, not on the icon shown.
            if (videoView.isPlaying()) {
                // The position is stored before pausing so the first later play press can seek
                // back to it.
                seekPosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                // Only the first play seeks to seekPosition, stored at the last pause. Later resumes
                // continue from where the player paused. Both branches of the sourceString check
                // behave the same.
                if (firstPlayback) {
                    firstPlayback = false;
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
                if (firstPlayback) {
                    firstPlayback = false;
                    videoView.seekTo(seekPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }
    }

    public final void startPlayback() {
        // Restarting the progress loop here goes through startProgressUpdates, so resuming after a
        // pause or a seek never leaves two loops running.
        videoView.start();
        startProgressUpdates();
        playPauseButton.setImageResource(R.drawable.pause);
    }
}
