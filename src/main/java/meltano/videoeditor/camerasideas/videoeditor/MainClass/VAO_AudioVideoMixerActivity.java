/*
 * Previews a video passed in as "filepath", lets the user pick a song on the song edit screen, and
 * uses ffmpeg to put that song under the video's picture in a new file in external storage. The
 * paths and the song name travel between screens through the static fields of VideoUtils, not
 * through Intent extras. onActivityResult builds and runs the mix, the response handler swaps the
 * preview to the result, and Done moves that file into the app folder before opening the share
 * screen. Back and Remove Music delete the last mix. Interstitial ads are loaded at start and
 * shown on some button taps.
 */
package meltano.videoeditor.camerasideas.videoeditor.MainClass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
import meltano.videoeditor.camerasideas.videoeditor.VAO_SongEditActivity;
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

public class VAO_AudioVideoMixerActivity extends BaseActivity {

    /**
     * outputDir, outputName and outputFile name the latest mix target and are set in
     * onActivityResult. Remove Music, back and the share task all read them. appDir is only set
     * inside MixAndShareTask.
     */
    File outputDir, outputFile, appDir;
    SeekBar seekBar;
    String outputName;
    FirebaseAnalytics firebaseAnalytics;
    Uri videoUri;
    InterstitialAd fbInterstitial;
    AdMobInterstitial adMobInterstitial;
    /**
     * Measured only while still zero, so in practice it keeps the length of the first file loaded,
     * not of later mixes.
     */
    long videoSize;
    LinearLayout addMusicLayout;
    RelativeLayout surfaceLayout, musicNameLayout;
    VideoView videoView;
    ImageView playPauseButton, cancelButton, doneButton;
    String songPath;
    TextView currentTimeView, endTimeView, musicNameView;
    Button deleteMusicButton, changeMusicButton;
    FfmpegRunner videoProcessor;
    /**
     * Saved when the user pauses and in onPause. togglePlayPause seeks to it only on the first
     * play tap, guarded by firstPlay.
     */
    int resumePosition = 0;
    ProgressDialog progressDialog;
    boolean firstPlay = true;
    private final Handler handler = new Handler();
    /**
     * Copies the player's position and duration, in milliseconds, to the seek bar and both time
     * labels. It passes each value to formatTime as a decimal string, then reposts itself every
     * 100 ms, so it keeps running until removeCallbacks is called.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            currentTimeView.setText(VideoUtils.formatTime(seekBar.getProgress() + ""));
            endTimeView.setText(VideoUtils.formatTime(videoView.getDuration() + ""));
            handler.postDelayed(this, 100);
        }

    };

    /**
     * Picks AdMob when its flag in the launcher's ad config equals 1 and Facebook otherwise. Each
     * show method does nothing unless its ad is already loaded, so a tap may show no ad at all.
     */
    private void showAdPreferAdMob() {

        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            showAdMobInterstitial();
        } else {
            showFbInterstitial();
        }
    }

    /**
     * Each ad is created before it is loaded, because both load methods return early while their
     * ad object is null.
     */
    private void initAds() {
        initFbInterstitial();
        loadFbInterstitial();
        initAdMobInterstitial(this);
        loadAdMobInterstitial();
    }

    /**
     * Requests a new ad, and logs an "AdMobInterLoading" event with the unit id, only when the
     * current one is not already loaded.
     */
    private void loadAdMobInterstitial() {
        if (adMobInterstitial != null) {
            if (!adMobInterstitial.isLoaded()) {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
                firebaseAnalytics.logEvent("AdMobInterLoading", bundle);

                adMobInterstitial.loadAd(new AdMobRequest.Builder().build());

            }
        }
    }

    private void initAdMobInterstitial(Context context) {
        adMobInterstitial = new AdMobInterstitial(context);
        adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        // Loading again when an ad closes keeps an ad ready for the next show call.
        adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdClosed() {
                VAO_AudioVideoMixerActivity.this.loadAdMobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
                firebaseAnalytics.logEvent("AdMobInterLoaded", bundle);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void loadFbInterstitial() {
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            firebaseAnalytics.logEvent("FBInterLoading", bundle);
            fbInterstitial.loadAd();
        }
    }

    /**
     * An existing ad that is already loaded is kept. In every other case a new ad object replaces
     * the old one and gets a new listener.
     */
    private void initFbInterstitial() {
        if (fbInterstitial != null) {
            if (fbInterstitial.isAdLoaded()) {
                return;
            }
        }
        fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A dismissed ad is reloaded so that a later showFbInterstitial call has one
                // ready.
                VAO_AudioVideoMixerActivity.this.loadFbInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
                firebaseAnalytics.logEvent("FbInterLoaded", bundle);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

        });

    }

    /**
     * Gets the shared runner and loads its binary. Both a load failure and an unsupported device
     * lead to the same dialog, which closes this screen.
     */
    private void loadFfmpeg() {
        try {
            videoProcessor = FfmpegRunner.getInstance(this);
            videoProcessor.loadBinary(new BinaryLoadHandler() {
                @Override
                public void onFailure() {
                    VAO_AudioVideoMixerActivity.this.showDeviceNotSupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showDeviceNotSupportedDialog();
        }
    }


    /**
     * Called after every start and after each seek-bar release.
     */
    private void startProgressUpdates() {
        // The first tick is delayed by 100 ms like every later one. A pending tick is dropped
        // first, so starting again leaves only one update loop running.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }

    private void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            firebaseAnalytics.logEvent("AdMobInterShow", bundle);

            adMobInterstitial.show();
        }

    }

    /**
     * Starts playback, restarts the progress loop and switches the button to the pause icon in one
     * step.
     */
    private void startVideo() {
        videoView.start();
        startProgressUpdates();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * The mirror of showAdPreferAdMob: Facebook when its own enable flag equals 1, AdMob
     * otherwise.
     */
    private void showAdPreferFacebook() {
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            showFbInterstitial();
        } else {
            showAdMobInterstitial();
        }
    }

    private void showFbInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            firebaseAnalytics.logEvent("FBInterShow", bundle);

            fbInterstitial.show();
        }

    }

    /**
     * ffmpeg starts loading here, so it is ready before any song result arrives from the song edit
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initAds();

        MyApplication.showBannerAd(this, findViewById(R.id.frm_ad));

        loadFfmpeg();

        // Any song path left in the shared VideoUtils from an earlier screen is cleared before
        // this screen starts.
        VideoUtils.audioPath = "";

        addMusicLayout = findViewById(R.id.add_music);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        videoView = findViewById(R.id.video_loader);
        playPauseButton = findViewById(R.id.play_pause);
        musicNameLayout = findViewById(R.id.music_name_change_delete);
        musicNameView = findViewById(R.id.music_name);
        changeMusicButton = findViewById(R.id.change_music);
        deleteMusicButton = findViewById(R.id.delete_music);
        cancelButton = findViewById(R.id.video_cancel);
        doneButton = findViewById(R.id.video_done);
        currentTimeView = findViewById(R.id.current_time);
        endTimeView = findViewById(R.id.end_time);

        Intent intent = getIntent();
        String filepath = intent.getStringExtra("filepath");
        // The incoming path is kept in VideoUtils, where the mix command and the delete button
        // read it later.
        VideoUtils.videoPath = filepath;
        // loadVideo also starts playback, so the original video plays as soon as the screen opens.
        loadVideo(Uri.parse(VideoUtils.videoPath));


        videoView.getDuration();

        seekBar = findViewById(R.id.preview_seekbar);
        // Progress ticks stop while the thumb is dragged, so the updater cannot pull it back to
        // the play position. On release the player seeks to the thumb and the ticks resume.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                videoView.seekTo(VAO_AudioVideoMixerActivity.this.seekBar.getProgress());
                startProgressUpdates();
            }
        });

        addMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_SongEditActivity.class);
                // Request code 1212 routes the song screen's result to the mixing branch of
                // onActivityResult.
                startActivityForResult(intent, 1212);
                showAdPreferAdMob();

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

        deleteMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.songName = "";
                VideoUtils.audioPath = "";
                // Removing the song deletes the last mixed file and clears the song name and its
                // path, so Done asks for a song again. The preview goes back to the original video.
                File file = new File(outputDir + "/" + outputName);
                file.delete();
                musicNameLayout.setVisibility(View.GONE);
                addMusicLayout.setVisibility(View.VISIBLE);
                loadVideo(Uri.parse(VideoUtils.videoPath));
            }
        });

        changeMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_SongEditActivity.class);
                startActivityForResult(intent, 1212);
                showAdPreferFacebook();
            }
        });

        // A non-empty audioPath is taken to mean that a song was chosen, so Done moves the mix and
        // shares it. Otherwise it shows a toast and tries an ad.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!VideoUtils.audioPath.equalsIgnoreCase("")) {
                    new MixAndShareTask().execute();

                } else {
                    Toast.makeText(VAO_AudioVideoMixerActivity.this, "Please select mp3 Song...", Toast.LENGTH_SHORT).show();
                    showAdPreferAdMob();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the add and the change buttons use request code 1212, so they share this branch.
        // The song path is read from VideoUtils.audioPath rather than from the returned Intent.
        if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {

                songPath = VideoUtils.audioPath;
                if (songPath != null) {
                    // Each mix is written to a "Test Directory" folder at the root of external
                    // storage, which is created when it is missing.
                    outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/Test Directory/");
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }

                    // The file name is the current time in milliseconds, so a call returning 1234
                    // gives "1234.mp4" and each mix gets a new name.
                    outputName = System.currentTimeMillis() + ".mp4";
                    outputFile = new File(outputDir, outputName);
                    // With ffmpeg, -y overwrites the output, the two -map options take the video
                    // from the first input and the audio from the second, -c copy avoids
                    // re-encoding, and -shortest ends the file at the shorter of the two inputs.
                    String[] command = {"-y", "-i", VideoUtils.videoPath, "-i", VideoUtils.audioPath, "-map", "0:v", "-map", "1:a", "-c", "copy", "-shortest", outputFile.getPath()};
                    // The command runs asynchronously, so the layout below switches to the song
                    // name at once. The preview switches to the mixed file only later, in
                    // onFinish; a failed mix removes the song again, as Remove Music does.
                    runFfmpegCommand(command);
                    musicNameLayout.setVisibility(View.VISIBLE);
                    addMusicLayout.setVisibility(View.GONE);
                    musicNameView.setText(VideoUtils.songName);
                }

            }
        } else if (requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the updater from running after the activity is gone.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is stored so that the first play tap after coming back resumes from it.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Both branches do the same thing; songPath only decides which one runs. A pause stores the
     * position. A play seeks to resumePosition on the first tap only, so a position of 12000 ms
     * saved in onPause is restored once, then startVideo runs.
     */
    private void togglePlayPause() {

        if (songPath != null) {
            if (videoView.isPlaying()) {
                resumePosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(resumePosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startVideo();
            }
        } else {

            if (videoView.isPlaying()) {
                resumePosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(resumePosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startVideo();
            }
        }
    }


    /**
     * Keeps the URI, sets it on the player and starts playing at once. Both the original video and
     * each finished mix reach the preview through this method.
     */
    public void loadVideo(Uri videoUri) {
        this.videoUri = videoUri;
        if (videoSize == 0) {
            videoSize = new File(this.videoUri.getPath()).length();

        }

        videoView.setVideoURI(this.videoUri);
        videoView.requestFocus();
        startVideo();


    }


    /**
     * The dialog cannot be dismissed by tapping outside it, and its OK button closes the activity,
     * because nothing can be mixed without the ffmpeg binary.
     */
    private void showDeviceNotSupportedDialog() {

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
     * Deletes the last mixed file from the working folder before closing with RESULT_OK. Only a
     * file that the share task has already moved is left in place.
     */
    @Override
    public void onBackPressed() {

        String path = outputDir + "/" + outputName;
        File file = new File(path);
        file.delete();
        setResult(RESULT_OK);
        finish();

    }




    /**
     * The progress dialog is created here but only shown in onStart. onProgress rewrites its
     * message with each line of ffmpeg output, and onFinish always closes it.
     */
    private void runFfmpegCommand(String[] cmd) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        try {
            videoProcessor.execute(cmd, new CommandResponseHandler() {
                // Set only by onFailure. onFinish reads it so that a failed mix never replaces the
                // preview.
                boolean failed;

                @Override
                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    if (failed) return;
                    // When the mix succeeds, the preview is reloaded from the mixed file, so from
                    // here on the player shows the video with the new sound.
                    loadVideo(Uri.fromFile(outputFile));
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onFailure(String warning) {
                    failed = true;
                    Toast.makeText(VAO_AudioVideoMixerActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                    // Clicking Remove Music in code deletes the partial output, clears the song
                    // name and path, restores the add layout and reloads the original video.
                    deleteMusicButton.performClick();
                }

                @Override
                public void onSuccess(String output) {
                }
            });
        } catch (CommandRunningException e) {
            // When the runner will not take the command, clearing audioPath makes Done ask for a
            // song again.
            Toast.makeText(VAO_AudioVideoMixerActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
            VideoUtils.audioPath = "";
            e.printStackTrace();
        }
    }

    /**
     * Moves the finished mix off the UI thread, behind a dialog the user cannot cancel, and then
     * opens the share screen for the moved file.
     */
    private class MixAndShareTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        MixAndShareTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Playback is paused so the video does not keep playing behind the dialog and the
            // share screen.
            videoView.pause();
            this.progressDialog = new ProgressDialog(VAO_AudioVideoMixerActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please wait ...");
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The target folder is built from the external storage root, the app name string and
            // the mixer label, and missing folders are created.
            appDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.audioVideoMixerLabel + "/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // moveFile receives the source folder, the file name and the target folder as strings,
            // and the file keeps its timestamp name.
            VideoUtils.moveFile(String.valueOf(outputDir), String.valueOf(outputName), String.valueOf(appDir));
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Intent shareIntent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_ShareVideoActivity.class);
            // The share screen gets the moved file's new path. Its result comes back with code
            // 123, which closes this screen.
            shareIntent.putExtra("filepath", appDir + "/" + outputName);
            VAO_AudioVideoMixerActivity.this.startActivityForResult(shareIntent, 123);
        }
    }

}
