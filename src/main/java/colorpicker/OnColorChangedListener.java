package colorpicker;

/**
 * Told each time a swatch is tapped.
 */
public interface OnColorChangedListener {
    /**
     * color is the opaque swatch just tapped. This runs before, and without, any OK.
     */
    void onColorChanged(int color);
}
