package colordialog;

import android.content.DialogInterface;

/**
 * Gets the colour selected when the dialog's positive button is pressed, also as the one entry
 * of the array.
 */
public interface OnColorPickedListener {
    /**
     * From ColorPickerBuilder, selectedColors always has one entry, equal to selectedColor.
     */
    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] selectedColors);
}
