package couple.photo.suit.editor.Subfile;

import android.graphics.Bitmap;

/**
 * What the screens hand on to each other. FreeCropActivity fills firstResult and secondResult
 * with the two cut-outs, ImageActivity saves its composition in sourceBitmap for ManMotoActivity,
 * and ManMotoActivity's save leaves capturedBitmap and savedImagePath for ShareActivity.
 * originalBitmap holds the photo that FreeCropActivity decoded.
 */
public class SelectionCache {
    /**
     * Static, so each value lives as long as the process and stays null until a screen sets it.
     */
    public static Bitmap firstResult, secondResult, originalBitmap, sourceBitmap, capturedBitmap;
    public static String savedImagePath;
}
