/*
 * Draws a grid of colour circles with no stored list of colours. colorAt computes each swatch from
 * its column and row, and drawing, measuring and touch all use the same square cell, the width
 * divided by columns. The selected colour is the only changing state: a lifted finger picks a
 * cell, stores its colour, redraws and tells the listener.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of round swatches: one hue a column, as many columns as asked for, and a few shades of
 * each hue down the rows. A tap selects a swatch, which is drawn with a ring. The initial colour
 * is selected until a tap.
 */
public class ColorPickerView extends View {
    /**
     * Each row is a saturation and value pair for HSV: pale, then full, then two darker shades.
     * Their count sets the number of rows.
     */
    private static final float[][] SHADES = {{0.35f, 1f}, {0.7f, 1f}, {1f, 0.8f}, {1f, 0.5f}};

    public enum ColorShape {
        FLOWER
    }

    private final int columns;
    private final OnColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;

    public ColorPickerView(Context context, int columns, int initialColor, OnColorChangedListener listener) {
        super(context);
        this.columns = columns;
        this.selectedColor = initialColor;
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int colorAt(int column, int row) {
        // Hues spread evenly over the circle. With 5 columns, columns 0 to 4 get hues 0, 72, 144,
        // 216 and 288.
        return Color.HSVToColor(new float[]{column * 360f / columns, SHADES[row][0], SHADES[row][1]});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is four cells of integer width. For example, width 500 with 5 columns gives 100
        // times 4, which is 400.
        setMeasuredDimension(width, width / columns * SHADES.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getWidth() / (float) columns;
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < SHADES.length; row++) {
                float cx = (column + 0.5f) * size, cy = (row + 0.5f) * size;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colorAt(column, row));
                canvas.drawCircle(cx, cy, size * 0.4f, paint);
                // The ring needs an exact match, so a colour that no cell computes is never
                // ringed.
                if (colorAt(column, row) == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(size * 0.08f);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawCircle(cx, cy, size * 0.46f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = getWidth() / (float) columns;
            // Clamping keeps a lift outside the grid, such as a negative x or one past the last
            // row, on the nearest edge cell.
            int column = Math.min(columns - 1, Math.max(0, (int) (event.getX() / size)));
            int row = Math.min(SHADES.length - 1, Math.max(0, (int) (event.getY() / size)));
            selectedColor = colorAt(column, row);
            invalidate();
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        // Returning true for every event, down included, is what makes the later ACTION_UP arrive
        // at all.
        return true;
    }
}
