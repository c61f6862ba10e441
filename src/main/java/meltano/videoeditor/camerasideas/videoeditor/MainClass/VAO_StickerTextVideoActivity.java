/*
 * Plays a source video, lets the user layer image stickers over it (taken from bundled assets, the
 * gallery or a text-editing screen), then burns that layer into the video with ffmpeg. Each
 * sticker view lives both in stickerContainer and in stickerViews, whose order is the stacking
 * order. On done, captureBitmap snapshots the container and saveStickerBitmap writes it as a PNG
 * and stores the path in the application object. It then calls getVideoDuration, which sets
 * exportDurationSeconds, the denominator for progress percentages, and runFfmpeg runs the overlay
 * command and opens the share screen on success. A handler-driven runnable keeps the seek bar and
 * time labels in step with playback, and interstitial ads are loaded at start and shown around the
 * export.
 */
package meltano.videoeditor.camerasideas.videoeditor.MainClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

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
import unnamed.StickerAdapter;
import unnamed.StickerView;
import unnamed.FfmpegRunner;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoUtils;

public class VAO_StickerTextVideoActivity
        extends BaseActivity {
    /**
     * Static, so it outlives this activity instance; in this class it is only written, each time a
     * sticker is picked from the asset grid.
     */
    public static Bitmap selectedStickerBitmap;
    /**
     * Source length in whole seconds plus a small pad, written by getVideoDuration and read by the
     * ffmpeg progress callback; while it is 0 no percentage is shown.
     */
    public static long exportDurationSeconds;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper, where
     * progressRunnable runs.
     */
    public final Handler handler = new Handler();
    public LinearLayout doneButton;
    public ImageView cancelButton;
    public TextView currentTimeText;
    public TextView endTimeText;
    public LinearLayout stickerLayout;
    public LinearLayout textLayout;
    public ProgressDialog progressDialog;
    /**
     * Gallery pick request code; the text editor (124) and the share screen (123) use literal
     * request codes instead.
     */
    public int imagePickRequestCode = 104;
    public String sourcePath;
    public String stickerPath;
    public File outputDir;
    public File outputFile;
    public String outputFileName;
    public MyApplication app;
    public String[] stickerAssetNames;
    public VideoView videoView;
    public ImageView playPauseButton;
    public SeekBar progressSeekBar;
    public RelativeLayout surfaceLayout;
    /**
     * Playback position in milliseconds, saved when pausing through togglePlayPause and in
     * onPause.
     */
    public int resumePosition = 0;
    /**
     * While true, the next start through togglePlayPause seeks to resumePosition first; nothing in
     * this class sets it back to true, so only the first such start seeks.
     */
    public boolean needsSeek = true;
    public FirebaseAnalytics analytics;
    public InterstitialAd fbInterstitial;
    public AdMobInterstitial adMobInterstitial;
    public Uri videoUri;
    public FfmpegRunner ffmpegRunner;
    /**
     * Measured only once, in loadVideo, while it is still 0.
     */
    public long sourceFileSize;
    /**
     * Stacking order of the sticker views: onBringToFront moves a sticker to the end, so the last
     * element is the front-most one.
     */
    public ArrayList<View> stickerViews;
    public String videoPath;
    public FrameLayout stickerContainer;
    /**
     * The sticker in edit mode; null until the first sticker is added.
     */
    public StickerView currentSticker;
    public LinearLayout imageLayout;
    /**
     * Reschedules itself every 100 ms until removeCallbacks drops it, copying the player position
     * and duration (milliseconds) into the seek bar and formatting both for the time labels.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress(videoView.getCurrentPosition());
            progressSeekBar.setMax(videoView.getDuration());
            currentTimeText.setText(VideoUtils.formatTime("" + progressSeekBar.getProgress()));
            endTimeText.setText(VideoUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100L);
        }
    };

    public VAO_StickerTextVideoActivity() {
        stickerViews = new ArrayList<View>();
    }

    /**
     * Reads the duration of mediaFile in milliseconds and returns it as mm:ss, or hh:mm:ss when it
     * spans an hour or more. As a side effect it sets exportDurationSeconds, which is what
     * saveStickerBitmap actually uses. Fractional seconds are dropped, and hours wrap at 24.
     */
    public static String getVideoDuration(File mediaFile) {
        try {
            MediaMetadataRetriever uriRetriever = new MediaMetadataRetriever();
            uriRetriever.setDataSource(mediaFile.getPath());
            // The duration is in milliseconds. Any failure, including a missing value that
            // parseLong rejects, ends in the catch and returns null, and exportDurationSeconds
            // then keeps its previous value.
            long duration = Long.parseLong(uriRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            uriRetriever.release();
            // Example: 125400 ms gives seconds 5, minutes 2 and hours 0, so the result is "02:05"
            // and exportDurationSeconds becomes 3 + 5 + 120 = 128.
            long seconds = duration / 1000L % 60L;
            long minutes = duration / 1000L / 60L % 60L;
            long hours = duration / 1000L / 60L / 60L % 24L;
            if (hours == 0L) {
                exportDurationSeconds = 3L + seconds + minutes * 60L;
                return String.format("%02d:%02d", minutes, seconds);
            }
            // Example: 3725000 ms is 1 h 2 min 5 s, giving "01:02:05" and exportDurationSeconds 2
            // + 5 + 120 + 3600 = 3727; the pad here is 2 seconds rather than 3.
            exportDurationSeconds = 2L + seconds + minutes * 60L + hours * 3600L;
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Requests a new ad only when the interstitial exists and is not already loaded, logging an
     * analytics event with the ad unit id first; it is called at start and again after each close.
     */
    public final void loadAdMobInterstitial() {
        if ((this.adMobInterstitial != null) && (!this.adMobInterstitial.isLoaded())) {
            Bundle adLoadParams = new Bundle();
            adLoadParams.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            this.analytics.logEvent("AdMobInterLoading", adLoadParams);
            this.adMobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

    /**
     * Same pattern as loadAdMobInterstitial, for fbInterstitial; it does nothing while
     * initFbInterstitial has not yet created the ad.
     */
    public final void loadFbInterstitial() {
        if ((this.fbInterstitial != null) && (!this.fbInterstitial.isAdLoaded())) {
            Bundle adLoadParams = new Bundle();
            adLoadParams.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            this.analytics.logEvent("FBInterLoading", adLoadParams);
            this.fbInterstitial.loadAd();
        }
    }

    /**
     * Both ways the ffmpeg binary can fail to become usable (the load callback reporting failure,
     * or the device being rejected outright) end in the dialog that finishes the activity.
     */
    public final void initFfmpeg() {
        try {
            this.ffmpegRunner = FfmpegRunner.getInstance(this);
            this.ffmpegRunner.loadBinary(new BinaryLoadHandler() {
                @Override
                public void onFailure() {
                    VAO_StickerTextVideoActivity.this.showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException exception) {
            showUnsupportedDialog();
        }
    }

    /**
     * If the video is playing, this saves the position, pauses and shows the play icon. Otherwise
     * it seeks once to the saved position (see needsSeek) and starts playback through playVideo.
     * Both branches of the videoPath check take these same steps.
     */
    public final void togglePlayPause() {
        if (this.videoPath != null) {
            if (this.videoView.isPlaying()) {
                this.resumePosition = this.videoView.getCurrentPosition();
                this.videoView.pause();
                this.playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (this.needsSeek) {
                    this.needsSeek = false;
                    this.videoView.seekTo(this.resumePosition);
                }
                this.playPauseButton.setImageResource(R.drawable.pause);
                playVideo();
            }
        } else if (this.videoView.isPlaying()) {
            this.resumePosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
            this.playPauseButton.setImageResource(R.drawable.play);
        } else {
            if (this.needsSeek) {
                this.needsSeek = false;
                this.videoView.seekTo(this.resumePosition);
            }
            this.playPauseButton.setImageResource(R.drawable.pause);
            playVideo();
        }
    }

    /**
     * Starts the player and restarts the single progress loop; togglePlayPause and loadVideo both
     * start playback through here.
     */
    public final void playVideo() {
        this.videoView.start();
        startProgressUpdates();
        this.playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * Clears edit mode on the current sticker; called when the video surface is tapped and just
     * before the done button captures the container.
     */
    public final void deselectSticker() {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
    }

    /**
     * Writes the captured sticker layer to a fixed PNG in VideoUtils.stickerDir, replacing any
     * earlier one, then starts the ffmpeg overlay export. The order matters: the path must be
     * stored in the application object and exportDurationSeconds measured before runFfmpeg builds
     * its command and reports progress.
     */
    public final void saveStickerBitmap(Bitmap imageBitmap) {
        if (!VideoUtils.stickerDir.exists()) {
            VideoUtils.stickerDir.mkdirs();
        }
        // A single fixed name, so each export overwrites the same sticker image.
        String stickerImageFileName = "stickerimage" + ".png";
        if (new File(VideoUtils.stickerDir, stickerImageFileName).exists()) {
            new File(VideoUtils.stickerDir, stickerImageFileName).delete();
        }
        File stickerImageFile = new File(VideoUtils.stickerDir, stickerImageFileName);
        stickerImageFile.renameTo(stickerImageFile);
        this.stickerPath = null;
        this.stickerPath = (VideoUtils.stickerDir.getAbsolutePath() + "/" + stickerImageFileName);
        try {
            // PNG keeps the alpha channel of the ARGB_8888 capture, which the overlay filter uses
            // to blend the sticker layer onto the video; the quality value is ignored for this
            // lossless format.
            OutputStream out = new FileOutputStream(stickerImageFile);
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new image so gallery apps can see it.
            MediaScannerConnection.scanFile(this, new String[]{stickerPath}, new String[]{"image/*"}, null);
            // runFfmpeg below reads this path back through getStickerPath, so it must be set
            // before the command is built.
            this.app.setStickerPath(stickerPath);
            // Shows an interstitial only if one is already loaded at this moment; otherwise
            // nothing happens.
            showInterstitial();
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(this, "Failed to process video", Toast.LENGTH_SHORT).show();
            return;
        }
        // The returned string is discarded; the call matters only for setting
        // exportDurationSeconds.
        getVideoDuration(new File(this.sourcePath));

        // A millisecond timestamp keeps each export's name distinct, unless two exports start
        // within the same millisecond.
        this.outputFileName = (System.currentTimeMillis() + ".mp4");
        this.outputFile = new File(this.outputDir, this.outputFileName);
        this.videoView.pause();
        // Input 0 is the source video and input 1 is the sticker PNG that setStickerPath stored
        // above. overlay=0:0 puts the PNG's top-left corner on the video's top-left corner. -y
        // lets ffmpeg overwrite an existing output file.
        runFfmpeg(new String[]{"-y", "-i", this.sourcePath, "-i", this.app.getStickerPath(), "-filter_complex", "overlay=0:0", this.outputFile.getAbsolutePath()});
        showInterstitial();
    }

    /**
     * Takes edit mode from the previous sticker before giving it to stickerView, so this path
     * leaves exactly one sticker in edit mode.
     */
    public final void selectSticker(StickerView stickerView) {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
        this.currentSticker = stickerView;
        this.currentSticker.setInEdit(true);
    }

    /**
     * Stores the Uri, measures the source file size once, and starts playback right away.
     */
    public void loadVideo(Uri videoUri) {
        this.videoUri = videoUri;
        if (this.sourceFileSize == 0L) {
            // sourcePath is a plain file path, so the parsed Uri's path is that same path.
            File sourceFile = new File(this.videoUri.getPath());
            this.sourceFileSize = sourceFile.length();
        }
        this.videoView.setVideoURI(this.videoUri);
        this.videoView.requestFocus();
        playVideo();
    }

    /**
     * A config flag of 1 selects the first ad network and any other value selects the second; if
     * the chosen ad is not loaded, nothing is shown.
     */
    public final void showInterstitial() {
        if (LauncherActivity.adConfig.getIsAdmobEnable() == 1) {
            showAdMobInterstitial();
        } else {
            showFbInterstitial();
        }
    }

    /**
     * Shows the ad only when it is loaded, logging a show event with its ad unit id.
     */
    public final void showAdMobInterstitial() {
        if ((this.adMobInterstitial != null) && (this.adMobInterstitial.isLoaded())) {
            Bundle interLoadedParams = new Bundle();
            interLoadedParams.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
            this.analytics.logEvent("AdMobInterShow", interLoadedParams);
            this.adMobInterstitial.show();
        }
    }

    public final void showFbInterstitial() {
        if ((this.fbInterstitial != null) && (this.fbInterstitial.isAdLoaded())) {
            Bundle interLoadedParams = new Bundle();
            interLoadedParams.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
            this.analytics.logEvent("FBInterShow", interLoadedParams);
            this.fbInterstitial.show();
        }
    }

    /**
     * Cannot be dismissed by back or an outside tap; its only button closes the activity, because
     * no export can run without ffmpeg.
     */
    public final void showUnsupportedDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                VAO_StickerTextVideoActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * The first update runs 100 ms after this call.
     */
    public final void startProgressUpdates() {
        // A pending update is dropped first, so starting again leaves only one update loop.
        this.handler.removeCallbacks(this.progressRunnable);
        this.handler.postDelayed(this.progressRunnable, 100L);
    }

    /**
     * Each ad is created before it is loaded, since the load methods do nothing while their field
     * is null.
     */
    public final void initAds() {
        initFbInterstitial();
        loadFbInterstitial();
        initAdMobInterstitial(this);
        loadAdMobInterstitial();
    }

    /**
     * Dispatches on three request codes: the gallery pick, the text editor and the share screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery pick adds the chosen image as a sticker.
        if ((resultCode == RESULT_OK) && (requestCode == this.imagePickRequestCode)) {
            Uri imagePathUri = data.getData();
            try {
                // Decodes the chosen image at full size; on an IOException the error is only
                // logged and no sticker is added.
                addStickerView(MediaStore.Images.Media.getBitmap(getContentResolver(), imagePathUri));
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        if ((resultCode == RESULT_OK) && (requestCode == 124)) {
            // The text editor hands back its rendered text through the static field resultBitmap,
            // not through the result intent.
            addStickerView(VAO_TextEditingActivity.resultBitmap);
        }
        if ((requestCode == 123) && (resultCode == RESULT_OK)) {
            // When the share screen finishes with OK, this screen also closes with OK, passing the
            // result up to its caller.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, even when leaving without exporting; the cancel button also
        // ends here.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text_video);
        initFfmpeg();
        // analytics must exist before initAds, because the load methods log events through it
        // straight away.
        this.analytics = FirebaseAnalytics.getInstance(this);
        initAds();
        MyApplication.showBannerAd(this, findViewById(R.id.frm_ad));
        VideoUtils.sharedText = "";
        this.surfaceLayout = findViewById(R.id.afv_act_layout_surface_view);
        this.surfaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_StickerTextVideoActivity.this.deselectSticker();
            }
        });
        this.videoView = findViewById(R.id.afv_act_video_loader);

        stickerContainer = findViewById(R.id.sticker_view);

        playPauseButton = findViewById(R.id.afv_act_play_pause);
        cancelButton = findViewById(R.id.afv_act_video_cancel);
        doneButton = findViewById(R.id.afv_act_video_done);
        currentTimeText = findViewById(R.id.afv_act_current_time);
        endTimeText = findViewById(R.id.afv_act_end_time);
        stickerLayout = findViewById(R.id.ll_sticker);
        textLayout = findViewById(R.id.ll_text);
        // The caller passes the source video as a plain file path in the "filepath" extra; it is
        // also copied into the shared VideoUtils.videoPath.
        sourcePath = getIntent().getStringExtra("filepath");
        VideoUtils.videoPath = sourcePath;
        // playVideo only posts the progress runnable to this thread, and it runs after onCreate
        // returns, so progressSeekBar, assigned a few lines below, is already set when the
        // runnable first reads it.
        loadVideo(Uri.parse(sourcePath));
        app = MyApplication.getInstance();
        videoView.getDuration();
        progressSeekBar = findViewById(R.id.afv_act_preview_seekbar);
        imageLayout = findViewById(R.id.ll_image);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a system chooser for any image type; the result arrives in
                // onActivityResult under imagePickRequestCode.
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                VAO_StickerTextVideoActivity.this.startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), VAO_StickerTextVideoActivity.this.imagePickRequestCode);
            }
        });
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_StickerTextVideoActivity.this.startActivityForResult(new Intent(VAO_StickerTextVideoActivity.this, VAO_TextEditingActivity.class), 124);
            }
        });

        AssetManager stickerAsset = getAssets();
        try {
            // Names of the bundled sticker images under the "sticker" asset folder; if listing
            // fails, the array stays null.
            this.stickerAssetNames = stickerAsset.list("sticker");
        } catch (Exception exception) {
        }
        // Exports go to the app-name folder on external storage, in a subfolder named by
        // MyApplication.watermarkVideoLabel.
        outputDir = new File(Environment.getExternalStorageDirectory()
                .toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.watermarkVideoLabel + "/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // Updates stop while the thumb is dragged, so the runnable does not pull the thumb back;
        // on release the player seeks to the chosen millisecond and updates restart.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                VAO_StickerTextVideoActivity.this.handler.removeCallbacks(VAO_StickerTextVideoActivity.this.progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VAO_StickerTextVideoActivity.this.handler.removeCallbacks(VAO_StickerTextVideoActivity.this.progressRunnable);
                VAO_StickerTextVideoActivity.this.videoView.seekTo(VAO_StickerTextVideoActivity.this.progressSeekBar.getProgress());
                VAO_StickerTextVideoActivity.this.startProgressUpdates();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_StickerTextVideoActivity.this.togglePlayPause();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is cleared before the capture, so the snapshot is taken after the
                // current sticker leaves edit mode.
                VAO_StickerTextVideoActivity.this.deselectSticker();
                VAO_StickerTextVideoActivity.this.saveStickerBitmap(captureBitmap(stickerContainer));
            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses playback and shows a full-screen translucent dialog with a grid of the
                // bundled stickers.
                VAO_StickerTextVideoActivity.this.videoView.pause();
                final Dialog dialog = new Dialog(VAO_StickerTextVideoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

                dialog.setContentView(R.layout.custom_dailog);
                GridView stickerGrid = dialog.findViewById(R.id.s_grid);
                ImageView btnBack = dialog.findViewById(R.id.btn_back);

                // The adapter gets the same stickerAssetNames array that the click handler
                // indexes, so a grid position maps to an asset name.
                stickerGrid.setAdapter(new StickerAdapter(VAO_StickerTextVideoActivity.this, VAO_StickerTextVideoActivity.this.stickerAssetNames));

                dialog.show();
                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        InputStream is = null;
                        AssetManager assetManager = VAO_StickerTextVideoActivity.this.getAssets();
                        try {
                            is = assetManager.open("sticker/" + VAO_StickerTextVideoActivity.this.stickerAssetNames[position]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The asset stream is decoded to a Drawable and its bitmap is taken from
                        // the BitmapDrawable cast.
                        Bitmap imageBitmap = ((BitmapDrawable) Drawable.createFromStream(is, null)).getBitmap();
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        selectedStickerBitmap=imageBitmap;
                        VAO_StickerTextVideoActivity.this.addStickerView(imageBitmap);
                        dialog.dismiss();
                    }
                });
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes the whole activity, not just the dialog.
                        VAO_StickerTextVideoActivity.this.finish();
                    }
                });
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_StickerTextVideoActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position so a later togglePlayPause start can seek back to it.
        this.resumePosition = this.videoView.getCurrentPosition();
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops it from rescheduling itself after the activity is gone.
        this.handler.removeCallbacks(this.progressRunnable);
    }


    /**
     * Wraps bitmap in a new StickerView, wires its bring-to-front, delete and select callbacks to
     * stickerViews, stickerContainer and currentSticker, then adds it on top and selects it, so
     * the newest sticker starts in edit mode and front-most.
     */
    public final void addStickerView(final Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onBringToFront(StickerView stickerView) {
                // Example: with stickerViews [A, B, C], bringing A forward finds index 0, which is
                // not 2, so A is removed and re-added, giving [B, C, A].
                int position = VAO_StickerTextVideoActivity.this.stickerViews.indexOf(stickerView);
                if (position != VAO_StickerTextVideoActivity.this.stickerViews.size() - 1) {
                    // Moves the sticker to the end of stickerViews, which keeps the last element
                    // as the front-most sticker. stickerView must be in the list, because indexOf
                    // returns -1 otherwise.
                    VAO_StickerTextVideoActivity.this.stickerViews.add(stickerViews.remove(position));
                }
            }

            @Override
            public void onDelete() {
                // Removes the sticker from both the stacking list and the container so the two
                // stay in step.
                stickerViews.remove(sticker);
                VAO_StickerTextVideoActivity.this.stickerContainer.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // Moves edit mode from the current sticker to the tapped one, as selectSticker
                // does.
                VAO_StickerTextVideoActivity.this.currentSticker.setInEdit(false);
                VAO_StickerTextVideoActivity.this.currentSticker = stickerView;
                VAO_StickerTextVideoActivity.this.currentSticker.setInEdit(true);
            }
        });

        // Each sticker covers the whole container.
        this.stickerContainer.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Runs the ffmpeg command asynchronously, driving a non-cancelable progress dialog from its
     * callbacks. The dialog appears in onStart, its message is updated in onProgress, and it is
     * dismissed in onFinish, which opens the share screen only if onFailure was never called.
     */
    public final void runFfmpeg(final String[] commandArray) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setTitle("Watermark...");
        try {
            this.ffmpegRunner.execute(commandArray, new CommandResponseHandler() {
                // Set only by onFailure; onFinish reads it to skip the share step.
                boolean failed;

                @Override
                public void onFailure(String message) {
                    failed = true;
                    Toast.makeText(VAO_StickerTextVideoActivity.this, "Failed to process video", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onProgress(String message) {
                    // Elapsed time reported by ffmpeg as hh:mm:ss.xx
                    String time = new Scanner(message).findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    // Example: "time=00:01:04.50" splits into 00, 01 and 04.50, giving 0 + 60 +
                    // 4.5 = 64.5 s; with exportDurationSeconds 128 that is about 50.39, shown as
                    // "Please Wait 50 %".
                    if (time != null) {
                        String[] splitString = time.split(":");
                        if (VAO_StickerTextVideoActivity.exportDurationSeconds != 0L) {
                            Float progressPercent = Float.valueOf(Integer.parseInt(splitString[0]) * 3600 + Integer.parseInt(splitString[1]) * 60 + Float.parseFloat(splitString[2]));
                            Float calculation = progressPercent / (float) VAO_StickerTextVideoActivity.exportDurationSeconds * 100.0F;
                            VAO_StickerTextVideoActivity.this.progressDialog.setMessage("Please Wait " + String.valueOf(calculation.intValue()) + " %");
                        }
                    }
                }

                @Override
                public void onStart() {
                    VAO_StickerTextVideoActivity.this.progressDialog.setMessage("Processing...");
                    VAO_StickerTextVideoActivity.this.progressDialog.show();
                }

                @Override
                public void onFinish() {
                    VAO_StickerTextVideoActivity.this.progressDialog.dismiss();
                    if (failed) return;
                    // After a successful export the source video file is deleted, and only the new
                    // output remains.
                    new File(VAO_StickerTextVideoActivity.this.sourcePath).delete();
                    Intent intent = new Intent(VAO_StickerTextVideoActivity.this, VAO_ShareVideoActivity.class);
                    // String.valueOf on a File gives its path, which the share screen reads from
                    // the "filepath" extra.
                    intent.putExtra("filepath", String.valueOf(VAO_StickerTextVideoActivity.this.outputFile));
                    // Request code 123 lets onActivityResult close this screen when the share
                    // screen returns OK.
                    VAO_StickerTextVideoActivity.this.startActivityForResult(intent, 123);
                }
            });
            // When execute throws CommandRunningException, no dialog is shown and no output is
            // produced. The failure is reported in a toast.
            return;
        } catch (CommandRunningException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to process video", Toast.LENGTH_SHORT).show();
        }
    }

    public final Bitmap captureBitmap(FrameLayout frameLayout) {
        // The snapshot has the container's current size; Bitmap.createBitmap throws
        // IllegalArgumentException if the width or height is 0, as it is before the container has
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        frameLayout.draw(canvas);
        return bitmap;
    }

    public final void initAdMobInterstitial(Context activity) {
        this.adMobInterstitial = new AdMobInterstitial(activity);
        this.adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        // After a close, the listener loads the next ad so a later showInterstitial has one ready;
        // a load logs an analytics event.
        this.adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdClosed() {
                VAO_StickerTextVideoActivity.this.loadAdMobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                Bundle interLoadedParams = new Bundle();
                interLoadedParams.putString("adid", "" + LauncherActivity.adConfig.getAdMobInter());
                VAO_StickerTextVideoActivity.this.analytics.logEvent("AdMobInterLoaded", interLoadedParams);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    public final void initFbInterstitial() {
        // Keeps an already loaded ad instead of replacing it; otherwise it creates a new ad whose
        // listener reloads after each dismissal and logs loads.
        if ((this.fbInterstitial != null) && (this.fbInterstitial.isAdLoaded())) {
            return;
        }
        this.fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
        this.fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle interLoadedParams = new Bundle();
                interLoadedParams.putString("adid", "" + LauncherActivity.adConfig.getFbInter());
                VAO_StickerTextVideoActivity.this.analytics.logEvent("FbInterLoaded", interLoadedParams);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                VAO_StickerTextVideoActivity.this.loadFbInterstitial();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }
}
