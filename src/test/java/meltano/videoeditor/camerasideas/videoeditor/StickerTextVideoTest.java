/*
 * Covers the sticker and text screen: exporting a sticker layer onto a clip, adding and deleting
 * stickers, pictures and text, a failed export, resuming play and stopping the progress callback
 * on leave. open builds the screen on a generated clip and drains the main looper. pickSticker
 * adds the first sticker from the grid dialog, touch sends a single press to the sticker
 * container, and firstFrame decodes a clip's first frame with ffmpeg. The launcher is set up
 * before each test.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_StickerTextVideoActivity;
import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_TextEditingActivity;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class StickerTextVideoTest {
    @Before
    public void launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VAO_StickerTextVideoActivity open(File video) {
        Intent intent = new Intent().putExtra("filepath", video.getPath());
        VAO_StickerTextVideoActivity screen = Robolectric.buildActivity(VAO_StickerTextVideoActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void pickSticker(VAO_StickerTextVideoActivity screen) {
        // Grid item 0 is clicked, and the dialog must have closed once the looper is drained.
        screen.findViewById(R.id.ll_sticker).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        ((GridView) grid.findViewById(R.id.s_grid)).performItemClick(null, 0, 0);
        idle();
        assertFalse(grid.isShowing());
    }

    private static void touch(FrameLayout container, float x, float y) {
        // Only ACTION_DOWN is sent, at container coordinates; the looper is drained so the touch's
        // effect is in place before the caller checks.
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    /** The first frame of a video as rgb24 bytes. */
    private static byte[] firstFrame(File video) throws Exception {
        File raw = new File(video.getPath() + ".rgb");
        // -y lets ffmpeg overwrite a frame file left from an earlier call on the same video; one
        // frame is written as raw rgb24 next to the video.
        Host.run("ffmpeg", "-y", "-v", "error", "-i", video.getPath(), "-vframes", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    @Test
    public void doneOverlaysTheStickerLayerOntoTheVideoAndOpensTheShareScreen() throws Exception {
        File video = Host.video("watermark.mp4", 2);
        byte[] before = firstFrame(video);
        VAO_StickerTextVideoActivity screen = open(video);
        pickSticker(screen);

        screen.findViewById(R.id.afv_act_video_done).performClick();
        // The input is removed once the export succeeds, so its disappearance marks the end of the
        // run; the failed-export test relies on the same file staying.
        Host.idleUntil(() -> !video.exists());
        // 2 s of video against the screen's 3 + 2 s total.
        assertEquals("Please Wait 40 %", shadowOf(screen.progressDialog).getMessage().toString());
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.intent.getComponent().getClassName());
        File output = new File(share.intent.getStringExtra("filepath"));
        // The result goes to the share screen, stored under "Video Editor/Watermark Video".
        assertEquals(new File(Host.storage(), "Video Editor/Watermark Video"), output.getParentFile());

        // The layer PNG lies on the video from its top left corner; the sticker is all it holds.
        byte[] png = Files.readAllBytes(new File(MyApplication.getInstance().getStickerPath()).toPath());
        Bitmap layer = BitmapFactory.decodeByteArray(png, 0, png.length);
        byte[] after = firstFrame(output);
        long[] diff = new long[2];
        long[] count = new long[2];
        // The box starts inverted, with left and top at the compared size and right and bottom at
        // -1, so the first drawn pixel sets all four.
        int left = 320, right = -1, top = 240, bottom = -1;
        for (int y = 0; y < Math.min(240, layer.getHeight()); y++) {
            for (int x = 0; x < Math.min(320, layer.getWidth()); x++) {
                int alpha = layer.getPixel(x, y) >>> 24;
                if (alpha > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
                // Only fully transparent and fully opaque pixels are counted; partly transparent
                // ones blend and would fit neither side.
                if (alpha == 0 || alpha == 255) {
                    int side = alpha == 0 ? 0 : 1;
                    count[side]++;
                    // Index i points at the pixel's first colour byte in an rgb24 frame taken as
                    // 320 pixels wide, three bytes a pixel.
                    for (int i = (y * 320 + x) * 3, c = 0; c < 3; c++) {
                        diff[side] += Math.abs((before[i + c] & 255) - (after[i + c] & 255));
                    }
                }
            }
        }
        // No frame or delete handle around the sticker: the drawn part fits in its bitmap.
        Bitmap sticker = VAO_StickerTextVideoActivity.selectedStickerBitmap;
        assertTrue(count[1] > 1000 && right - left < sticker.getWidth() && bottom - top < sticker.getHeight());
        // Where the layer is empty the video must be almost unchanged, under 6 on average, and
        // where it is opaque the pixels must differ by over 100.
        assertTrue(diff[0] / (double) count[0] < 6);
        assertTrue(diff[1] / (double) count[1] > 100);
    }

    /** The host's picture reader: Robolectric's own answers a blank 100x100 bitmap for any Uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowPictures {
        /**
         * Reads the whole stream behind the Uri and decodes it, so the picked PNG keeps its real
         * size and colour; bytes that BitmapFactory cannot decode give null.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            byte[] picture = resolver.openInputStream(uri).readAllBytes();
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        }
    }

    @Test
    @Config(shadows = ShadowPictures.class)
    public void stickersPicturesAndTextAreAddedAndTheEditedOneIsDeleted() throws Exception {
        VAO_StickerTextVideoActivity screen = open(Host.video("clip.mp4", 1));
        FrameLayout container = screen.stickerContainer;
        // Width and height are read after setup, once the container is laid out, and the touch
        // points below are computed from them.
        float w = container.getWidth();
        float h = container.getHeight();
        pickSticker(screen);
        Bitmap sticker = VAO_StickerTextVideoActivity.selectedStickerBitmap;

        File picture = new File(Host.storage(), "picture.png");
        Bitmap small = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.BLUE);
        // A 20x20 opaque blue PNG is written so the picture can be found later by its colour at
        // the container's centre.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            small.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.ll_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The file Uri is returned as the picker's result, and the picture is expected as the
        // container's second child beside the sticker.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        assertEquals(2, container.getChildCount());

        // Stickers sit in the middle. The first one's handle corner is outside the 20 px picture:
        // the first is not in edit mode now, so nothing is deleted until a touch selects it.
        float handleX = (w + sticker.getWidth()) / 2;
        float handleY = (h - sticker.getHeight()) / 2;
        touch(container, handleX, handleY);
        assertEquals(2, container.getChildCount());
        // A touch inside the sticker's corner, away from the small centred picture, selects it;
        // the next touch on its handle corner then deletes it.
        touch(container, handleX - 10, handleY + 10);
        touch(container, handleX, handleY);
        assertEquals(1, container.getChildCount());
        assertEquals(1, screen.stickerViews.size());

        screen.findViewById(R.id.ll_text).performClick();
        ShadowActivity.IntentForResult text = shadowOf(screen).getNextStartedActivityForResult();
        // The editor is built from the intent the screen started, and its result code is passed
        // back, with no data, as that request's result.
        VAO_TextEditingActivity editor = Robolectric.buildActivity(VAO_TextEditingActivity.class, text.intent).setup().get();
        editor.editText.setText("Hi");
        idle();
        editor.shareButton.performClick();
        shadowOf(screen).receiveResult(text.intent, shadowOf(editor).getResultCode(), null);
        idle();
        assertEquals(2, container.getChildCount());
        Bitmap label = VAO_TextEditingActivity.resultBitmap;
        // The new text label is removed by a single touch on its handle corner, without being
        // selected first.
        touch(container, (w + label.getWidth()) / 2, (h - label.getHeight()) / 2);
        assertEquals(1, container.getChildCount());
        // With the sticker and the text gone, the centre pixel of the rendered container is the
        // blue picture.
        assertEquals(Color.BLUE, screen.captureBitmap(container).getPixel((int) w / 2, (int) h / 2));
    }

    @Test
    public void failedExportIsReportedAndKeepsTheVideo() throws Exception {
        File video = Host.video("broken.mp4", 1);
        VAO_StickerTextVideoActivity screen = open(video);
        Files.write(video.toPath(), "not a video".getBytes());
        // Intents started while opening are cleared, so the final null shows that the failed
        // export started nothing.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.afv_act_video_done).performClick();
        // Also waits on the input vanishing, the sign of success, so a run that succeeds against
        // expectation still ends the wait.
        Host.idleUntil(() -> ShadowToast.shownToastCount() > 0 || !video.exists());
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("Failed to process video", ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void playAfterPauseGoesOnFromThePausedPosition() throws Exception {
        VAO_StickerTextVideoActivity screen = open(Host.video("clip.mp4", 2));
        screen.videoView.seekTo(1500);
        screen.playPauseButton.performClick();
        assertFalse(screen.videoView.isPlaying());
        screen.playPauseButton.performClick();
        assertTrue(screen.videoView.isPlaying());
        assertEquals(1500, screen.videoView.getCurrentPosition());
    }

    @Test
    public void leavingTheScreenStopsTheProgressUpdates() throws Exception {
        Intent intent = new Intent().putExtra("filepath", Host.video("clip.mp4", 1).getPath());
        ActivityController<VAO_StickerTextVideoActivity> controller = Robolectric.buildActivity(VAO_StickerTextVideoActivity.class, intent).setup();
        VAO_StickerTextVideoActivity screen = controller.get();
        // Two taps pause and then resume, and the callback must be queued afterwards, so its
        // removal on destroy is checked against a running loop.
        screen.playPauseButton.performClick();
        screen.playPauseButton.performClick();
        assertTrue(screen.handler.hasCallbacks(screen.progressRunnable));
        controller.pause().stop().destroy();
        assertFalse(screen.handler.hasCallbacks(screen.progressRunnable));
    }
}
