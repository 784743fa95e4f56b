/*
 * Wraps each drawable id in an ImageItem, keeping the order, so the base adapter shows stickers
 * like any other picture list.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.ImageItem;

/**
 * One thumbnail per sticker picture, given by drawable id.
 */
public class StickerAdapter extends ImageAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, items(stickerIds));
    }

    /**
     * Runs inside the super call, before the object exists, so it has to be static. An empty id
     * list gives an empty adapter.
     */
    private static ArrayList<ImageItem> items(ArrayList<Integer> stickerIds) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (Integer id : stickerIds) {
            items.add(new ImageItem(id));
        }
        return items;
    }
}
