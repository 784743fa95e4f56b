/*
 * Turns a list of picture items into list rows. Each row is an ImageView showing the item's
 * drawable. A recycled row is reused only when it is already an ImageView.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import model.ImageItem;

/**
 * One thumbnail per picture.
 */
public class ImageAdapter extends ArrayAdapter<ImageItem> {
    public ImageAdapter(Context context, ArrayList<ImageItem> items) {
        // The layout id is 0 because getView builds every row itself and never inflates a layout.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setImageResource(getItem(position).getResId());
        return imageView;
    }
}
