package meltano.videoeditor.camerasideas.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: makes real media with Debian's ffmpeg, tells the media
 * shadows the real figures of a file, and runs the main looper until background work is done.
 */
public final class Host {
    private Host() {
    }

    /** Runs a command and returns what it printed; fails when it exits non-zero. */
    public static String run(String... command) throws Exception {
        // Error output is merged into the one stream so a failure message carries the tool's own
        // errors, and only one pipe has to be drained.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        // The output is read to its end before waiting. A child that fills an unread pipe would
        // block and never exit.
        if (process.waitFor() != 0) {
            throw new AssertionError(String.join(" ", command) + " failed:\n" + out);
        }
        return out.toString();
    }

    /** A real video with sound, made by ffmpeg: a test pattern and a tone, one key frame a second. */
    public static File video(String name, int seconds) throws Exception {
        File file = new File(storage(), name);
        // -y overwrites a file left by an earlier call with the same name. With -g 25 at rate 25
        // there is one key frame a second. -shortest stops at the shorter of the two inputs.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-g", "25",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getPath());
        // Only videos are told to the shadows; song() leaves its file unregistered.
        tell(file);
        return file;
    }

    /** A real song, made by ffmpeg. */
    public static File song(String name, int seconds) throws Exception {
        File file = new File(storage(), name);
        // -ac 2 makes the tone stereo.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds,
                "-ac", "2", file.getPath());
        return file;
    }

    /** The external storage folder of this run, made if missing. */
    public static File storage() {
        File dir = Environment.getExternalStorageDirectory();
        // The result of mkdirs is ignored because the folder usually exists already.
        dir.mkdirs();
        return dir;
    }

    /** Duration in ms as ffprobe measures it (the container's, or one stream's: "v:0", "a:0"). */
    public static int durationMs(File file, String stream) throws Exception {
        String out = stream == null
                ? run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath())
                : run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", "stream=duration", "-of", "csv=p=0", file.getPath());
        // csv=p=0 prints the bare number and only the first line is read. For example, "2.000000"
        // gives 2000 and "1.9996" rounds to 2000. A non-numeric answer makes parseDouble throw.
        return (int) Math.round(Double.parseDouble(out.trim().split("\n")[0]) * 1000);
    }

    /** The codec types of a file's streams, in order, e.g. [video, audio]. */
    public static List<String> streams(File file) throws Exception {
        String out = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getPath());
        // Copied into an ArrayList so callers may change it. Empty output still yields one
        // element, the empty string.
        return new ArrayList<>(Arrays.asList(out.trim().split("\n")));
    }

    /** Tells the media shadows the real duration of the file, under its path and its file Uri. */
    public static int tell(File file) throws Exception {
        int ms = durationMs(file, null);
        // Registered under both spellings so a screen finds it whether it sets the source by path
        // or by file Uri.
        for (String source : new String[]{file.getPath(), Uri.fromFile(file).toString()}) {
            // The second argument is a preparation delay of 0 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(ms, 0));
            // Key 9 is MediaMetadataRetriever.METADATA_KEY_DURATION; the value is the ms figure as
            // text.
            ShadowMediaMetadataRetriever.addMetadata(source, 9, String.valueOf(ms));
        }
        return ms;
    }

    /** Runs the main looper until the condition holds, for at most two minutes. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall time, not the looper's clock, because the awaited work runs on real
        // threads.
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Gives the background threads real time between passes; idle() alone does not wait
            // for them.
            Thread.sleep(20);
        }
    }

    /** The value of a screen's own field that it does not make public (its handler, its runnable). */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself. A field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
