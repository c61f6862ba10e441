/*
 * Drives the text editor screen through Robolectric. The share button must refuse empty or blank
 * text with a toast and keep the screen open. Once text, a font and a colour are chosen, it must
 * finish with RESULT_OK and leave a bitmap in the static resultBitmap field. That bitmap must be
 * cropped tighter than the text box and drawn only in the chosen colour.
 */
package meltano.videoeditor.camerasideas.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import meltano.videoeditor.camerasideas.videoeditor.MainClass.VAO_TextEditingActivity;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class TextEditingTest {
    @Test
    public void tickNeedsTextAndReturnsItCroppedInTheChosenColour() {
        // The launcher is built, set up and dropped, so its startup has run before the editor is
        // created.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        VAO_TextEditingActivity editor = Robolectric.buildActivity(VAO_TextEditingActivity.class).setup().get();
        editor.shareButton.performClick();
        assertEquals("PLASE ENTER TEXT", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Text of spaces only is refused the same way.
        ShadowToast.reset();
        editor.editText.setText("   ");
        editor.shareButton.performClick();
        assertEquals("PLASE ENTER TEXT", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.editText.setText("Hi");
        editor.fontGrid.performItemClick(null, 0, 0);
        // Position 4 of the colour grid is the one the pixel check below expects to be Color.BLUE.
        editor.colorGrid.performItemClick(null, 4, 4);
        // Runs what the grid clicks posted to the main looper, so both choices are in place before
        // the share click.
        shadowOf(Looper.getMainLooper()).idle();
        editor.shareButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        Bitmap text = VAO_TextEditingActivity.resultBitmap;
        // Both sides must be strictly smaller than the edit box, which holds only when the result
        // is cropped to the drawn text rather than copied from the whole box.
        assertTrue(text.getWidth() < editor.editText.getWidth() && text.getHeight() < editor.editText.getHeight());
        int opaque = 0;
        for (int y = 0; y < text.getHeight(); y++) {
            for (int x = 0; x < text.getWidth(); x++) {
                int pixel = text.getPixel(x, y);
                // Partly transparent edge pixels are skipped; only fully opaque ones must equal
                // the colour exactly.
                if (Color.alpha(pixel) == 255) {
                    assertEquals(Color.BLUE, pixel);
                    opaque++;
                }
            }
        }
        // More than 50 opaque pixels keeps a blank or near blank bitmap from passing the colour
        // loop with nothing to check.
        assertTrue(opaque > 50);
    }
}
