/*
 * Adds a setText that sets text, typeface and colour together. The view moves by changing its
 * translation by the finger's movement in screen coordinates.
 */
package couple.photo.suit.editor.Subfile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The text shown over the photo, in the chosen typeface and colour. A finger drags it.
 */
public class StickerTextView extends TextView {
    float lastX, lastY;

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, Typeface typeface, int color) {
        setText(text);
        setTypeface(typeface);
        setTextColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because changing the translation moves the view under
        // the finger, which would shift view-local ones.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // The last point is stored on every event, so a DOWN sets the starting point and the first
        // MOVE does not jump.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
