/*
 * Runs the launcher once and checks the three things it is expected to do. It finishes itself,
 * loads the ad settings into the static LauncherActivity.adConfig, and starts VAO_MainActivity.
 * The home screen is then built from that started intent and every tool button is checked to be on
 * screen.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Test
    public void launchEndsOnHomeWithEveryToolAndTheAdSettings() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        // The ad settings are read back from the static config exactly as the launcher loaded
        // them.
        assertEquals(1, LauncherActivity.adConfig.getIsAdmobEnable());
        assertEquals(0, LauncherActivity.adConfig.getIsfbEnable());
        assertEquals("admob-interstitial", LauncherActivity.adConfig.getAdMobInter());
        assertEquals("fb-native", LauncherActivity.adConfig.getFbNative());

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VAO_MainActivity.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(VAO_MainActivity.class, next).setup().get();
        int[] tools = {R.id.compress_video, R.id.cut_video, R.id.extract_image_from_video, R.id.extract_audio_from_video,
                R.id.fast_motion_video, R.id.slow_motion_video, R.id.reverse_vodeo, R.id.fade_in_out_vodeo,
                R.id.audio_video_mixer, R.id.watermark, R.id.mycreation, R.id.share};
        for (int id : tools) {
            // isShown holds only if the view and all its parents are visible and attached, so a
            // tool hidden inside a hidden group fails here.
            assertTrue(home.findViewById(id).isShown());
        }
    }
}
