/*
 * Previews a video given by path, lets the user scrub and play or pause it, and on Done runs an
 * FFmpeg-style command that writes a copy with a fade-in at the start and a fade-out at the end
 * into an app folder on external storage. onCreate loads the FFmpeg binary, sets up interstitial
 * ads and Firebase Analytics, reads the "filepath" extra and starts playback. From then on a
 * self-reposting runnable on handler keeps the seek bar and time labels in step with the
 * VideoView. When the command finishes without failure, the source file is deleted and the user
 * picks a sticker/text screen or the share screen. A RESULT_OK coming back from either screen
 * closes this one. Leaving by back or cancel also deletes the source and returns RESULT_OK.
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

public class VAO_FadeInOutVideoActivity extends BaseActivity {
    /**
     * Byte length of the source file, set by loadVideo only while still 0. A missing or empty file
     * gives length 0, so it is read again on the next call.
     */
    public long fileSize = 0;
    public VideoView videoView;
    public ImageView playPauseButton,cancelButton;
    public LinearLayout doneButton;
    public TextView currentTimeView, endTimeView;
    /**
     * Playback position in milliseconds, saved by onPause and by pausing through the button.
     * togglePlayback seeks to it only while needsSeek is still true.
     */
    public int resumePosition = 0;
    public SeekBar seekBar;
    public Uri videoUri;
    public boolean needsSeek = true;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, normally
     * the main thread, so progressUpdater runs where it may touch the views.
     */
    public final Handler handler = new Handler();

    public ProgressDialog progressDialog;
    public RelativeLayout surfaceLayout;
    /**
     * outputDir is built once in onCreate. outputFile is replaced on every Done press and is the
     * path handed to the next screen.
     */
    public File outputDir,outputFile;
    public AdMobInterstitial adMobInterstitial;
    public FirebaseAnalytics analytics;
    public InterstitialAd fbInterstitial;
    public String outputName,sourcePath;

    public FfmpegRunner ffmpegRunner;

    /**
     * Reposts itself every 100 ms, so once scheduled it keeps running until removed from handler.
     * Example: at 12500 ms of a 60000 ms clip, the bar gets progress 12500 and max 60000, and
     * formatTime receives the strings "12500" and "60000".
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            currentTimeView.setText(VideoUtils.formatTime(""+seekBar.getProgress()));
            endTimeView.setText(VideoUtils.formatTime(""+videoView.getDuration()));
            handler.postDelayed(this, 100);
        }
    };


    /**
     * Stores the URI, reads the file size from the URI's path part and starts playback at once.
     * The size read works only when that path names a local file.
     */
    public void loadVideo(Uri videoUri) {
        this.videoUri = videoUri;
        // the file size is only read once
        if (fileSize == 0) { 
            fileSize = new File(videoUri.getPath()).length(); 
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }

    /**
     * Shows the AdMob interstitial only when one is loaded, logging "AdMobInterShow" with the ad
     * unit id first; otherwise it does nothing.
     */
    public final void showAdMobInterstitial(){
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterShow", bundle);
            adMobInterstitial.show();
        }
    }

    /**
     * The network is chosen by the shared launcher ad config: a flag of exactly 1 selects
     * fbInterstitial, and any other value selects the AdMob one. Neither branch falls back to the
     * other network when its own ad is not loaded.
     */
    public final void showAdByConfig(){
        if (LauncherActivity.adConfig.getIsfbEnable() == 1){
            showFbInterstitial();
        }else{
            showAdMobInterstitial();
        }
    }

    /**
     * Same guard as showAdMobInterstitial, logging "FBInterShow" with the other ad id before
     * showing.
     */
    public final void showFbInterstitial(){
        if (fbInterstitial != null){
            if (fbInterstitial.isAdLoaded()){
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
                analytics.logEvent("FBInterShow", bundle);
                fbInterstitial.show();
            }
        }

    }

    /**
     * Non-cancelable dialog whose only button finishes the activity. initFfmpeg uses it for both
     * kinds of binary failure.
     */
    public final void showUnsupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VAO_FadeInOutVideoActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    public final void scheduleProgressUpdate() {
        // A queued update is removed before posting, so restarting never adds a second loop.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * fbInterstitial is created before loadFbAd runs, because loadFbAd does nothing while the
     * field is null. The AdMob pair follows the same order for the same reason.
     */
    public final void initAds(){
        initFbInterstitial();
        loadFbAd();
        initAdMobInterstitial(this);
        loadAdMobAd();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from request 123 closes this screen, and it passes the same result back
        // to the caller.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Also reached from the cancel button.
     */
    @Override
    public void onBackPressed() {

        // the source video is discarded when leaving without saving
        new File(sourcePath).delete();
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fade_in_out_video);
        initFfmpeg();
        analytics = FirebaseAnalytics.getInstance(this);
        // analytics must already be set here, since loadFbAd and loadAdMobAd log events through
        // it.
        initAds();
        MyApplication.showBannerAdFallback(this, findViewById(R.id.frm_ad));

        VideoUtils.sharedText = "";
        surfaceLayout = findViewById(R.id.fad_in_out_act_layout_surface_view);
        videoView = findViewById(R.id.fad_in_out_act_video_loader);
        playPauseButton = findViewById(R.id.fad_in_out_act_play_pause);
        cancelButton = findViewById(R.id.fad_in_out_act_video_cancel);
        doneButton = findViewById(R.id.fad_in_out_act_video_done);
        currentTimeView = findViewById(R.id.fad_in_out_act_current_time);
        endTimeView = findViewById(R.id.fad_in_out_act_end_time);
        Intent intent = getIntent();
        sourcePath = intent.getStringExtra("filepath");
        // The path is shared through the static VideoUtils fields, so other screens see the most
        // recently opened video.
        VideoUtils.videoPath = sourcePath;
        Uri uri = Uri.parse(sourcePath);


        // playPauseButton must be found before this call because startPlayback sets its image.
        // seekBar is found only afterwards, which works because the first progress update is
        // posted 100 ms later rather than run at once.
        loadVideo(uri);
        videoView.getDuration();
        seekBar = findViewById(R.id.fad_in_out_act_preview_seekbar);

        // The folder is external storage root, then app name, then the fade label from
        // MyApplication. mkdirs also creates any missing parent folders.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/"+getResources().getString(R.string.app_name)+"/"+ MyApplication.fadeInOutVideoLabel+"/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // Updates stop while the thumb is dragged, so the runnable does not pull the bar back to
        // the playing position. On release, the video jumps to the chosen millisecond and updates
        // restart.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                videoView.seekTo(seekBar.getProgress());
                scheduleProgressUpdate();
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
        });



        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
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

                // A millisecond timestamp gives each export its own file name, so an earlier
                // output in the same folder is not overwritten by the -y flag.
                outputName = System.currentTimeMillis() + ".mp4";


                outputFile = new File(outputDir,outputName);

                videoView.pause();
                // fade in over the first 5 seconds and out over the last 5 seconds (from 0 on a
                // shorter clip), audio copied as is
                String[] myCommand = {"-y", "-i",sourcePath, "-acodec", "copy", "-vf", "fade=t=in:st=0:d=5,fade=t=out:st=" + String.valueOf(Math.max(0, (videoView.getDuration() / 1000) - 5)) + ":d=5",outputFile.getAbsolutePath()};
                // Example: a 23400 ms clip gives 23400 / 1000 = 23 by integer division, so the
                // fade out runs from 18 s to 23 s. A 3000 ms clip gives max(0, 3 - 5) = 0.
                runFfmpegCommand(myCommand);

                // The interstitial is requested right after the command is handed to
                // runFfmpegCommand, not after it finishes.
                showAdByConfig();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


    }

  
    /**
     * Saves the position for togglePlayback. The progress loop keeps posting while paused, since
     * only onDestroy and seek dragging remove it.
     */
    public void onPause() {
        super.onPause();
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Removes the self-reposting updater so it stops touching the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
    }

    public void onResume() {
        super.onResume();
    }


    /**
     * A new non-cancelable dialog is built on each call. The handler shows it in onStart, puts the
     * runner's progress text in it through onProgress, and dismisses it in onFinish. If execute
     * throws CommandRunningException, only the stack trace is printed and the user sees no dialog
     * or message.
     */
    public final void runFfmpegCommand(String[] command) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Compress Video...");
        try {
            // The command is run through the shared runner from initFfmpeg, so initFfmpeg
            // must have run first.
            ffmpegRunner.execute(command, new CommandResponseHandler() {
                // Set by onFailure and read by onFinish to skip the delete and the follow-up
                // dialog. This depends on onFailure being delivered before onFinish.
                boolean failed;

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    if (failed) return;

                    // The source file is deleted once the command has succeeded. After this point
                    // the source path no longer points to a file, so it must not be used again.
                    new File(sourcePath).delete();


                    // Both choices pass outputFile's path under the same "filepath" key this
                    // screen reads from its own intent. Both use request 123, so onActivityResult
                    // treats them alike.
                    AlertDialog.Builder alert = new AlertDialog.Builder(VAO_FadeInOutVideoActivity.this);
                    alert.setCancelable(false);
                    alert.setTitle("Add WaterMark");
                    alert.setMessage("Woul'd You Like Add WaterMark On Video?");
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            Intent intent = new Intent(VAO_FadeInOutVideoActivity.this,VAO_StickerTextVideoActivity.class);
                            intent.putExtra("filepath", String.valueOf(outputFile));
                            startActivityForResult(intent,123);



                            dialog.cancel();
                        }
                    });
                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {



                            Intent intent = new Intent(VAO_FadeInOutVideoActivity.this,VAO_ShareVideoActivity.class);
                            intent.putExtra("filepath", String.valueOf(outputFile));
                            startActivityForResult(intent,123);



                            dialog.cancel();
                        }
                    });
                    alert.show();



                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFailure(String s) {
                    failed = true;
                    Toast.makeText(VAO_FadeInOutVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }




    /**
     * Builds the interstitial with the ad unit id from the launcher's ad config. After each close
     * a new ad is loaded, so a later showAdMobInterstitial call can find one ready. Load failures
     * are only passed on to the base listener.
     */
    public final void initAdMobInterstitial(final Context context) {

        adMobInterstitial = new AdMobInterstitial(context);
        adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());

        adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                loadAdMobAd();

            }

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

        });
    }

    /**
     * Returns early when an existing ad is already loaded, so that ad is not replaced. Otherwise a
     * new ad object is built whose listener reloads after each dismissal and logs "FbInterLoaded".
     * The load itself is left to loadFbAd.
     */
    public final void initFbInterstitial(){
        if (fbInterstitial != null){
            if (fbInterstitial.isAdLoaded()){
                return;
            }
        }
        fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFbAd();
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
        };
        fbInterstitial.setAdListener(interstitialAdListener);
    }

    /**
     * Requests a new ad only when one exists and is not yet loaded, logging "AdMobInterLoading"
     * before the request.
     */
    public final void loadAdMobAd(){
        if (adMobInterstitial != null){
            if (!adMobInterstitial.isLoaded()){
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
                analytics.logEvent("AdMobInterLoading", bundle);
                AdMobRequest adRequest = new AdMobRequest.Builder().build();
                adMobInterstitial.loadAd(adRequest);
            }
        }

    }
    /**
     * Same guard as loadAdMobAd for the other network, so a loaded ad is never requested again.
     */
    public final void loadFbAd(){
        if (fbInterstitial != null){
            if (!fbInterstitial.isAdLoaded()){
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
                analytics.logEvent("FBInterLoading", bundle);
                fbInterstitial.loadAd();
            }
        }

    }
    /**
     * Gets the shared runner and loads its binary. Both an UnsupportedDeviceException and a binary
     * load failure end in showUnsupportedDialog. If getInstance throws, ffmpegRunner keeps its
     * null default.
     */
    public final void initFfmpeg(){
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
     * Pausing saves the position and shows the play icon. Playing sets the pause icon and calls
     * startPlayback, which sets it again and restarts the progress loop.
     */
    public final void togglePlayback() {
        if (videoView.isPlaying()) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            // The position stored at pause is applied only on the first play, and later plays
            // continue from where the view is.
            if (needsSeek) {
                needsSeek = false;

                videoView.seekTo(resumePosition);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    /**
     * Each call reschedules the updater, replacing any post still pending, so repeated plays never
     * run two loops.
     */
    public final void startPlayback() {
        videoView.start();
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }
}
