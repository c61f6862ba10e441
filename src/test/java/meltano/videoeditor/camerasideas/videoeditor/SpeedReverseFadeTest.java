/*
 * Runs the fast motion, slow motion, reverse and fade screens end to end on generated clips and
 * measures the results with ffmpeg. done taps a screen's Done, answers the watermark question with
 * YES and returns the file handed on to the sticker screen. assertSpeed compares stream durations,
 * while frame and difference compare decoded pictures. Shared helpers check that a corrupted input
 * is kept and reported, that leaving removes the screen's progress callback, and that pause then
 * play keeps the position.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_FadeInOutVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_FastMotionVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_ReverseVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_SlowMotionVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_StickerTextVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class SpeedReverseFadeTest {
    @Before
    public void launch() {
        // The launcher's own start of the home screen is taken off the list of started screens.
        shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivityForResult();
    }

    @Test
    public void fastMotionVideoLastsTheInputTimesTheChosenSetpts() throws Exception {
        // Each radio button is paired with the expected duration factor at the same index; 2x
        // halves the length, so a 12 s clip should come out near 6000 ms.
        int[] buttons = {R.id.two_mul, R.id.four_mul, R.id.six_mul, R.id.eight_mul};
        double[] factors = {0.5, 0.25, 1 / 6.0, 0.125};
        for (int i = 0; i < buttons.length; i++) {
            // The loop runs four encodes in one test, so done must tell each run's dialog apart
            // from the previous run's.
            assertSpeed(VAO_FastMotionVideoActivity.class, buttons[i], R.id.fst_mo_act_video_done,
                    MyApplication.fastMotionVideoLabel, 12, factors[i]);
        }
    }

    // A 4 s input instead of 12 s: at 8x the 12 s one makes a 96 s encode.
    @Test
    public void slowMotionVideoLastsTheInputTimesTheChosenSetpts() throws Exception {
        int[] buttons = {R.id.slow_two_mul, R.id.slow_four_mul, R.id.slow_six_mul, R.id.slow_eight_mul};
        double[] factors = {2, 4, 6, 8};
        for (int i = 0; i < buttons.length; i++) {
            assertSpeed(VAO_SlowMotionVideoActivity.class, buttons[i], R.id.slow_act_video_done,
                    MyApplication.slowMotionVideoLabel, 4, factors[i]);
        }
    }

    @Test
    public void reverseStartsFromTheInputsLastFrame() throws Exception {
        File input = Host.video("reverse.mp4", 12);
        byte[] first = frame(input, 0);
        byte[] last = frame(input, -1);
        Activity screen = open(VAO_ReverseVideoActivity.class, input);
        File output = done(screen, R.id.revrse_act_video_done, MyApplication.reverseVideoLabel);
        byte[] outFirst = frame(output, 0);
        // The input's first and last frames must differ clearly; otherwise matching the output's
        // first frame to the input's last would prove nothing.
        assertTrue(difference(first, last) > 2);
        assertTrue(difference(outFirst, last) < 1);
    }

    @Test
    public void fadeStartsFromBlack() throws Exception {
        File input = Host.video("fade.mp4", 12);
        Activity screen = open(VAO_FadeInOutVideoActivity.class, input);
        // Robolectric's VideoView reports only the duration set on it, and the screen takes the
        // fade-out start from that duration, so 12000 ms matches the 12 s clip.
        shadowOf((VideoView) screen.findViewById(R.id.fad_in_out_act_video_loader)).setDuration(12000);
        File output = done(screen, R.id.fad_in_out_act_video_done, MyApplication.fadeInOutVideoLabel);
        // Fade in over 0-5 s and out from (duration - 5) s: black at the start, the picture at 6 s.
        byte[] black = new byte[64 * 48 * 3];
        // An all-zero rgb24 frame is black; the first output frame must average under 3 from it,
        // and frame 150 more than 50.
        assertTrue(difference(frame(output, 0), black) < 3);
        assertTrue(difference(frame(output, 150), black) > 50);
    }

    @Test
    public void fastMotionFailedRunKeepsTheInputAndSaysSo() throws Exception {
        assertFailedRun(VAO_FastMotionVideoActivity.class, R.id.fst_mo_act_video_done);
    }

    @Test
    public void slowMotionFailedRunKeepsTheInputAndSaysSo() throws Exception {
        assertFailedRun(VAO_SlowMotionVideoActivity.class, R.id.slow_act_video_done);
    }

    @Test
    public void reverseFailedRunKeepsTheInputAndSaysSo() throws Exception {
        assertFailedRun(VAO_ReverseVideoActivity.class, R.id.revrse_act_video_done);
    }

    @Test
    public void fadeFailedRunKeepsTheInputAndSaysSo() throws Exception {
        assertFailedRun(VAO_FadeInOutVideoActivity.class, R.id.fad_in_out_act_video_done);
    }

    @Test
    public void fastMotionLeavingStopsTheProgressUpdates() throws Exception {
        assertLeavingStopsUpdates(VAO_FastMotionVideoActivity.class, "progressHandler", "progressUpdater");
    }

    @Test
    public void slowMotionLeavingStopsTheProgressUpdates() throws Exception {
        assertLeavingStopsUpdates(VAO_SlowMotionVideoActivity.class, "handler", "progressRunnable");
    }

    @Test
    public void reverseLeavingStopsTheProgressUpdates() throws Exception {
        assertLeavingStopsUpdates(VAO_ReverseVideoActivity.class, "handler", "progressUpdater");
    }

    @Test
    public void fadeLeavingStopsTheProgressUpdates() throws Exception {
        assertLeavingStopsUpdates(VAO_FadeInOutVideoActivity.class, "handler", "progressUpdater");
    }

    @Test
    public void fastMotionPauseThenPlayContinues() throws Exception {
        assertPauseThenPlayContinues(VAO_FastMotionVideoActivity.class, R.id.fst_mo_act_video_loader, R.id.fst_mo_act_play_pause);
    }

    @Test
    public void slowMotionPauseThenPlayContinues() throws Exception {
        assertPauseThenPlayContinues(VAO_SlowMotionVideoActivity.class, R.id.slow_act_video_loader, R.id.slow_act_play_pause);
    }

    @Test
    public void reversePauseThenPlayContinues() throws Exception {
        assertPauseThenPlayContinues(VAO_ReverseVideoActivity.class, R.id.revrse_act_video_loader, R.id.revrse_act_play_pause);
    }

    /** Done on an input that is no video: the input stays, the failure is shown, nothing goes on. */
    private void assertFailedRun(Class<? extends Activity> screenClass, int doneButton) throws Exception {
        File input = Host.video("broken.mp4", 2);
        Activity screen = open(screenClass, input);
        // The file is corrupted only after the screen has opened on a valid clip, so the failure
        // comes from processing, not from loading.
        Files.write(input.toPath(), "not a video".getBytes());
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(doneButton).performClick();
        // Waits for either a toast or a new dialog that is not a progress dialog; the latter would
        // mean the run went on to the watermark question, and the assertions below then fail.
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null
                || ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(input.exists());
        assertEquals("Failed to process video", ShadowToast.getTextOfLatestToast());
        // The newest dialog still being the progress dialog shows that no watermark question was
        // raised.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    private void assertLeavingStopsUpdates(Class<? extends Activity> screenClass, String handler, String runnable)
            throws Exception {
        Intent intent = new Intent().putExtra("filepath", Host.video("leave.mp4", 2).getPath());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass, intent).setup();
        Activity screen = controller.get();
        controller.pause().stop().destroy();
        // The handler and runnable are read by field name because each screen names them
        // differently, as the four callers show.
        assertFalse(((Handler) Host.field(screen, handler)).hasCallbacks((Runnable) Host.field(screen, runnable)));
    }

    private void assertPauseThenPlayContinues(Class<? extends Activity> screenClass, int video, int playPause)
            throws Exception {
        Activity screen = open(screenClass, Host.video("play.mp4", 12));
        VideoView videoView = screen.findViewById(video);
        // Seeking to 5000 first means a resume that restarted from zero would fail the check.
        videoView.seekTo(5000);
        screen.findViewById(playPause).performClick();
        screen.findViewById(playPause).performClick();
        assertEquals(5000, videoView.getCurrentPosition());
    }

    private void assertSpeed(Class<? extends Activity> screenClass, int button, int doneButton, String label,
                             int seconds, double factor) throws Exception {
        File input = Host.video("speed.mp4", seconds);
        // Video and audio durations are read separately, from streams v:0 and a:0, so both must be
        // scaled by the same factor.
        int inputMs = Host.durationMs(input, "v:0");
        int inputAudioMs = Host.durationMs(input, "a:0");
        Activity screen = open(screenClass, input);
        ((RadioButton) screen.findViewById(button)).setChecked(true);
        File output = done(screen, doneButton, label);
        // A 100 ms tolerance applies; for example, a 4000 ms input at factor 8 must give 31900 to
        // 32100 ms.
        assertEquals(inputMs * factor, Host.durationMs(output, "v:0"), 100);
        assertEquals(inputAudioMs * factor, Host.durationMs(output, "a:0"), 100);
    }

    private Activity open(Class<? extends Activity> screenClass, File video) {
        Intent intent = new Intent().putExtra("filepath", video.getPath());
        return Robolectric.buildActivity(screenClass, intent).setup().get();
    }

    /** Taps Done, waits for the watermark question, answers YES and returns the output it opens. */
    private File done(Activity screen, int doneButton, String label) throws Exception {
        // The latest dialog before the tap is kept, so that a dialog left over from an earlier run
        // is not taken as the question.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(doneButton).performClick();
        Host.idleUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != before && !(latest instanceof ProgressDialog);
        });
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // The reverse screen spells it "Add WoterMark".
        assertTrue(shadowOf(question).getTitle().toString().matches("Add W[ao]terMark"));
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the YES handler start the next screen before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VAO_StickerTextVideoActivity.class.getName(), next.intent.getComponent().getClassName());
        File output = new File(next.intent.getStringExtra("filepath"));
        // The output must sit in the label's subfolder of the app-name folder, and its first
        // stream must be video.
        assertEquals(new File(Host.storage(), screen.getString(R.string.app_name) + "/" + label), output.getParentFile());
        assertTrue(output.getName().endsWith(".mp4"));
        assertEquals("video", Host.streams(output).get(0));
        return output;
    }

    /** One frame of a video (a negative index counts from the end), decoded by ffmpeg at 64x48 rgb24. */
    private byte[] frame(File video, int index) throws Exception {
        // ffmpeg writes every frame, scaled to 64x48 rgb24, to standard output, so each frame
        // takes 64*48*3 = 9216 bytes.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-s", "64x48",
                "-pix_fmt", "rgb24", "-f", "rawvideo", "-").start();
        byte[] all;
        // The output is read in full before waitFor, so a full pipe cannot leave ffmpeg blocked
        // while the test waits for it to exit.
        try (InputStream in = process.getInputStream()) {
            all = in.readAllBytes();
        }
        assertEquals(0, process.waitFor());
        byte[] frame = new byte[64 * 48 * 3];
        // A negative index counts back from the frame count: with 300 frames, -1 gives 299. An
        // index outside the range makes arraycopy throw.
        int at = index < 0 ? all.length / frame.length + index : index;
        System.arraycopy(all, at * frame.length, frame, 0, frame.length);
        return frame;
    }

    /** Mean absolute difference of two frames, per colour value. */
    private static double difference(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // Masking with 0xff reads each byte as 0 to 255, so the mean lies in that range; b
            // must be at least as long as a.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return (double) sum / a.length;
    }
}
