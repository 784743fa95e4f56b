/*
 * Draws one decoded bitmap through a Matrix that holds all its movement and scaling. bounds maps
 * the bitmap's rectangle through that matrix, so hit tests and edit controls follow the picture. A
 * touch-down picks a mode, later moves apply it, and the lift ends it. Selection and bringing to
 * front are left to the OperationListener.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker picture placed in a frame that the view fills. It starts in the middle. A touch on
 * the picture selects it and drags it; a touch off it passes on to the views below. In edit mode
 * a frame is drawn round the picture, with a delete control at the top left, which a tap uses, and
 * a scale control at the bottom right, which a drag uses.
 */
public class StickerView extends View {
    /**
     * DELETE and SCALE can start only in edit mode, while DRAG can start on any touch inside the
     * picture.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2, DELETE = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float controlRadius;
    /**
     * placed stops later size changes from moving the picture back to the centre.
     */
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY, lastDistance;
    private OperationListener operationListener;

    public interface OperationListener {
        void onSelected(StickerView stickerView);

        void onDelete();

        void onBringToFront(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        // Control radius is 12dp. At density 2 that is 24 pixels, and the hit area in near reaches
        // 36.
        controlRadius = 12 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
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
        super.onSizeChanged(w, h, oldw, oldh);
        // Centring happens only if setImageResource came before the view got its size. After that,
        // the first size change places it once.
        if (!placed && bitmap != null) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    /**
     * The rectangle is a new copy each time, so callers may keep it while the matrix changes.
     */
    private RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF rect = bounds();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(rect.left, rect.top, controlRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(rect.right, rect.bottom, controlRadius, paint);
        }
    }

    private boolean near(float x, float y, float cx, float cy) {
        // Hits count within one and a half control radii of the centre, a little wider than the
        // drawn circle.
        return Math.hypot(x - cx, y - cy) <= controlRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // A sticker with no picture takes no touches, so they reach the views below.
            return false;
        }
        // Computed once before the switch. postScale about this centre does not move the centre,
        // so it still holds after scaling.
        RectF rect = bounds();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete control is tested first, so where it overlaps the picture's corner, a
                // press there deletes rather than drags.
                if (inEdit && near(x, y, rect.left, rect.top)) {
                    mode = DELETE;
                } else if (inEdit && near(x, y, rect.right, rect.bottom)) {
                    mode = SCALE;
                    // The scale gesture starts from the finger's distance to the picture's centre.
                    lastDistance = (float) Math.hypot(x - rect.centerX(), y - rect.centerY());
                } else if (rect.contains(x, y)) {
                    mode = DRAG;
                    // Only a drag start selects the sticker; pressing a control does not call the
                    // listener.
                    if (operationListener != null) {
                        operationListener.onSelected(this);
                        operationListener.onBringToFront(this);
                    }
                } else {
                    mode = NONE;
                    // Returning false refuses the whole gesture, so the parent can hand it to a
                    // sticker below that contains the point.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // lastX and lastY come from the previous event, so each move adds only the new
                    // movement.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    float distance = (float) Math.hypot(x - rect.centerX(), y - rect.centerY());
                    // A zero distance would divide by zero or collapse the picture, so that step
                    // is skipped but the distance is still kept.
                    if (lastDistance > 0 && distance > 0) {
                        // Scales by the ratio of the distances, so moving from 50 to 60 pixels
                        // from the centre grows the picture by 1.2 about its centre.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, rect.centerX(), rect.centerY());
                    }
                    lastDistance = distance;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Deletion needs the finger to lift near the control too, so sliding off it
                // cancels.
                if (mode == DELETE && near(x, y, rect.left, rect.top) && operationListener != null) {
                    operationListener.onDelete();
                }
                mode = NONE;
                break;
        }
        // Stored for every event kept, including the DOWN, so the first MOVE starts from the press
        // point.
        lastX = x;
        lastY = y;
        return true;
    }
}
