/*
 * Touches a sticker view laid out at 400 by 400 with a 100 px bitmap and records the listener
 * calls. A touch outside the sticker is not consumed, and a touch inside it brings it to front and
 * selects it. In edit mode, a touch on its top right corner deletes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerViewTest {

    @Test
    public void touchesSelectAndDelete() {
        final List<String> calls = new ArrayList<>();
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Layout gives the view the 400 px size in which the sticker is centred.
        view.layout(0, 0, 400, 400);
        view.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                calls.add("delete");
            }

            @Override
            public void onSelect(StickerView stickerView) {
                calls.add("select");
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                calls.add("front");
            }
        });
        // The 100 px sticker sits in the middle: 150..250 both ways.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0)));
        // The centre point 200,200 gives front and then select, in that order.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // Delete is reached only while the view is in edit mode.
        view.setInEdit(true);
        // 250,150 is where the right and top edges of the 150..250 box meet, its top right corner.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 150, 0));
        assertEquals(Arrays.asList("front", "select", "delete"), calls);
    }
}
