package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Values the screens hand to each other, and helpers for time labels and moving results.
 */
public class VideoUtils {
    public static String videoPath = "";
    public static String sharedText = "";
    public static String audioPath = "";
    public static String songName = "";
    public static File stickerDir = new File(Environment.getExternalStorageDirectory(), "Video Editor/Sticker");

    /**
     * Milliseconds as mm:ss, or hh:mm:ss from one hour on.
     */
    public static String formatTime(String millis) {
        // Integer division drops the rest of a second: "83999" gives 83 s, so "01:23". A
        // non-number throws NumberFormatException.
        long seconds = Long.parseLong(millis) / 1000;
        if (seconds >= 3600) {
            // From 3600 s on, minutes wrap at 60: "3723000" gives 3723 s, so "01:02:03".
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void moveFile(String fromDir, String name, String toDir) {
        File dir = new File(toDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the folder changes; the file keeps its name.
        new File(fromDir, name).renameTo(new File(dir, name));
    }
}
