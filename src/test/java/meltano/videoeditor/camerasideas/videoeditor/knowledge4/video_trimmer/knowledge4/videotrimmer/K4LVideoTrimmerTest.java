/*
 * Exercises the trim view on its own, outside any activity. The test instance serves as both its
 * trim listener and its video listener, and each callback appends a word to calls so the order of
 * events can be asserted. One test makes a 12 second clip with ffmpeg, picks a range under a 5
 * second cap and waits for the trimmed file. The other checks that cancel reports only a cancel.
 */
package meltano.videoeditor.camerasideas.videoeditor.knowledge4.video_trimmer.knowledge4.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meltano.videoeditor.camerasideas.videoeditor.R;

import unnamed.OnK4LVideoListener;
import unnamed.OnTrimVideoListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class K4LVideoTrimmerTest implements OnTrimVideoListener, OnK4LVideoListener {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> calls = new ArrayList<>();
    private Uri trimmed;
    /**
     * A new trimmer is built for every test because JUnit creates a new test instance per method;
     * no attribute set is passed.
     */
    private final K4LVideoTrimmer trimmer = new K4LVideoTrimmer(RuntimeEnvironment.getApplication(), null);

    @Test
    public void savesTheChosenRange() throws Exception {
        File video = new File(this.folder.getRoot(), "in.mp4");
        // Makes a 12 s 320x240 test pattern at 25 fps with a sine tone; -g 25 puts a key frame
        // every 25 frames, one per second, and -shortest ends the file at the shorter stream. The
        // exit code must be 0.
        assertEquals(0, new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=12", "-f", "lavfi", "-i", "sine=duration=12",
                "-shortest", "-c:v", "libx264", "-g", "25", "-c:a", "aac", video.getPath()).inheritIO().start().waitFor());
        // The trimmed file is written into external storage, as checked below, so that folder must
        // exist.
        Environment.getExternalStorageDirectory().mkdirs();
        this.trimmer.setOnTrimVideoListener(this);
        this.trimmer.setOnK4LVideoListener(this);
        this.trimmer.setVideoURI(Uri.fromFile(video));
        // The cap is in seconds: 5 means the chosen range can span at most 5000 ms.
        this.trimmer.setMaxDuration(5);
        VideoView videoView = this.trimmer.findViewById(R.id.trim_video);
        shadowOf(videoView).setDuration(12000);
        // The VideoView is never really prepared under Robolectric, so the 12000 ms duration is
        // set and onPrepared is fired by hand; this yields the prepared call.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        ((SeekBar) this.trimmer.findViewById(R.id.trim_start)).setProgress(3000);
        // The start follows the end, 5 s behind it at most.
        ((SeekBar) this.trimmer.findViewById(R.id.trim_end)).setProgress(9000);
        // Moving the end to 9000 ms drags the start from 3000 to 4000 ms to keep within the 5 s
        // cap, giving 00:04 - 00:09.
        assertEquals("00:04 - 00:09", ((TextView) this.trimmer.findViewById(R.id.trim_range)).getText().toString());
        this.trimmer.findViewById(R.id.trim_save).performClick();
        // Polls up to 300 times at 100 ms, about 30 s in all, idling the main looper each time so
        // callbacks posted by the trim run; it stops once three calls are in.
        for (int i = 0; i < 300 && this.calls.size() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[prepared, started, finished]", this.calls.toString());
        // The output lands directly in external storage, not in a sub folder.
        assertEquals(Environment.getExternalStorageDirectory(), new File(this.trimmed.getPath()).getParentFile());
        MovieHeaderBox header = new IsoFile(this.trimmed.getPath()).getMovieBox().getMovieHeaderBox();
        // Duration divided by timescale gives seconds; the range from 4 s to 9 s must come out as
        // 5.0 s, within 0.1.
        assertEquals(5.0, (double) header.getDuration() / header.getTimescale(), 0.1);
    }

    @Test
    public void cancelReportsCancel() {
        this.trimmer.setOnTrimVideoListener(this);
        // No video is set, so cancel must work before any preparation.
        this.trimmer.findViewById(R.id.trim_cancel).performClick();
        assertEquals("[cancelled]", this.calls.toString());
    }

    @Override
    public void onVideoPrepared() {
        this.calls.add("prepared");
    }

    @Override
    public void onTrimStarted() {
        this.calls.add("started");
    }

    @Override
    public void onTrimFinished(Uri uri) {
        this.trimmed = uri;
        this.calls.add("finished");
    }

    @Override
    public void onTrimCancelled() {
        this.calls.add("cancelled");
    }

    @Override
    public void onError(String message) {
        // An error message goes into calls as it is, so it would show up in the order assertion
        // rather than be lost.
        this.calls.add(message);
    }
}
