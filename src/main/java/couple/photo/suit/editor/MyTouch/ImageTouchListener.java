package couple.photo.suit.editor.MyTouch;

/**
 * Drags and pinch-scales the editor's photo.
 */
public class ImageTouchListener extends TouchListener {
    public ImageTouchListener() {
        // Always enabled, so this listener takes every touch on its view.
        super(true);
    }
}
