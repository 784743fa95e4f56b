/*
 * Hands the suits to the base adapter in a new list, which is possible because every SuitItem is
 * an ImageItem.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.ImageItem;
import model.SuitItem;

/**
 * One thumbnail per suit picture.
 */
public class SuitAdapter extends ImageAdapter {
    public SuitAdapter(Context context, ArrayList<SuitItem> suits) {
        super(context, new ArrayList<ImageItem>(suits));
    }
}
