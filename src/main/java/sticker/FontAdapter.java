/*
 * Lists typefaces by drawing the same sample string in each of them, one TextView per row.
 */
package sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the sample text once in each typeface.
 */
public class FontAdapter extends ArrayAdapter<Typeface> {
    private final String sample;

    public FontAdapter(Context context, ArrayList<Typeface> typefaces, String sample) {
        super(context, 0, typefaces);
        this.sample = sample;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused. Every property is set again below, so no earlier
        // row's look carries over.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        textView.setText(sample);
        textView.setTextSize(20);
        // The size of 20 is in scaled pixels, while this padding is in raw pixels, so the padding
        // does not grow with density.
        textView.setPadding(16, 0, 16, 0);
        textView.setTypeface(getItem(position));
        return textView;
    }
}
