/*
 * Drives the audio video mixer screen in Robolectric from end to end. Before each test,
 * LauncherActivity is built so that LauncherActivity.adConfig is filled, and the mixer is opened
 * on a video path passed as the filepath extra. mix plays the whole song round trip: Add music
 * starts VAO_SongEditActivity for a result, and that activity's chooser request is answered with a
 * file Uri. Its result is then fed back to the mixer, and the test waits until the VideoView plays
 * a file: Uri. The tests check views, storage, toasts and started activities after Done, Remove,
 * Back, a cancelled pick and a song that cannot be mixed.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_AudioVideoMixerActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

/**
 * The Robolectric runner shadows activities, views, toasts and dialogs inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVideoMixerTest {
    private File video;
    /**
     * Kept so that a test can drive the mixer through pause, stop and destroy.
     */
    private ActivityController<VAO_AudioVideoMixerActivity> controller;
    private Activity mixer;
    private VideoView videoView;

    @Before
    public void openMixer() throws Exception {
        // Built only for the side effect of filling LauncherActivity.adConfig; the activity itself
        // is not kept.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        video = Host.video("clip.mp4", 2);
        controller = Robolectric.buildActivity(VAO_AudioVideoMixerActivity.class,
                new Intent().putExtra("filepath", video.getPath())).setup();
        mixer = controller.get();
        videoView = mixer.findViewById(R.id.video_loader);
    }

    /** Add music, the song picker answered with a real song, and the mix run to its end; the mixed file. */
    private File mix() throws Exception {
        pickSong(Host.song("tune.mp3", 1));
        // Before mixing, the VideoView holds the bare video path with no scheme, as the Remove
        // test checks. A file: Uri therefore marks the mixed output.
        Host.idleUntil(() -> shadowOf(videoView).getVideoURIString().startsWith("file:"));
        return new File(Uri.parse(shadowOf(videoView).getVideoURIString()).getPath());
    }

    /** Add music, the song picker answered with the song. */
    private void pickSong(File song) {
        mixer.findViewById(R.id.add_music).performClick();
        // getNextStartedActivityForResult removes the request from the queue, so it is answered
        // exactly once.
        Intent songRequest = shadowOf(mixer).getNextStartedActivityForResult().intent;
        assertEquals(VAO_SongEditActivity.class.getName(), songRequest.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(VAO_SongEditActivity.class, songRequest).setup().get();
        // The picker asks through a chooser, and the real GET_CONTENT intent sits in the chooser's
        // EXTRA_INTENT.
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent audio = ask.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, audio.getAction());
        assertEquals("audio/*", audio.getType());
        // Runs the picker's onActivityResult, which turns the file Uri into a path and a song name
        // in VideoUtils, sets RESULT_OK and finishes.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's own result code and intent go to the mixer, as if the system had returned
        // them.
        shadowOf(mixer).receiveResult(songRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedSongIsMixedWithTheVideoAndPlayed() throws Exception {
        File mixed = mix();
        assertEquals("tune.mp3", ((TextView) mixer.findViewById(R.id.music_name)).getText().toString());
        assertTrue(mixer.findViewById(R.id.music_name_change_delete).isShown());
        assertEquals(View.GONE, mixer.findViewById(R.id.add_music).getVisibility());
        // ffprobe prints one csv line per stream, so the mix must hold exactly two streams: h264
        // video, then mp3 audio.
        assertEquals("h264,video\nmp3,audio\n", Host.run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,codec_type", "-of", "csv=p=0", mixed.getPath()));
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void deleteMusicRemovesTheMixAndGoesBackToTheVideo() throws Exception {
        File mixed = mix();
        mixer.findViewById(R.id.delete_music).performClick();
        // Remove deletes the mixed file and puts the original path back in the player.
        assertFalse(mixed.exists());
        assertTrue(mixer.findViewById(R.id.add_music).isShown());
        assertFalse(mixer.findViewById(R.id.music_name_change_delete).isShown());
        assertEquals(video.getPath(), shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());

        // Done after Remove answers as with no song: nothing moved.
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
        // This folder, named app_name under the storage root, is where Done saves; it must not
        // have been created.
        assertFalse(new File(Host.storage(), mixer.getString(R.string.app_name)).exists());
    }

    @Test
    public void doneWithoutSongOnlyToasts() {
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
        // No dialog appears either.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(Host.storage(), mixer.getString(R.string.app_name)).exists());
    }

    @Test
    public void doneMovesTheMixIntoTheToolFolderAndShares() throws Exception {
        File mixed = mix();
        mixer.findViewById(R.id.video_done).performClick();
        // The move and share are not done by the time the click returns, so the test idles until a
        // started activity is queued.
        Host.idleUntil(() -> shadowOf(mixer).peekNextStartedActivityForResult() != null);
        Intent share = shadowOf(mixer).getNextStartedActivityForResult().intent;
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        // The expected path is <storage>/<app_name>/<audioVideoMixerLabel>/<mix name>, so the mix
        // keeps its file name when moved.
        File saved = new File(Host.storage(), mixer.getString(R.string.app_name) + "/"
                + MyApplication.audioVideoMixerLabel + "/" + mixed.getName());
        assertEquals(saved.getPath(), share.getStringExtra("filepath"));
        assertTrue(saved.length() > 0);
        // The working file is gone, so it was moved, not copied.
        assertFalse(mixed.exists());

        // When the share screen returns OK, the mixer passes OK on to its own caller and finishes.
        shadowOf(mixer).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(mixer).getResultCode());
        assertTrue(mixer.isFinishing());
    }

    @Test
    public void backDeletesTheWorkingFileAndReturnsOk() throws Exception {
        File mixed = mix();
        // Back with a mix present deletes the mix yet still returns RESULT_OK.
        mixer.onBackPressed();
        assertFalse(mixed.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(mixer).getResultCode());
        assertTrue(mixer.isFinishing());
    }

    @Test
    public void cancelledSongPickChangesNothing() {
        mixer.findViewById(R.id.add_music).performClick();
        Intent songRequest = shadowOf(mixer).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(VAO_SongEditActivity.class, songRequest).setup().get();
        // The chooser is answered with RESULT_CANCELED and no data, which takes the picker's else
        // branch.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // The mixer receives the same cancel, and the screen must stay exactly as it was opened.
        shadowOf(mixer).receiveResult(songRequest, Activity.RESULT_CANCELED, null);
        assertTrue(mixer.findViewById(R.id.add_music).isShown());
        assertEquals(video.getPath(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void songThatCannotBeMixedIsReportedAndRemoved() throws Exception {
        // A WAV song cannot be copied into an MP4 as it is, so ffmpeg fails.
        shadowOf(mixer).clearNextStartedActivities();
        // The started-activity queue is emptied first, so the null check at the end covers only
        // what Done starts.
        pickSong(Host.song("tune.wav", 1));
        // Waits for either outcome, so a mix that wrongly succeeds fails the assertion below
        // instead of hanging.
        Host.idleUntil(() -> ShadowToast.shownToastCount() > 0 || shadowOf(videoView).getVideoURIString().startsWith("file:"));
        assertEquals("Failed to process video", ShadowToast.getTextOfLatestToast());
        assertTrue(mixer.findViewById(R.id.add_music).isShown());
        assertEquals(video.getPath(), shadowOf(videoView).getVideoURIString());
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
        // Done after a failed mix starts no activity.
        assertNull(shadowOf(mixer).getNextStartedActivityForResult());
    }

    @Test
    public void playAfterPauseGoesOnFromThePausedPosition() {
        // Seeking before the first tap means the second tap must resume from 1500 ms, not from 0.
        videoView.seekTo(1500);
        // The first tap pauses, so the mixer is already playing once it is set up.
        mixer.findViewById(R.id.play_pause).performClick();
        assertFalse(videoView.isPlaying());
        mixer.findViewById(R.id.play_pause).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(1500, videoView.getCurrentPosition());
    }

    @Test
    public void leavingTheScreenStopsTheProgressUpdates() throws Exception {
        // handler and progressUpdater are looked up by those names, so renaming either field in
        // the mixer breaks this test.
        Handler handler = (Handler) Host.field(mixer, "handler");
        assertTrue(handler.hasCallbacks((Runnable) Host.field(mixer, "progressUpdater")));
        // Runs the full teardown, after which no progressUpdater callback may remain queued.
        controller.pause().stop().destroy();
        assertFalse(handler.hasCallbacks((Runnable) Host.field(mixer, "progressUpdater")));
    }
}
