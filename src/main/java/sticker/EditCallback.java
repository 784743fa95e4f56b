package sticker;

/**
 * Lets the editor screen take the selected sticker out of edit mode.
 */
public interface EditCallback {
    /**
     * Nothing is passed in; the callee clears whichever sticker it holds as selected.
     */
    void clearEdit();
}
