/*
 * Collects the colour dialog's settings through setters that each return the builder, and reads
 * them only in build. build makes a fresh ColorPickerView and wraps it in an AlertDialog. The
 * palette keeps the tapped colour, and the positive button reads it from that view when clicked,
 * then passes it to the OnColorPickedListener. Settings changed after build never reach a dialog
 * that was already built.
 */
package colordialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import colorpicker.ColorPickerView;
import colorpicker.OnColorChangedListener;

/**
 * Builds the colour dialog: a title, a ColorPickerView palette, and a positive button that hands
 * the selected colour on, and a negative one.
 */
public class ColorPickerBuilder {
    private final Context context;
    private String title, positiveText, negativeText;
    /**
     * Columns default to five. The palette divides its width and hues by this count, so it has to
     * be positive. An initialColor that is never set stays 0, which no opaque swatch equals, so no
     * ring shows until a tap.
     */
    private int initialColor, columns = 5;
    private OnColorChangedListener colorChangedListener;
    private OnColorPickedListener colorPickedListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder create(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerBuilder setInitialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * FLOWER, round swatches, is the one shape the palette has.
     */
    public ColorPickerBuilder setColorShape(ColorPickerView.ColorShape colorShape) {
        return this;
    }

    public ColorPickerBuilder setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPickerBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, OnColorPickedListener listener) {
        this.positiveText = text;
        this.colorPickedListener = listener;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        // A new palette is made on each build, starting from the initial colour, so every dialog
        // keeps its own selection.
        final ColorPickerView pickerView = new ColorPickerView(context, columns, initialColor, colorChangedListener);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(pickerView)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a picked listener, the positive button only closes the dialog,
                        // as AlertDialog buttons always do.
                        if (colorPickedListener != null) {
                            int color = pickerView.getSelectedColor();
                            // The colour is read at click time, so it is the last swatch tapped,
                            // or the initial colour if there was no tap.
                            colorPickedListener.onColorPicked(dialog, color, new Integer[]{color});
                        }
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
