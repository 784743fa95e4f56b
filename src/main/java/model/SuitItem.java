package model;

/**
 * A suit picture, by its drawable id.
 */
public class SuitItem extends ImageItem {
    public SuitItem(int imageResId) {
        super(imageResId);
    }

    /**
     * Returns the same id as getResId.
     */
    public int getImageResId() {
        return getResId();
    }
}
