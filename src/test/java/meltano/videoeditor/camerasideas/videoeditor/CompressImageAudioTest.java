/*
 * Drives the compress, image-from-video and audio-from-video screens under Robolectric with real
 * media made by ffmpeg, then checks the produced files with ffprobe and checks which screen is
 * started next. Each test makes a clip with Host.video and opens a screen through open(), which
 * passes the path as the "filepath" extra and gives the VideoView the clip's ffprobe duration.
 * After Done is clicked, Host.idleUntil runs the main looper until the input file is gone, which
 * these tests take as the sign that processing has finished. Outputs are looked up under "Video
 * Editor/<label>" in external storage through folder(), and that folder is where every tool's
 * output is expected.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_AudioFromVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_CompressVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_ImageFromVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_StickerTextVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.VAO_Creation.VAO_ValteActivity;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class CompressImageAudioTest {
    @Before
    public void launch() {
        // Each test starts after the same launcher run the app performs, so the tool screens open
        // on top of whatever state that launch leaves behind.
        Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    @Test
    public void compressGivesEachSizeThenAsksForWatermark() throws Exception {
        // The clip is made once and copied fresh on each pass, because a successful run removes
        // its input file.
        File source = Host.video("source.mp4", 12);
        File input = new File(Host.storage(), "cut.mp4");
        // The buttons and sizes are parallel: pressing buttons[i] is expected to give a video of
        // sizes[i], for example the second ratio button giving 160x120.
        int[] buttons = {R.id.default_ration, R.id.second_ration, R.id.third_ration, R.id.fourth_ration};
        String[] sizes = {"128x96", "160x120", "256x144", "320x180"};
        for (int i = 0; i < 4; i++) {
            Files.copy(source.toPath(), input.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Activity screen = open(VAO_CompressVideoActivity.class, input, R.id.com_act_video_loader);
            screen.findViewById(buttons[i]).performClick();
            screen.findViewById(R.id.com_act_video_done).performClick();
            // The input vanishing marks the end of the background command; the looper keeps
            // running meanwhile so callbacks posted to the main thread are delivered.
            Host.idleUntil(() -> !input.exists());
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Add WaterMark", shadowOf(ask).getTitle());
            // YES on the first run, NO on the others.
            ask.getButton(i == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first run answers YES, so it expects the sticker/text screen; the three NO
            // runs expect the share screen. Either way the output path travels in the "filepath"
            // extra.
            Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals((i == 0 ? VAO_StickerTextVideoActivity.class : VAO_ShareVideoActivity.class).getName(), next.getComponent().getClassName());
            File out = new File(next.getStringExtra("filepath"));
            assertEquals(folder("Compress Video"), out.getParentFile());
            assertTrue(out.getName().endsWith(".mp4"));
            // With csv=s=x and p=0, ffprobe prints the first video stream as "WIDTHxHEIGHT", so it
            // can be compared with the size string directly.
            assertEquals(sizes[i], Host.run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                    "-of", "csv=s=x:p=0", out.getPath()).trim());
        }
    }

    @Test
    public void imageFromVideoSavesOneJpgEveryNSecondsThenOpensMyCreation() throws Exception {
        // The clip is 12 seconds long, so an interval of 4 seconds gives frames at three points:
        // 12 / 4 = 3.
        File input = Host.video("cut.mp4", 12);
        Activity screen = open(VAO_ImageFromVideoActivity.class, input, R.id.ifv_act_video_loader);
        ((EditText) screen.findViewById(R.id.enter_sec)).setText("4");
        screen.findViewById(R.id.ifv_act_video_done).performClick();
        Host.idleUntil(() -> !input.exists());
        // The folder label is matched exactly as written, including its spacing.
        File[] images = folder("Image From  Video").listFiles();
        assertEquals(3, images.length);
        for (File image : images) {
            assertTrue(image.getName().endsWith(".jpg"));
            // ffprobe reports JPEG images under the codec name mjpeg, so this checks each file's
            // content and not just its extension.
            assertEquals("mjpeg", Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", image.getPath()).trim());
        }
        assertEquals(VAO_ValteActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void imageFromVideoRefusesANonNumberOrAnIntervalOfZeroOrLongerThanTheVideo() throws Exception {
        File input = Host.video("cut.mp4", 12);
        VAO_ImageFromVideoActivity screen = open(VAO_ImageFromVideoActivity.class, input, R.id.ifv_act_video_loader);
        // Each value fails a different check against the 12-second clip: "four" is not a number,
        // 13 is longer than the clip, and 0 is a zero interval.
        for (String seconds : new String[]{"four", "13", "0"}) {
            // The toast history is cleared so each pass reads the toast raised by its own click.
            ShadowToast.reset();
            ((EditText) screen.findViewById(R.id.enter_sec)).setText(seconds);
            screen.findViewById(R.id.ifv_act_video_done).performClick();
            assertEquals("Enter proper screenshort time", ShadowToast.getTextOfLatestToast());
        }
        // After pending work runs, no progress dialog exists and the input is still present, so
        // none of the refused inputs started a command.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.progressDialog);
        assertTrue(input.exists());
    }

    @Test
    public void audioFromVideoSavesAStereoMp3ThenOpensMyCreation() throws Exception {
        File input = Host.video("cut.mp4", 12);
        Activity screen = open(VAO_AudioFromVideoActivity.class, input, R.id.afv_act_video_loader);
        screen.findViewById(R.id.afv_act_video_done).performClick();
        Host.idleUntil(() -> !input.exists());
        File[] outputs = folder("Audio From Video").listFiles();
        assertEquals(1, outputs.length);
        assertTrue(outputs[0].getName().endsWith(".mp3"));
        // One line is expected: the mp3 codec, a 44100 Hz sample rate and 2 channels, that is,
        // stereo.
        assertEquals("mp3,44100,2", Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,sample_rate,channels",
                "-of", "csv=p=0", outputs[0].getPath()).trim());
        assertEquals(VAO_ValteActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void withoutFfmpegTheScreenSaysUnsupportedAndOkClosesIt() throws Exception {
        File input = Host.video("cut.mp4", 12);
        // The previous value is kept so the finally block can restore or clear it and later tests
        // still find ffmpeg.
        String path = System.getProperty("ffmpeg.path");
        // The path points under test storage where nothing exists, so the screen finds no ffmpeg
        // binary while it opens.
        System.setProperty("ffmpeg.path", new File(Host.storage(), "no/ffmpeg").getPath());
        try {
            Activity screen = open(VAO_AudioFromVideoActivity.class, input, R.id.afv_act_video_loader);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Device not supported", shadowOf(dialog).getTitle());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog's OK button ends the screen, and isFinishing confirms the finish was
            // requested.
            assertTrue(screen.isFinishing());
        } finally {
            if (path == null) {
                System.clearProperty("ffmpeg.path");
            } else {
                System.setProperty("ffmpeg.path", path);
            }
        }
    }

    @Test
    public void cancelReturnsOk() throws Exception {
        Activity screen = open(VAO_ImageFromVideoActivity.class, Host.video("cut.mp4", 12), R.id.ifv_act_video_loader);
        screen.findViewById(R.id.ifv_act_video_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel sets RESULT_OK, not RESULT_CANCELED, before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void playPauseAndSeekBarDriveTheVideoAndTheTimes() throws Exception {
        Activity screen = open(VAO_CompressVideoActivity.class, Host.video("cut.mp4", 12), R.id.com_act_video_loader);
        VideoView video = screen.findViewById(R.id.com_act_video_loader);
        ImageView play = screen.findViewById(R.id.com_act_play_pause);
        SeekBar seekBar = screen.findViewById(R.id.com_act_preview_seekbar);
        TextView current = screen.findViewById(R.id.com_act_current_time);
        // Playback starts by itself as soon as the screen opens.
        assertTrue(video.isPlaying());
        // Letting 100 ms of looper time pass allows the screen's progress loop to run and fill in
        // the seek bar and the times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The seek bar range is the duration in milliseconds given by open(): 12 s gives 12000,
        // shown as "00:12".
        assertEquals(12000, seekBar.getMax());
        assertEquals("00:12", ((TextView) screen.findViewById(R.id.com_act_end_time)).getText().toString());
        assertEquals("00:00", current.getText().toString());

        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // setProgress alone does not seek; calling the listener's start and stop tracking mimics a
        // finished drag, and the video is expected to move to 6000 ms.
        seekBar.setProgress(6000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(6000, video.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The next loop tick turns 6000 ms into "00:06".
        assertEquals("00:06", current.getText().toString());
    }

    @Test
    public void aFailedCommandKeepsTheSourceSaysSoAndGoesNowhere() throws Exception {
        Class<?>[] screens = {VAO_CompressVideoActivity.class, VAO_ImageFromVideoActivity.class, VAO_AudioFromVideoActivity.class};
        // Each row holds one screen's VideoView id and its Done id, in the same order as screens.
        int[][] ids = {{R.id.com_act_video_loader, R.id.com_act_video_done}, {R.id.ifv_act_video_loader, R.id.ifv_act_video_done},
                {R.id.afv_act_video_loader, R.id.afv_act_video_done}};
        for (int i = 0; i < 3; i++) {
            File input = Host.video("cut.mp4", 12);
            Activity screen = open(screens[i].asSubclass(Activity.class), input, ids[i][0]);
            // The file is corrupted only after open(), because open() reads the real duration with
            // ffprobe; the command started by Done then fails on it.
            Files.write(input.toPath(), "not a video".getBytes());
            // The image screen first checks the interval, so a valid 4 is entered for its click to
            // reach ffmpeg.
            if (i == 1) {
                ((EditText) screen.findViewById(R.id.enter_sec)).setText("4");
            }
            ShadowToast.reset();
            shadowOf(screen).clearNextStartedActivities();
            screen.findViewById(ids[i][1]).performClick();
            // Stopping on either a toast or a vanished input means an unexpected success ends the
            // wait and fails the assertions below rather than timing out.
            Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || !input.exists());
            assertEquals("Failed to process video", ShadowToast.getTextOfLatestToast());
            assertTrue(screens[i].getSimpleName(), input.exists());
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // A failed compress must not bring up the watermark question; either no dialog was
            // ever made or the latest one is not showing.
            assertTrue("no watermark question", latest == null || !latest.isShowing());
        }
    }

    @Test
    public void pauseThenPlayKeepsOneProgressLoop() throws Exception {
        Class<?>[] screens = {VAO_CompressVideoActivity.class, VAO_ImageFromVideoActivity.class, VAO_AudioFromVideoActivity.class};
        // Each row holds one screen's VideoView, play/pause and current-time ids.
        int[][] ids = {{R.id.com_act_video_loader, R.id.com_act_play_pause, R.id.com_act_current_time},
                {R.id.ifv_act_video_loader, R.id.ifv_act_play_pause, R.id.ifv_act_current_time},
                {R.id.afv_act_video_loader, R.id.afv_act_play_pause, R.id.afv_act_current_time}};
        for (int i = 0; i < 3; i++) {
            Activity screen = open(screens[i].asSubclass(Activity.class), Host.video("cut.mp4", 12), ids[i][0]);
            // A one-element array lets the anonymous watcher increase a count that the test reads
            // afterwards.
            int[] ticks = {0};
            ((TextView) screen.findViewById(ids[i][2])).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    ticks[0]++;
                }
            });
            // Two clicks give pause and then play again.
            screen.findViewById(ids[i][1]).performClick();
            screen.findViewById(ids[i][1]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Exactly one change of the time text in the 100 ms window is expected; if the second
            // click had started another loop next to the first, the count would be higher.
            assertEquals(screens[i].getSimpleName(), 1, ticks[0]);
        }
    }

    @Test
    public void leavingTheScreenStopsItsProgressLoop() throws Exception {
        File input = Host.video("cut.mp4", 12);
        Intent intent = new Intent().putExtra("filepath", input.getPath());
        // The activity goes through its whole lifecycle down to destroy before its handler is
        // checked.
        VAO_CompressVideoActivity compress = Robolectric.buildActivity(VAO_CompressVideoActivity.class, intent).setup().pause().stop().destroy().get();
        // hasCallbacks tells whether the progress runnable is still queued; the compress screen
        // names it progressUpdater, the other two progressRunnable.
        assertFalse(compress.handler.hasCallbacks(compress.progressUpdater));
        VAO_ImageFromVideoActivity image = Robolectric.buildActivity(VAO_ImageFromVideoActivity.class, intent).setup().pause().stop().destroy().get();
        assertFalse(image.handler.hasCallbacks(image.progressRunnable));
        VAO_AudioFromVideoActivity audio = Robolectric.buildActivity(VAO_AudioFromVideoActivity.class, intent).setup().pause().stop().destroy().get();
        assertFalse(audio.handler.hasCallbacks(audio.progressRunnable));
    }

    /** Opens a screen as the trimmer does, and gives its VideoView the video's real duration. */
    private static <T extends Activity> T open(Class<T> screen, File video, int videoViewId) throws Exception {
        // The file path is passed under the "filepath" extra, the way the trimmer passes it.
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("filepath", video.getPath())).setup().get();
        // A null stream makes durationMs read the container duration, which the shadow VideoView
        // then reports as its length.
        shadowOf((VideoView) activity.findViewById(videoViewId)).setDuration(Host.durationMs(video, null));
        return activity;
    }

    private static File folder(String label) {
        return new File(Host.storage(), "Video Editor/" + label);
    }
}
