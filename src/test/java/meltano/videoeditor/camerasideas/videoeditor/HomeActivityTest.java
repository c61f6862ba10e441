/*
 * Tests the home screen as it is reached from the launcher: each test builds VAO_MainActivity from
 * the intent the launcher started. They cover each tool button, which records a mode in the static
 * MyApplication.modeTag and starts a video chooser for a result. They also cover how a picked or a
 * cancelled video is handled, the My Creation and policy buttons, the exit dialog's No, Rate and
 * Yes buttons, and a refused storage permission that closes the app.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import meltano.videoeditor.camerasideas.videoeditor.VAO_Creation.VAO_ValteActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;
import meltano.videoeditor.camerasideas.videoeditor.ui.PolicyActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private VAO_MainActivity home;

    @Before
    public void openHome() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Building home from the launcher's own intent keeps whatever extras the launcher put on
        // it.
        this.home = Robolectric.buildActivity(VAO_MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachToolStoresItsModeAndAsksForAVideo() {
        int[] buttons = {R.id.compress_video, R.id.cut_video, R.id.extract_image_from_video, R.id.extract_audio_from_video,
                R.id.fast_motion_video, R.id.slow_motion_video, R.id.reverse_vodeo, R.id.fade_in_out_vodeo,
                R.id.audio_video_mixer, R.id.watermark};
        String[] tags = {MyApplication.compressVideoTag, MyApplication.cutVideoTag, MyApplication.imageFromVideoTag,
                MyApplication.audioFromVideoTag, MyApplication.fastMotionVideoTag, MyApplication.slowMotionVideoTag,
                MyApplication.reverseVideoTag, MyApplication.fadeInOutVideoTag, MyApplication.audioVideoMixerTag,
                MyApplication.watermarkVideoTag};
        for (int i = 0; i < buttons.length; i++) {
            this.home.findViewById(buttons[i]).performClick();
            // The mode is kept in a static field, so it still holds the last tool pressed when
            // later screens read it.
            assertEquals(tags[i], MyApplication.modeTag);
            ShadowActivity.IntentForResult asked = shadowOf(this.home).getNextStartedActivityForResult();
            // Every tool uses request code 100; the started intent wraps the real request in
            // EXTRA_INTENT, which asks for any video through GET_CONTENT.
            assertEquals(100, asked.requestCode);
            Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("video/*", pick.getType());
        }
    }

    @Test
    public void pickedVideoOpensTheTrimmerAndACancelledPickNothing() throws Exception {
        File video = Host.video("picked.mp4", 1);
        this.home.findViewById(R.id.cut_video).performClick();
        // The tool's request is the latest started intent, so it comes off the queue first.
        Intent asked = shadowOf(this.home).getNextStartedActivity();
        // Below it: the storage request of onCreate.
        shadowOf(this.home).getNextStartedActivity();
        // A cancelled pick starts nothing.
        shadowOf(this.home).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(this.home).getNextStartedActivity());

        shadowOf(this.home).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent trimmer = shadowOf(this.home).getNextStartedActivity();
        assertEquals(VAO_TrimmerVideoActivity.class.getName(), trimmer.getComponent().getClassName());
        // The file Uri comes back to the trimmer as a plain path under the "Get_First_Video"
        // extra.
        assertEquals(video.getPath(), trimmer.getStringExtra("Get_First_Video"));
    }

    @Test
    public void myCreationAndPolicyOpenTheirScreens() {
        this.home.findViewById(R.id.mycreation).performClick();
        assertEquals(VAO_ValteActivity.class.getName(), shadowOf(this.home).getNextStartedActivity().getComponent().getClassName());
        this.home.findViewById(R.id.share).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(this.home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        this.home.onBackPressed();
        // The dialog is read from the activity's own field so its buttons can be clicked directly.
        Dialog dialog = this.home.exitDialog;
        assertTrue(dialog.isShowing());
        // No closes the dialog and keeps the home screen open.
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(this.home.isFinishing());

        this.home.onBackPressed();
        // Rate starts a VIEW intent for the app's store page.
        dialog.findViewById(R.id.tv_rate).performClick();
        Intent store = shadowOf(this.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=meltano.videoeditor.camerasideas.videoeditor", store.getDataString());
        // With no store to answer, the app says so instead of stopping.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, an intent that no app can handle is refused, and the screen
        // answers with a toast instead.
        dialog.findViewById(R.id.tv_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // Yes finishes the home screen.
        dialog.findViewById(R.id.tv_yes).performClick();
        assertTrue(this.home.isFinishing());
    }

    @Test
    public void refusedStorageToastsAndCloses() {
        // This permission request was made when the screen was created, so it is already recorded
        // before the test starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(this.home).getLastRequestedPermission();
        assertEquals("[android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE]", Arrays.toString(asked.requestedPermissions));
        // Grant results 0 and -1 are the platform's granted and denied values, so only the read
        // permission is refused; one refusal is enough to close the screen.
        this.home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(this.home.isFinishing());
    }
}
