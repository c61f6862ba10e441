/*
 * Drives the My Creation screen over files written into the emulated storage's "Video Editor"
 * folders. put creates each file, open starts the screen and drains the main looper, and page and
 * names read what a tab shows after letting the looper run for a second. The first test checks the
 * banner, the tab titles and which folder each page lists. The second follows one row from sharing
 * to deleting and then leaving.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import meltano.videoeditor.camerasideas.videoeditor.VAO_Creation.VAO_ValteActivity;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * The launcher is set up so whatever it prepares exists before My Creation opens. Its started
     * intent is taken off the queue so that later getNextStartedActivity calls see only what My
     * Creation starts.
     */
    @Before
    public void launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void eachTabListsItsOwnToolsFilesNewestFirstOrItsEmptyText() throws Exception {
        // r2 is written after r1, so newest first puts it ahead. r3, at 1024 bytes, is expected to
        // be missing from the list while the 2000-byte files appear.
        put("Reverse Video", "r1.mp4", 2000);
        put("Reverse Video", "r2.mp4", 2000);
        put("Reverse Video", "r3.mp4", 1024);
        put("Slow Motion Video", "s1.mp4", 2000);
        Activity creation = open();
        // The ad frame must hold exactly one child, the banner view.
        assertEquals(1, ((ViewGroup) creation.findViewById(R.id.frm_ad)).getChildCount());
        TabLayout tabs = creation.findViewById(R.id.tabs);
        String[] titles = {"Cut Video", "Compress Video", "Audio Video Mixer", "Fast Motion Video", "Slow Video Mixer",
                "Reverse Video", "Extract audio from video", "Extract image from video", "Fade in out video", "Video Watermark"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }

        // No Cut Video folder is written, so its page must show the empty text and hide the list.
        View cut = page(creation, 0);
        assertEquals(View.VISIBLE, cut.findViewById(R.id.cut_video_text).getVisibility());
        assertEquals(View.GONE, cut.findViewById(R.id.cut_video_mycreation).getVisibility());
        assertEquals("[r2.mp4, r1.mp4]", names(page(creation, 5).findViewById(R.id.reverse_video_mycreation)));
        // The slow motion files are listed on tab 4, the one titled "Slow Video Mixer".
        assertEquals("[s1.mp4]", names(page(creation, 4).findViewById(R.id.slow_motion_video_mycreation)));
    }

    @Test
    public void aRowSharesItsFileAndDeletesItAfterConfirmation() throws Exception {
        File video = put("Slow Motion Video", "s1.mp4", 2000);
        Activity creation = open();
        RecyclerView list = page(creation, 4).findViewById(R.id.slow_motion_video_mycreation);

        list.getChildAt(0).findViewById(R.id.video_share).performClick();
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared stream is a plain file Uri of the written video, not a content Uri.
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        list.getChildAt(0).findViewById(R.id.video_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want delete this?", shadowOf(dialog).getMessage());
        // Only the positive answer deletes: the list must empty, the file must go and the
        // empty-list toast must appear.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[]", names(list));
        assertFalse(video.exists());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());

        // Leaving by back must still report RESULT_OK to the caller.
        creation.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(creation).getResultCode());
    }

    /**
     * Builds the path under Host.storage() as "Video Editor/<folder>/<name>", creates missing
     * parents and fills the file with the given number of zero bytes; an existing file is
     * overwritten.
     */
    private static File put(String folder, String name, int bytes) throws Exception {
        File file = new File(Host.storage(), "Video Editor/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /** Opens My Creation with its banner. */
    private static Activity open() {
        Activity creation = Robolectric.buildActivity(VAO_ValteActivity.class).setup().get();
        // Draining the main looper lets posted work, such as loading the lists, finish before the
        // test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return creation;
    }

    /** Shows the tab and returns its page once drawn. */
    private static View page(Activity creation, int tab) {
        ViewPager pager = creation.findViewById(R.id.viewPager);
        // Passing false switches without a scroll animation, and the one second idle lets the
        // pager attach the page's fragment.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The view comes from the adapter's item, so this works only if getItem returns the
        // fragment the pager attached; otherwise getView would be null.
        return ((VAO_ValteActivity.TabAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The names on the shown rows, in order. */
    private static String names(RecyclerView list) {
        // The idle lets the RecyclerView lay out its rows first; only attached children are read,
        // so rows outside the laid-out area would not be listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder out = new StringBuilder("[");
        // Builds the same text as a List's toString, for example "[r2.mp4, r1.mp4]", or "[]" when
        // there are no rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.video_name)).getText());
        }
        return out.append("]").toString();
    }
}
