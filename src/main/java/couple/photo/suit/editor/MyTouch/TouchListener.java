package couple.photo.suit.editor.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * When enabled, one finger drags the view it is set on and two fingers pinch to scale it. When
 * not, touches are left alone.
 */
public class TouchListener implements View.OnTouchListener {
    private final boolean enabled;
    private float lastX, lastY, startSpan, startScale;

    public TouchListener(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            // Returning false leaves the touch to the view's own handling.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger.
                // Coordinates local to the view would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch is measured from this moment. A third finger restarts it, using the
                // first two fingers.
                startSpan = span(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Two fingers at the same point give a zero span. In that case scaling waits
                    // for the next finger down.
                    if (startSpan > 0) {
                        // Scale is relative to the start of the pinch: a span going from 100 to
                        // 150 at start scale 2 gives 3. Copying X to Y keeps the aspect.
                        view.setScaleX(startScale * span(view, event) / startSpan);
                        view.setScaleY(view.getScaleX());
                    }
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view carries on the drag from where it is now.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX belongs to the finger that lifts. The kept finger's offset, in view
                // units, is scaled to screen units so the drag does not jump.
                lastX = event.getRawX() + (event.getX(kept) - event.getX()) * view.getScaleX();
                lastY = event.getRawY() + (event.getY(kept) - event.getY()) * view.getScaleY();
                break;
        }
        return true;
    }

    /**
     * The distance between the first two fingers on the screen. Their coordinates are the view's
     * own, which its scale shrinks.
     */
    private static float span(View view, MotionEvent event) {
        // Fingers 50 apart in view units on a view at scale 2 are 100 px apart on screen.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
