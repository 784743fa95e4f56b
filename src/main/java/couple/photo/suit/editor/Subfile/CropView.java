package couple.photo.suit.editor.Subfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at its own pixel size from the top left, so touch coordinates are bitmap
 * pixels, and records the finger's trace in points. Each new CropView starts a fresh trace.
 */
public class CropView extends View {
    /**
     * Static so the trace can be read once the view is gone. Each new CropView replaces the list
     * rather than clearing it, so a reference taken earlier keeps the old trace.
     */
    public static List<Point> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
    }

    /**
     * The cut keeps what lies inside the trace; nothing in the app offers the outside.
     */
    public static boolean isInsideMode() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is no scaling, so parts of a bitmap larger than the view are off screen and cannot
        // be traced.
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        // The path is left open and drawn as a line.
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new down adds to the same trace, so separate strokes are joined by a straight line.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Points are truncated to whole pixels. They can be negative or past the bitmap if the
            // finger leaves the view.
            points.add(new Point((int) event.getX(), (int) event.getY()));
            invalidate();
        }
        return true;
    }
}
