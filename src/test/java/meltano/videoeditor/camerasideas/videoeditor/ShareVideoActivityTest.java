/*
 * Checks the share screen opened with a "filepath" extra: each share button's intent, the toast
 * for an app that is not installed, the chooser and Done. It also checks that play after pause
 * keeps the position and that leaving removes the progress callback. All sharing stays in one test
 * because of the cache the existing note describes, while open prepares the launcher and a clip
 * for the other two tests.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {
    /**
     * One test of sharing: FileProvider keeps each authority's roots in a static cache, which
     * outlives the external storage folder of a single test in this host.
     */
    @Test
    public void sharesToAnInstalledAppToastsAMissingOneOffersAChooserAndDoneReturnsOk() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(launcher).getNextStartedActivity();
        File video = Host.video("share.mp4", 1);
        Activity share = Robolectric.buildActivity(VAO_ShareVideoActivity.class,
                new Intent().putExtra("filepath", video.getPath())).setup().get();
        // With activity checking on, starting an intent that no registered activity resolves
        // throws, which is what sends the unregistered second button to its toast.
        shadowOf(share.getApplication()).checkActivities(true);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);

        share.findViewById(R.id.ivWhatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Video Editor Create By : "));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content Uri whose path is external_files followed by the
        // file name, because the clip sits directly in the folder that name maps.
        assertEquals("content://meltano.videoeditor.camerasideas.videoeditor.provider/external_files/share.mp4", stream.toString());

        share.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());

        // Checking is turned off again because the chooser intent itself resolves to no registered
        // activity.
        shadowOf(share.getApplication()).checkActivities(false);
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the same content Uri that the direct share used.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.video_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }

    @Test
    public void pauseThenPlayGoesOnFromThePausedPosition() throws Exception {
        VAO_ShareVideoActivity share = open().get();
        // Seeking to 5000 first means a resume that restarted from zero would fail the check.
        share.videoView.seekTo(5000);
        share.playPauseButton.performClick();
        share.playPauseButton.performClick();
        assertTrue(share.videoView.isPlaying());
        assertEquals(5000, share.videoView.getCurrentPosition());
    }

    @Test
    public void leavingTheScreenStopsItsRefreshLoop() throws Exception {
        ActivityController<VAO_ShareVideoActivity> controller = open();
        VAO_ShareVideoActivity share = controller.get();
        // After setup the refresh runnable must be queued, so the later check shows that pause,
        // stop and destroy removed it.
        assertTrue(share.handler.hasCallbacks(share.progressRunnable));
        controller.pause().stop().destroy();
        assertFalse(share.handler.hasCallbacks(share.progressRunnable));
    }

    /** Opens the share screen on a real video, after the launcher has read the ad settings. */
    private static ActivityController<VAO_ShareVideoActivity> open() throws Exception {
        // The launcher is only set up here; what it starts is left on its own queue, which these
        // tests never read.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        File video = Host.video("play.mp4", 1);
        return Robolectric.buildActivity(VAO_ShareVideoActivity.class, new Intent().putExtra("filepath", video.getPath())).setup();
    }
}
