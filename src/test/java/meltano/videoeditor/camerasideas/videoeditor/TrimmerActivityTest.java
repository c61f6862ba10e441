/*
 * Runs the video trimmer screen on a 12 second clip named by the Get_First_Video extra. Saving a
 * range produces a trimmed file, which is handed to the next screen chosen by the static
 * MyApplication.modeTag. The tests cover the routing for each tool tag, where a cut video is
 * stored, how short and empty ranges behave, that the duration probe releases its MediaPlayer, and
 * that unreadable input and cancel both close the screen. The helpers open and save do the
 * VideoView preparation and seek bar moves by hand, and Host supplies the input file and probes
 * the output.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_AudioFromVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_AudioVideoMixerActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_CompressVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_FadeInOutVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_FastMotionVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_ImageFromVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_ReverseVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_SlowMotionVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_StickerTextVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {
    /**
     * Static, so the input clip is built once and reused by every test in the class; it is built
     * again only when missing.
     */
    private static File video;

    @Before
    public void setUp() throws Exception {
        // Set up before each test so the launcher's startup has run before any trimmer is built.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        if (video == null || !video.exists()) {
            video = Host.video("in.mp4", 12);
        } else {
            // An existing clip is passed to Host.tell rather than built again.
            Host.tell(video);
        }
    }

    @Test
    public void saveOpensTheChosenToolWithTheTrimmedRange() throws Exception {
        // modeTag is static, so it must be set before save is called for that mode to apply.
        MyApplication.modeTag = MyApplication.compressVideoTag;
        VAO_TrimmerVideoActivity trimmer = open();
        ShadowActivity.IntentForResult compress = save(trimmer);
        assertEquals(VAO_CompressVideoActivity.class.getName(), compress.intent.getComponent().getClassName());
        File trimmed = new File(compress.intent.getStringExtra("filepath"));
        // The 3000 to 9000 ms range gives 6000 ms, allowed to be off by up to 100 ms.
        assertEquals(6000, Host.durationMs(trimmed, null), 100);
        // The trimmed file keeps both the video and the audio stream, in that order.
        assertEquals("[video, audio]", Host.streams(trimmed).toString());

        // tags and screens are parallel arrays: entry i of one pairs with entry i of the other, so
        // both must change together; the watermark tag opens the sticker and text screen.
        String[] tags = {MyApplication.imageFromVideoTag, MyApplication.audioFromVideoTag, MyApplication.fastMotionVideoTag,
                MyApplication.slowMotionVideoTag, MyApplication.reverseVideoTag, MyApplication.fadeInOutVideoTag,
                MyApplication.audioVideoMixerTag, MyApplication.watermarkVideoTag};
        Class<?>[] screens = {VAO_ImageFromVideoActivity.class, VAO_AudioFromVideoActivity.class, VAO_FastMotionVideoActivity.class,
                VAO_SlowMotionVideoActivity.class, VAO_ReverseVideoActivity.class, VAO_FadeInOutVideoActivity.class,
                VAO_AudioVideoMixerActivity.class, VAO_StickerTextVideoActivity.class};
        for (int i = 0; i < tags.length; i++) {
            MyApplication.modeTag = tags[i];
            // onTrimFinished is called directly with the already trimmed file, so the routing is
            // checked without cutting again.
            trimmer.onTrimFinished(Uri.fromFile(trimmed));
            ShadowActivity.IntentForResult tool = shadowOf(trimmer).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), tool.intent.getComponent().getClassName());
            assertEquals(trimmed.getPath(), tool.intent.getStringExtra("filepath"));
            // Every tool screen is started for a result with request code 123.
            assertEquals(123, tool.requestCode);
        }
        // A tool screen that ends with RESULT_OK closes the trimmer with it.
        shadowOf(trimmer).receiveResult(compress.intent, Activity.RESULT_OK, null);
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void cutVideoKeepsTheRangeInItsFolderAndShares() throws Exception {
        MyApplication.modeTag = MyApplication.cutVideoTag;
        ShadowActivity.IntentForResult share = save(open());
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.intent.getComponent().getClassName());
        File saved = new File(share.intent.getStringExtra("filepath"));
        // A cut video is saved under Video Editor/Cut Video in storage.
        assertEquals(new File(Host.storage(), "Video Editor/Cut Video"), saved.getParentFile());
        // No copy is left at the storage root.
        assertFalse(new File(Host.storage(), saved.getName()).exists());
        assertEquals(6000, Host.durationMs(saved, null), 100);
    }

    @Test
    public void aRangeUnderASecondSavesDecodableFramesAndAnEmptyRangeToasts() throws Exception {
        MyApplication.modeTag = MyApplication.cutVideoTag;
        // 3.1 s to 3.9 s starts at the key frame of 3 s: frames 75 to 97.
        File saved = new File(save(open(), 3100, 3900).intent.getStringExtra("filepath"));
        // ffprobe reports the header frame count and the decoded frame count; both must be 23,
        // which is 97 - 75 + 1, so every stored frame decodes.
        assertEquals("23,23", Host.run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_frames,nb_read_frames", "-of", "csv=p=0", saved.getPath()).trim());
        // A range whose start equals its end is saved; the returned screen is ignored because none
        // is expected.
        save(open(), 3000, 3000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
        // The failed cut leaves no file behind: the folder still holds only the earlier cut.
        assertEquals(1, saved.getParentFile().list().length);
    }

    @Test
    public void theDurationIsReadWithAReleasedPlayerAndAnUnreadableVideoToastsAndCloses() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects every MediaPlayer shadow created from here on, so the count below
        // covers everything open does.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open();
        assertEquals(1, players.size());
        // END is the state after release, so the player used to read the duration must be released
        // before open returns.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        File bad = new File(Host.storage(), "bad.mp4");
        // A file of plain text under an mp4 name, which the player cannot read.
        Files.write(bad.toPath(), "not a video".getBytes());
        VAO_TrimmerVideoActivity trimmer = Robolectric.buildActivity(VAO_TrimmerVideoActivity.class,
                new Intent().putExtra("Get_First_Video", bad.getPath())).setup().get();
        assertEquals("Unable to open this video", ShadowToast.getTextOfLatestToast());
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void cancelClosesTheTrimmer() {
        VAO_TrimmerVideoActivity trimmer = open();
        trimmer.findViewById(R.id.trim_cancel).performClick();
        assertTrue(trimmer.isFinishing());
    }

    /** Opens the trimmer on the video as home does; the host prepares its VideoView. */
    private VAO_TrimmerVideoActivity open() {
        VAO_TrimmerVideoActivity trimmer = Robolectric.buildActivity(VAO_TrimmerVideoActivity.class,
                new Intent().putExtra("Get_First_Video", video.getPath())).setup().get();
        VideoView videoView = trimmer.findViewById(R.id.trim_video);
        // Robolectric does not prepare media, so the duration is set to 12000 ms to match the clip
        // and onPrepared is fired by hand with a null player.
        shadowOf(videoView).setDuration(12000);
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        return trimmer;
    }

    /** Chooses 3 s to 9 s, saves, and returns the screen opened when the cut is done. */
    private ShadowActivity.IntentForResult save(VAO_TrimmerVideoActivity trimmer) throws Exception {
        return save(trimmer, 3000, 9000);
    }

    private ShadowActivity.IntentForResult save(VAO_TrimmerVideoActivity trimmer, int start, int end) throws Exception {
        ((SeekBar) trimmer.findViewById(R.id.trim_start)).setProgress(start);
        ((SeekBar) trimmer.findViewById(R.id.trim_end)).setProgress(end);
        trimmer.findViewById(R.id.trim_save).performClick();
        // The dialog is already up right after the click, and the cut finishes later, so the
        // result must be waited for.
        assertTrue(trimmer.progressDialog.isShowing());
        // Host.idleUntil waits until the dialog is dismissed, which marks the end of the cut
        // whether it succeeded or failed.
        Host.idleUntil(() -> !trimmer.progressDialog.isShowing());
        // Returns the next activity started for a result, or null when none was started, as after
        // a failed cut.
        return shadowOf(trimmer).getNextStartedActivityForResult();
    }
}
