/*
 * Plays back a finished video whose path arrives in the "filepath" intent extra and offers buttons
 * that send the file to other apps. onCreate binds the views, then loadVideo starts the VideoView
 * and calls scheduleProgressUpdate, after which ProgressRunnable refreshes the seek bar and the
 * two time labels every 100 ms on the main-thread handler. The seek bar and the play/pause button
 * act on the same VideoView, and togglePlayPause and onPause share resumePosition and needsSeek.
 * Each share button builds one ACTION_SEND intent carrying a content or file URI, and leaving
 * through back or the done button reports RESULT_OK to the caller.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

import unnamed.BaseActivity;
import unnamed.VideoUtils;

public class VAO_ShareVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt from filePath on each click in onClick: a FileProvider content URI on API 23 and up,
     * a plain file URI below that.
     */
    public               Uri  shareUri;
    public               Uri  videoUri;
    /**
     * File length in bytes, filled by loadVideo; 0 means not read yet, and it also stays 0 for a
     * missing or empty file, because File.length returns 0 then.
     */
    public               long videoSize;

    public ImageView     doneButton, moreButton, facebookButton, instaButton, whatsappButton, twitterButton;
    public ImageView     playPauseButton;
    public TextView      currentTimeView;
    public TextView      endTimeView;
    /**
     * Playback position in milliseconds, saved by togglePlayPause and onPause; togglePlayPause
     * seeks back to it only on the first resume.
     */
    public int           resumePosition = 0;
    public SeekBar       seekBar;
    /**
     * True until the first resume through togglePlayPause; after that, play continues from
     * wherever the VideoView was paused.
     */
    public boolean       needsSeek      = true;
    public VideoView     videoView;
    public FrameLayout   adMobView;
    public String        filePath;
    /**
     * Built while the activity is constructed, so it posts to the main thread's looper; in this
     * class it only ever carries progressRunnable.
     */
    public final Handler handler        = new Handler();

    /**
     * Refresh is stopped while the thumb is dragged, so ProgressRunnable does not pull the thumb
     * back to the playback position. The seek happens only on release, and onProgressChanged is
     * empty, so dragging alone never moves the video.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        SeekBarListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            VAO_ShareVideoActivity.getHandler(VAO_ShareVideoActivity.this).removeCallbacks(VAO_ShareVideoActivity.getProgressRunnable(VAO_ShareVideoActivity.this));
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            VAO_ShareVideoActivity.getHandler(VAO_ShareVideoActivity.this).removeCallbacks(VAO_ShareVideoActivity.getProgressRunnable(VAO_ShareVideoActivity.this));
            // Max is the duration and progress the position, both in milliseconds, so progress is
            // used directly as the seekTo target; releasing at 30 000 seeks to 30 s.
            VAO_ShareVideoActivity.this.videoView.seekTo(VAO_ShareVideoActivity.getSeekBar(VAO_ShareVideoActivity.this).getProgress());
            // Restarts the refresh after the seek, so the labels follow the new position.
            VAO_ShareVideoActivity.runScheduleProgressUpdate(VAO_ShareVideoActivity.this);
        }
    }

    class PlayPauseClickListener implements View.OnClickListener {
        PlayPauseClickListener() {
        }

        public void onClick(View v) {
            VAO_ShareVideoActivity.runTogglePlayPause(VAO_ShareVideoActivity.this);
        }
    }

    /**
     * Nothing is done on prepare; playback was already requested by loadVideo.
     */
    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        VideoPreparedListener() {
        }

        public void onPrepared(MediaPlayer mp) {
        }
    }


    /**
     * One shared instance, so removeCallbacks in scheduleProgressUpdate, in the seek listener and
     * in onDestroy all remove the same pending post.
     */
    public Runnable progressRunnable = new ProgressRunnable();

    class ProgressRunnable implements Runnable {
        ProgressRunnable() {
        }

        public void run() {
            // VideoView.getDuration returns -1 until the video is prepared, so the max is set
            // again on every tick instead of once.
            VAO_ShareVideoActivity.getSeekBar(VAO_ShareVideoActivity.this).setProgress(VAO_ShareVideoActivity.this.videoView.getCurrentPosition());
            VAO_ShareVideoActivity.getSeekBar(VAO_ShareVideoActivity.this).setMax(VAO_ShareVideoActivity.this.videoView.getDuration());
            // Both labels receive the millisecond value as a string; the formatting itself is done
            // by VideoUtils.formatTime.
            VAO_ShareVideoActivity.getCurrentTimeView(VAO_ShareVideoActivity.this).setText(VideoUtils.formatTime("" + VAO_ShareVideoActivity.getSeekBar(VAO_ShareVideoActivity.this).getProgress()));
            VAO_ShareVideoActivity.getEndTimeView(VAO_ShareVideoActivity.this).setText(VideoUtils.formatTime("" + VAO_ShareVideoActivity.this.videoView.getDuration()));
            // Reschedules itself; scheduleProgressUpdate removes a pending one before posting, so
            // only one chain of updates runs until onDestroy removes it.
            VAO_ShareVideoActivity.getHandler(VAO_ShareVideoActivity.this).postDelayed(this, 100);
        }
    }

    /**
     * These static accessors are how the inner listener and runnable classes reach the activity's
     * fields and methods.
     */
    public static Runnable getProgressRunnable(VAO_ShareVideoActivity sh) {
        return sh.progressRunnable;
    }

    public static Handler getHandler(VAO_ShareVideoActivity sh) {
        return sh.handler;
    }

    public static SeekBar getSeekBar(VAO_ShareVideoActivity sh) {
        return sh.seekBar;
    }

    public static void runScheduleProgressUpdate(VAO_ShareVideoActivity sh) {
        sh.scheduleProgressUpdate();
    }

    public static void runTogglePlayPause(VAO_ShareVideoActivity sh) {
        sh.togglePlayPause();
    }

    public static TextView getCurrentTimeView(VAO_ShareVideoActivity sh) {
        return sh.currentTimeView;
    }

    public static TextView getEndTimeView(VAO_ShareVideoActivity sh) {
        return sh.endTimeView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        MyApplication.showNativeAdSmall(VAO_ShareVideoActivity.this, findViewById(R.id.native_ad_container));
        this.adMobView = findViewById(R.id.adMobView);
        this.videoView = findViewById(R.id.video_loader);
        this.playPauseButton = findViewById(R.id.play_pause);

        this.doneButton = findViewById(R.id.video_done);
        this.doneButton.setOnClickListener(this);

        this.moreButton = findViewById(R.id.ivMore);
        this.moreButton.setOnClickListener(this);

        this.facebookButton = findViewById(R.id.ivFacebook);
        this.facebookButton.setOnClickListener(this);

        this.instaButton = findViewById(R.id.ivInsta);
        this.instaButton.setOnClickListener(this);

        this.whatsappButton = findViewById(R.id.ivWhatsapp);
        this.whatsappButton.setOnClickListener(this);

        this.twitterButton = findViewById(R.id.ivTwitter);
        this.twitterButton.setOnClickListener(this);

        this.currentTimeView = findViewById(R.id.current_time);
        this.endTimeView = findViewById(R.id.end_time);
        // The intent must carry "filepath", since Uri.parse throws NullPointerException on null. A
        // plain path parses to a URI whose getPath is that same path, and loadVideo relies on this
        // to size the file.
        this.filePath = getIntent().getStringExtra("filepath");
        loadVideo(Uri.parse(this.filePath));
        this.videoView.getDuration();
        // The seek bar is looked up only after loadVideo has posted the first refresh. This works
        // because that refresh runs 100 ms later on the same main thread, after onCreate has
        // returned.
        this.seekBar = findViewById(R.id.preview_seekbar);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        this.videoView.setOnPreparedListener(new VideoPreparedListener());
        this.playPauseButton.setOnClickListener(new PlayPauseClickListener());
    }

    /**
     * Pausing stores the position and shows the play icon; resuming seeks to resumePosition once,
     * then starts playback again.
     */
    public final void togglePlayPause() {
        if (this.videoView.isPlaying()) {
            this.resumePosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
            this.playPauseButton.setImageResource(R.drawable.play);
            return;
        }
        // Suppose onPause saved 12 000 ms: the first tap on play seeks to 12 000, while later taps
        // resume wherever pause left the VideoView.
        if (this.needsSeek) {
            this.needsSeek = false;
            this.videoView.seekTo(this.resumePosition);
        }
        this.playPauseButton.setImageResource(R.drawable.pause);
        startPlayback();
    }

    /**
     * Starts playback and the refresh loop; a pending refresh is replaced, so no extra update
     * chain is added.
     */
    public final void startPlayback() {
        this.videoView.start();
        scheduleProgressUpdate();
        this.playPauseButton.setImageResource(R.drawable.pause);
    }


    /**
     * The file size is read from the URI path only while videoSize is still 0.
     */
    public void loadVideo(Uri videoUri) {
        this.videoUri = videoUri;
        if (this.videoSize == 0) {
            this.videoSize = new File(this.videoUri.getPath()).length();
        }
        this.videoView.setVideoURI(this.videoUri);
        this.videoView.requestFocus();
        startPlayback();
    }

    /**
     * Removing before posting keeps a single refresh chain; two calls within 100 ms still leave
     * just one pending run.
     */
    public final void scheduleProgressUpdate() {
        this.handler.removeCallbacks(this.progressRunnable);
        this.handler.postDelayed(this.progressRunnable, 100);
    }

    /**
     * Pauses playback and stores the position for the next play; the refresh runnable stays
     * scheduled until onDestroy.
     */
    public void onPause() {
        super.onPause();
        // This saved position is used only if togglePlayPause has not yet done its first resume.
        this.resumePosition = this.videoView.getCurrentPosition();
        this.videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal, the self-reposting refresh would keep touching this activity's
        // views after it is destroyed.
        this.handler.removeCallbacks(this.progressRunnable);
    }


    public void onClick(View v) {
        // The intent is built for every clicked view, the done button included, before the switch
        // picks the target.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // The text is the app name followed by a store link built from this package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        // On API 23 and up the authority must match a FileProvider declared for this app, and the
        // file must lie under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            shareUri = FileProvider.getUriForFile(VAO_ShareVideoActivity.this, "meltano.videoeditor.camerasideas.videoeditor.provider", new File(filePath));
        } else {
            shareUri = Uri.fromFile(new File(filePath));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        switch (v.getId()) {
            case R.id.ivFacebook:
                try {
                    // Limiting the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is absent, and the catch turns that
                    // into a toast; the other single-app buttons work the same way.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivInsta:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivMore:
                // No package is set here, so the chooser lists every app that accepts a video
                // ACTION_SEND.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                return;
            case R.id.ivTwitter:
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivWhatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.video_done:
                // This is the same exit as back: RESULT_OK lets a caller waiting on request 123
                // close as well.
                onBackPressed();
                return;
            default:
                return;
        }
    }

    /**
     * Reports RESULT_OK on every back press; VAO_TrimmerVideoActivity.onActivityResult treats that
     * as a signal to finish with RESULT_OK itself.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from a child started with request code 123 is passed up the stack by
        // finishing with the same result.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
