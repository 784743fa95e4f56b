/*
 * Runs ManMotoActivity under Robolectric over a 200 by 160 source bitmap, which the asserts expect
 * to be GREEN everywhere. Each test drives one tool through clicks, taps and drags from the Jobs
 * helpers, idling between steps, then reads the views, the cache or the started intents. The
 * colour tests go through the real dialog and palette. The eraser and share tests build the next
 * activity from the intent or cache the editor left behind.
 */
package couple.photo.suit.editor.Activity;

import static couple.photo.suit.editor.Activity.Jobs.GREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import colorpicker.ColorPickerView;
import couple.photo.suit.editor.R;
import couple.photo.suit.editor.Subfile.SelectionCache;
import sticker.StickerView;

/** Jobs 8 to 14: the editor's tools, erasing, saving and sharing. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    ManMotoActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built, so the editor starts from this picture.
        SelectionCache.sourceBitmap = Jobs.solid(200, 160, GREEN);
        activity = Robolectric.buildActivity(ManMotoActivity.class).setup().get();
        Jobs.idle();
    }

    void click(int id) {
        // Idling after every click lets work the click posted run before anything is asserted.
        activity.findViewById(id).performClick();
        Jobs.idle();
    }

    /** Taps a swatch in the open colour dialog, then its OK; returns the colour tapped. */
    static int pickColour(float x, float y) {
        // The latest dialog is the one the previous click opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView palette = findPalette(dialog.getWindow().getDecorView());
        Jobs.tap(palette, x, y);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        // The palette's selection is read after OK, so it is the same value the positive button
        // passed on.
        return palette.getSelectedColor();
    }

    /**
     * Depth-first search of the dialog's views. It returns null only if no palette is anywhere in
     * the tree.
     */
    static ColorPickerView findPalette(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPalette(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backgroundIsAPictureOrAPlainColour() {
        click(R.id.bg);
        assertEquals(View.VISIBLE, activity.frameListLayout.getVisibility());
        Jobs.tapEntry(activity.bgList, 2);
        assertTrue(Jobs.shows(activity.backgroundView.getBackground(), R.drawable.bg_2));

        click(R.id.bg_color);
        // On a palette whose cells are wider than 30 pixels, this lands in the top-left cell: hue
        // 0 with the first shade, a pale red, so it cannot be opaque white.
        int colour = pickColour(30, 30);
        assertNotEquals(0xFFFFFFFF, colour);
        assertEquals(colour, ((ColorDrawable) activity.backgroundView.getBackground()).getColor());
    }

    @Test
    public void overlayIsShownAtTheSeekBarsOpacity() {
        click(R.id.overlay);
        Jobs.tapEntry(activity.overlayList, 1);
        assertTrue(Jobs.shows(activity.overlayImage.getDrawable(), R.drawable.over1));
        activity.overlaySeekBar.setProgress(65);
        // Progress 65 must give an opacity of 0.1, which pins how the seek bar is mapped.
        assertEquals(0.1f, activity.overlayImage.getAlpha(), 0.001f);
    }

    /** Draws the sticker and reads whether its delete control shows at the picture's top left. */
    static boolean inEdit(StickerView sticker, float left, float top) {
        // The sticker is drawn at its laid-out size so pixel coordinates match its own touch
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        // The delete control is a red circle centred on the picture's top-left corner, so red
        // there means edit mode is on.
        return bitmap.getPixel((int) left, (int) top) == Color.RED;
    }

    @Test
    public void stickersArePlacedSelectedMovedAndDeleted() {
        click(R.id.sticker);
        Jobs.tapEntry(activity.stickerList, 0);
        StickerView first = activity.selectedSticker;
        assertEquals(first, activity.mainFrame.getChildAt(activity.mainFrame.getChildCount() - 1));
        // These expect a 48 pixel square sticker picture centred in its frame, so its top-left
        // corner is half the spare width and height in.
        float left = (first.getWidth() - 48) / 2f, top = (first.getHeight() - 48) / 2f;
        assertTrue(inEdit(first, left, top));
        // Dragging from the picture's centre, 24 past its corner, to 36 before it moves the
        // picture 60 pixels left, hence the shift below.
        Jobs.drag(activity.mainFrame, left + 24, top + 24, left - 36, top + 24);
        left -= 60;

        Jobs.tapEntry(activity.stickerList, 1);
        StickerView second = activity.selectedSticker;
        // Adding a second sticker takes the first out of edit mode. The second sits at the old
        // centre, 60 to the right.
        assertFalse(inEdit(first, left, top));
        assertTrue(inEdit(second, left + 60, top));

        // The tap is left of the second picture, which spans from left+60 to left+108, so the
        // second refuses it and the first gets it and is selected.
        Jobs.tap(activity.mainFrame, left + 24, top + 24);
        assertEquals(first, activity.selectedSticker);
        assertTrue(inEdit(first, left, top));
        // Selecting the first brings it to the front, so it moves to the end of the two-sticker
        // list.
        assertEquals(first, activity.stickerViews.get(1));

        // A tap on the first sticker's top-left corner presses and lifts on its delete control,
        // which removes it from the frame and the list.
        Jobs.tap(activity.mainFrame, left, top);
        assertEquals(-1, activity.mainFrame.indexOfChild(first));
        assertFalse(activity.stickerViews.contains(first));
    }

    @Test
    public void textIsShownInTheChosenFontAndColourAndEmptyTextLeavesIt() {
        click(R.id.text);
        activity.textEdit.setText("Hello");
        Jobs.tapEntry(activity.fontList, 1);
        click(R.id.t_color);
        int colour = pickColour(30, 30);
        // The font and colour chosen before OK are what the text view must show.
        click(R.id.t_ok);

        assertEquals("Hello", activity.stickerTextView.getText().toString());
        assertEquals(activity.fontTypefaces.get(1), activity.stickerTextView.getTypeface());
        assertEquals(colour, activity.stickerTextView.getCurrentTextColor());
        assertEquals(View.GONE, activity.textLayout.getVisibility());

        click(R.id.text);
        assertEquals(View.VISIBLE, activity.textLayout.getVisibility());
        // A second OK with no new text entered keeps the earlier text and still hides the text
        // panel.
        click(R.id.t_ok);
        assertEquals("Hello", activity.stickerTextView.getText().toString());
        assertEquals(View.GONE, activity.textLayout.getVisibility());
    }

    @Test
    public void eraserClearsThePhotoUnderTheFinger() {
        click(R.id.eraser);
        // The eraser is started for a result, and that same intent is reused below to return the
        // result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EraseActivity eraser = Robolectric.buildActivity(EraseActivity.class, intent).setup().get();
        Jobs.idle();
        // Three points along row 80 in bitmap pixels, mapped into view coordinates by the image
        // matrix, the reverse of what EraseActivity does. This expects the view to have no
        // padding.
        float[] stroke = {20, 80, 100, 80, 180, 80};
        eraser.imageView.getImageMatrix().mapPoints(stroke);
        Jobs.drag(eraser.imageView, stroke);
        // Before Done, erasing changes only the copy, so the editor's source still shows GREEN
        // under the stroke.
        assertEquals(GREEN, ManMotoActivity.sourceBitmap.getPixel(100, 80));
        eraser.findViewById(R.id.erase_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());

        // Delivering the OK result makes the editor show the erased copy.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) activity.mainImage.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(100, 80)));
        // Cleared along the stroke, including near its start at x 20.
        assertEquals(0, Color.alpha(shown.getPixel(30, 80)));
        // 70 pixels above and below the stroke stay untouched, beyond the brush's half-width.
        assertEquals(GREEN, shown.getPixel(100, 10));
        assertEquals(GREEN, shown.getPixel(100, 150));
    }

    @Test
    public void doneSavesAJpegAndLeadsOnToSharing() throws Exception {
        click(R.id.done);
        // The save finishes later, so the test waits for the done panel rather than checking right
        // away.
        Jobs.waitFor(() -> activity.saveDoneLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.saveProgressLayout.getVisibility());

        File saved = new File(SelectionCache.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), saved.getParentFile());
        // The file name is eight digits, an underscore, six digits and .jpeg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG keeps the captured picture's width and height.
        assertEquals(SelectionCache.capturedBitmap.getWidth(), jpeg.getWidth());
        assertEquals(SelectionCache.capturedBitmap.getHeight(), jpeg.getHeight());

        activity.saveButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndLeadsNowhere() throws Exception {
        // A file stands where the picture folder goes, so the folder cannot be made.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        click(R.id.done);
        // The failure shows up only as a toast, so the test waits for that text.
        Jobs.waitFor(() -> "Image not saved".equals(ShadowToast.getTextOfLatestToast()));
        // No path is left behind, so ShareActivity has no file to send.
        assertNull(SelectionCache.savedImagePath);
        assertFalse(activity.saveDialog.isShowing());
    }

    @Test
    public void shareShowsTheSavedPictureAndSendsTheFile() throws Exception {
        // A real JPEG is written in the cache folder so the shared Uri points at an existing file.
        File saved = new File(activity.getCacheDir(), "saved.jpeg");
        SelectionCache.capturedBitmap = Jobs.solid(50, 40, GREEN);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            SelectionCache.capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        SelectionCache.savedImagePath = saved.getPath();

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView shown = share.findViewById(R.id.share_image);
        // The share screen shows the very bitmap from the cache, not a copy.
        assertEquals(SelectionCache.capturedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, so the checks read it from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
