/*
 * Wraps a VideoView and two seek bars, both ranged over the video's length in milliseconds, so the
 * user can mark a start and an end. One shared change listener moves the other bar, so the end
 * stays at or after the start and never more than maxDuration past it. onPrepared reads the Uri,
 * the maximum and the video listener, so the owner sets these before the video is prepared. Save
 * reads both positions and crops every track with mp4parser on a worker thread. The trim listener
 * then hears the outcome on the main thread.
 */
package meltano.videoeditor.camerasideas.videoeditor.knowledge4.video_trimmer.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import meltano.videoeditor.camerasideas.videoeditor.R;

import unnamed.OnK4LVideoListener;
import unnamed.OnTrimVideoListener;
import unnamed.VideoUtils;

/**
 * Plays a video and lets the user pick a start and an end no further apart than the maximum
 * duration; Save cuts that range into a new mp4 in the root of external storage.
 */
public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView videoView;
    /**
     * Both bars get the same max, the duration in ms, so their progress values are positions in
     * the video.
     */
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private final TextView infoText;
    /**
     * Its path is opened as a local File, both for the size label and as the source of the cut.
     */
    private Uri videoUri;
    /**
     * In milliseconds, converted from seconds by setMaxDuration. While it is still 0, moving the
     * start pins the end to it.
     */
    private int maxDuration;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true puts the layout's views under this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        this.videoView = findViewById(R.id.trim_video);
        this.startBar = findViewById(R.id.trim_start);
        this.endBar = findViewById(R.id.trim_end);
        this.rangeText = findViewById(R.id.trim_range);
        this.infoText = findViewById(R.id.trim_info);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Example: a 90000 ms clip with maxDuration 30000 gets both bars ranged 0..90000
                // and the end set to 30000. The end's listener then leaves the start at 0, so the
                // first range is the first thirty seconds.
                int duration = videoView.getDuration();
                startBar.setMax(duration);
                endBar.setMax(duration);
                endBar.setProgress(Math.min(duration, maxDuration));
                // Shows the length as mm:ss, or hh:mm:ss from one hour on, followed by the file's
                // size on disk.
                infoText.setText(VideoUtils.formatTime("" + duration) + "  " + Formatter.formatShortFileSize(getContext(), new File(videoUri.getPath()).length()));
                videoView.start();
                onK4LVideoListener.onVideoPrepared();
            }
        });
        // A tap on the video toggles between playing and paused.
        this.videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The other end follows, so the range never turns over nor grows past maxDuration.
                if (seekBar == startBar) {
                    // With maxDuration 30000, moving the start to 50000 while the end is 40000
                    // gives max(50000, min(40000, 80000)) = 50000, which pushes the end up. Moving
                    // it to 5000 gives max(5000, min(40000, 35000)) = 35000, which pulls the end
                    // in. Setting the end calls this listener again for the end bar, and that pass
                    // leaves the start where it is.
                    endBar.setProgress(Math.max(progress, Math.min(endBar.getProgress(), progress + maxDuration)));
                    // Only the start bar moves the playback position; dragging the end does not
                    // seek.
                    videoView.seekTo(progress);
                } else {
                    // With start 20000 and maxDuration 30000, an end of 10000 gives min(10000,
                    // max(20000, -20000)) = 10000, pulling the start down. An end of 80000 gives
                    // min(80000, max(20000, 50000)) = 50000.
                    startBar.setProgress(Math.min(progress, Math.max(startBar.getProgress(), progress - maxDuration)));
                }
                // For example 00:05 - 00:35.
                rangeText.setText(VideoUtils.formatTime("" + startBar.getProgress()) + " - " + VideoUtils.formatTime("" + endBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // Both bars share one listener, which tells them apart by identity.
        this.startBar.setOnSeekBarChangeListener(rangeListener);
        this.endBar.setOnSeekBarChangeListener(rangeListener);
        findViewById(R.id.trim_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only tells the listener; playback is not stopped here.
                onTrimVideoListener.onTrimCancelled();
            }
        });
        findViewById(R.id.trim_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
            }
        });
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        this.onTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        this.onK4LVideoListener = onK4LVideoListener;
    }

    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        this.videoView.setVideoURI(videoUri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        this.infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMaxDuration(int seconds) {
        // For example 30 becomes 30000.
        this.maxDuration = seconds * 1000;
    }

    public void destroy() {
        // Stops playback and lets the VideoView release its player.
        this.videoView.stopPlayback();
    }

    /**
     * Cuts on a worker thread and reports on the main thread.
     */
    private void saveVideo() {
        // The listener hears of the start before the worker begins, and the pause keeps the video
        // from playing during the cut.
        this.onTrimVideoListener.onTrimStarted();
        this.videoView.pause();
        final File source = new File(this.videoUri.getPath());
        // Named after the current time in ms, so two saves a moment apart write different files.
        final File out = new File(Environment.getExternalStorageDirectory(), "trim_" + System.currentTimeMillis() + ".mp4");
        // Both positions are read on the main thread, so the worker never touches the views.
        final long start = this.startBar.getProgress();
        final long end = this.endBar.getProgress();
        // Posting through the main looper runs every listener callback on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cut(source, out, start, end);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTrimVideoListener.onTrimFinished(Uri.fromFile(out));
                        }
                    });
                } catch (final Exception e) {
                    // Any Exception from the cut, including the IOException for an empty track,
                    // reaches onError as its toString text.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTrimVideoListener.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes the samples from start to end (in ms) of every track; the start moves back to the
     * key frame before it, so the cut opens on a whole picture. A track left with no samples is an
     * error.
     */
    private static void cut(File source, File out, long start, long end) throws IOException {
        Movie movie = MovieCreator.build(source.getPath());
        List<Track> tracks = movie.getTracks();
        // Each track with a non-empty sync list moves the shared start back to its key frame. For
        // example, with key frames every 2000 ms a start of 4500 becomes 4000, and every track is
        // then cut from 4000, so the tracks stay aligned.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = keyFrameBefore(track, start);
            }
        }
        // The cropped copies are added to a fresh list in place of the originals.
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            // Sample times are kept in track ticks, and ticks * 1000 / scale turns them into ms.
            // For example, at timescale 30000, a sample starting at tick 3000 starts at 100 ms.
            long scale = track.getTrackMetaData().getTimescale();
            long ticks = 0;
            int from = 0;
            int to = 0;
            // from counts the samples that start before the start, and to counts those that start
            // before the end. With samples every 100 ms, start 200 and end 500 give from 2 and to
            // 5, keeping the samples at 200, 300 and 400.
            for (long delta : track.getSampleDurations()) {
                if (ticks * 1000 / scale < start) {
                    from++;
                }
                if (ticks * 1000 / scale < end) {
                    to++;
                }
                ticks += delta;
            }
            // Equal counts mean no sample of this track starts between start and end, for example
            // when the range lies past the end of a shorter track.
            if (from == to) {
                throw new IOException("No " + track.getHandler() + " samples from " + start + " to " + end + " ms");
            }
            // Keeps the samples from index from up to, but not including, to.
            movie.addTrack(new CroppedTrack(track, from, to));
        }
        DefaultMp4Builder builder = new DefaultMp4Builder();
        // The builder's default fragmenter gives a track shorter than about a second no chunks.
        builder.setFragmenter(new DefaultFragmenterImpl(2));
        Container container = builder.build(movie);
        FileOutputStream stream = new FileOutputStream(out);
        // The container is written through the stream's channel, and closing the stream then
        // closes the file.
        container.writeContainer(stream.getChannel());
        stream.close();
    }

    /**
     * Walks the samples in order while each sample's start is not past time, and keeps the ms
     * start of the last sync sample seen. With a sync sample every 60 samples at 30000/1000 ticks,
     * these fall at 0 and 2000 ms, so 2500 returns 2000 and 1999 returns 0. With no sync sample at
     * or before time, it returns 0.
     */
    private static long keyFrameBefore(Track track, long time) {
        long scale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long ticks = 0;
        long keyTime = 0;
        // The binary search relies on the sync sample numbers being in ascending order.
        for (int i = 0; i < durations.length && ticks * 1000 / scale <= time; i++) {
            // Sync sample numbers count from 1.
            if (Arrays.binarySearch(track.getSyncSamples(), i + 1) >= 0) {
                keyTime = ticks * 1000 / scale;
            }
            ticks += durations[i];
        }
        return keyTime;
    }
}
