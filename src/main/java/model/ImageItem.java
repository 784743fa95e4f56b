package model;

/**
 * A picture in one of the editor's lists, by its drawable id.
 */
public class ImageItem {
    /**
     * Final, so an item always shows the same picture.
     */
    private final int resId;

    public ImageItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
