/*
 * Draws one bitmap inside bounds and moves it by touch. onSizeChanged fits it, centred, into the
 * view, and onDraw paints it, adding a frame and a corner handle while inEdit is true. Each press
 * is decided on its down event: a down on the handle deletes, a down inside raises and selects,
 * and a down outside is passed on. Later moves shift bounds by the finger's step. The bitmap is
 * read on the first size change and the listener on the first press, so both are set before then.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker bitmap that is dragged by touch; in edit mode it has a frame and a delete handle on
 * its top right corner.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private final RectF bounds = new RectF();
    private final Paint framePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        // The radius is 12 dp, for example 36 px at density 3; the frame stroke is 2 dp.
        this.handleRadius = 12 * getResources().getDisplayMetrics().density;
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        this.framePaint.setColor(Color.WHITE);
        this.handlePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The sticker starts in the middle, at most half the view wide and high.
        float scale = Math.min(1f, Math.min(w / 2f / this.bitmap.getWidth(), h / 2f / this.bitmap.getHeight()));
        // Example: a 400x200 bitmap in a 600x1000 view gives scale min(1, min(0.75, 2.5)) = 0.75,
        // so it is drawn 300x150 at (150,425)-(450,575). The cap of 1 keeps small bitmaps from
        // being enlarged. Bounds are reset on every size change.
        float width = this.bitmap.getWidth() * scale;
        float height = this.bitmap.getHeight() * scale;
        this.bounds.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null source rect draws the whole bitmap, scaled into bounds.
        canvas.drawBitmap(this.bitmap, null, this.bounds, null);
        if (this.inEdit) {
            canvas.drawRect(this.bounds, this.framePaint);
            // The handle is centred on the top right corner, so half of it lies outside the frame.
            canvas.drawCircle(this.bounds.right, this.bounds.top, this.handleRadius, this.handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The handle is tested first, so a press on its part outside the frame still deletes.
            // Its hit area is a circle of handleRadius around the corner.
            if (this.inEdit && Math.hypot(x - this.bounds.right, y - this.bounds.top) <= this.handleRadius) {
                this.operationListener.onDelete();
                return true;
            }
            // A touch beside the sticker goes on to the views below it.
            if (!this.bounds.contains(x, y)) {
                return false;
            }
            // Raises this view among its siblings, then tells the listener it was raised and
            // selected.
            bringToFront();
            this.operationListener.onBringToFront(this);
            this.operationListener.onSelect(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves only arrive after a down that returned true, so lastX and lastY hold the
            // previous point. From (100,100) to (110,95), the bounds shift by (10,-5).
            this.bounds.offset(x - this.lastX, y - this.lastY);
            invalidate();
        }
        // Updated for every event that gets this far, including the up.
        this.lastX = x;
        this.lastY = y;
        return true;
    }
}
