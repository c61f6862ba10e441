/*
 * Checks that FileUtils.getPath turns a file URI into its path and a content URI into the path
 * read from the resolver's cursor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void fileUriGivesItsPath() {
        // A file URI needs no resolver; its path part is returned as it is.
        assertEquals("/sdcard/clip.mp4", FileUtils.getPath(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/clip.mp4")));
    }

    @Test
    public void contentUriGivesTheDataColumn() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://picker.test/videos/7");
        // The shadow resolver returns this cursor for this exact URI; the cursor reports a first
        // row and gives the same path for any column index.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "/sdcard/DCIM/clip.mp4";
            }

            // Closing does nothing, so getPath may close the cursor after reading it.
            @Override
            public void close() {
            }
        });
        assertEquals("/sdcard/DCIM/clip.mp4", FileUtils.getPath(app, uri));
    }
}
