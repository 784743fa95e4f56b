/*
 * Drives the start screen and the cut-out screen under Robolectric. Each test empties both cut-out
 * slots in SelectionCache, writes a fresh 160 by 200 green PNG, and opens FreeCropActivity on its
 * Uri. A finger traced through Jobs then drives tracing, Done, rotate and reset, and the tests
 * check the stored cut-outs, the preview and the layout. SelectionCache and CropView.points are
 * static and outlive one activity, so a test can read what an earlier screen left there. The last
 * test checks that the suit screen's banner falls back to AdMob.
 */
package couple.photo.suit.editor.Activity;

import static couple.photo.suit.editor.Activity.Jobs.GREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import couple.photo.suit.editor.R;
import couple.photo.suit.editor.Subfile.CropView;
import couple.photo.suit.editor.Subfile.SelectionCache;

/** Jobs 1 to 4 and 15: the start, and tracing, rotating and resetting on the cut-out screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndCropTest {
    /**
     * Uri string of the photo the cut-out screen opens; setUp writes a new file each run, and two
     * tests replace it before calling crop().
     */
    String photoUri;

    @Before
    public void setUp() throws Exception {
        // The slots are static, so they are cleared here; the Done tests read which slot a cut-out
        // landed in.
        SelectionCache.firstResult = null;
        SelectionCache.secondResult = null;
        photoUri = Jobs.photo(RuntimeEnvironment.getApplication(), 160, 200, GREEN);
    }

    /**
     * Passes the photo under the extra "uri_img" and idles the main looper, so work posted while
     * loading the photo is done before the test looks.
     */
    FreeCropActivity crop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class);
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class, intent.putExtra("uri_img", photoUri)).setup().get();
        Jobs.idle();
        return activity;
    }

    /**
     * A trace in the lower right of the fitted photo, which is 281 by 353, that the finger leaves
     * open: the cut closes it straight back to its start.
     */
    static void trace(FreeCropActivity activity) {
        // Runs down x=265 from y=100 to 340, left along y=340 to x=70, then up to y=200; the
        // closing edge from (70,200) back to (265,100) leaves the photo's top left outside the
        // shape.
        Jobs.drag(activity.cropView, 265, 100, 265, 220, 265, 340, 170, 340, 70, 340, 70, 270, 70, 200);
    }

    /** Opaque photo inside the trace, and the corners, outside it, cut away. */
    static void assertCutOut(Bitmap cutOut, FreeCropActivity activity) {
        // Being smaller than sourceBitmap both ways shows the cut-out was cropped and not only
        // masked.
        assertTrue(cutOut.getWidth() < activity.sourceBitmap.getWidth());
        assertTrue(cutOut.getHeight() < activity.sourceBitmap.getHeight());
        assertTrue(Jobs.hasPixel(cutOut, GREEN));
        assertTrue(Color.alpha(cutOut.getPixel(0, 0)) < 128);
        assertTrue(Color.alpha(cutOut.getPixel(cutOut.getWidth() - 1, cutOut.getHeight() - 1)) < 128);
    }

    @Test
    public void startHandsEachPickedPhotoToTheCutOutScreen() {
        // The content view's first child is the start button, and clicking it asks for any image
        // through ACTION_GET_CONTENT.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Returning a picked photo must start FreeCropActivity with that Uri under "uri_img".
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photoUri)));
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FreeCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        assertEquals(photoUri, cropIntent.getStringExtra("uri_img"));

        // When the cut-out screen returns RESULT_OK, the start screen asks for the next photo.
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void doneStoresTheTracedCutOutFirstThenSecondThenOpensTheSuits() {
        FreeCropActivity first = crop();
        trace(first);
        first.findViewById(R.id.done).performClick();
        // (170,260) lies inside the trace and must be opaque; (60,40) is above the closing edge
        // and fully clear.
        Bitmap preview = ((BitmapDrawable) first.imageView.getDrawable()).getBitmap();
        assertTrue(Color.alpha(preview.getPixel(170, 260)) > 128);
        assertEquals(0, Color.alpha(preview.getPixel(60, 40)));
        // Advancing the looper 150 ms lets Done's delayed work run before finishing and the result
        // are checked.
        shadowOf(first.getMainLooper()).idleFor(Duration.ofMillis(150));

        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertCutOut(SelectionCache.firstResult, first);
        assertNull(SelectionCache.secondResult);

        // With firstResult already filled, this second screen must store into secondResult and
        // start ImageActivity.
        FreeCropActivity second = crop();
        trace(second);
        second.findViewById(R.id.done).performClick();
        shadowOf(second.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertCutOut(SelectionCache.secondResult, second);
        assertEquals(ImageActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneWithNoTraceOnlyAsksForOne() {
        FreeCropActivity activity = crop();
        activity.findViewById(R.id.done).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(150));

        // The message appears in a text view with the id snackbar_text inside rootLayout, and no
        // cut-out is stored.
        TextView message = activity.rootLayout.findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", message.getText().toString());
        assertNull(SelectionCache.firstResult);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotateTurnsThePhotoAndStartsAFreshTrace() {
        FreeCropActivity activity = crop();
        // Sizes read before the turn; a quarter turn swaps them.
        int width = activity.cropArea.getLayoutParams().width, height = activity.cropArea.getLayoutParams().height;
        trace(activity);
        activity.findViewById(R.id.rotate).performClick();

        assertEquals(height, activity.cropArea.getLayoutParams().width);
        assertEquals(width, activity.cropArea.getLayoutParams().height);
        assertEquals(height, activity.sourceBitmap.getWidth());
        // The static trace is emptied, and cropArea still holds one child, so the turn adds no
        // second view.
        assertTrue(CropView.points.isEmpty());
        assertEquals(1, activity.cropArea.getChildCount());
    }

    /** Robolectric's screen is 320 by 470 at density 1, so a photo may grow to 319 by 410. */
    @Test
    public void aPhotoGrowsNoFurtherThanTheScreen() throws Exception {
        // 295 by 100 scaled to a height of 410 would be about 1209 wide, so the width of 319 must
        // bound it.
        photoUri = Jobs.photo(RuntimeEnvironment.getApplication(), 295, 100, GREEN);
        assertTrue(crop().sourceBitmap.getWidth() <= 320 - 1);
        // 100 by 380 scaled to a width of 319 would be about 1212 tall, so the height of 410 must
        // bound it.
        photoUri = Jobs.photo(RuntimeEnvironment.getApplication(), 100, 380, GREEN);
        assertTrue(crop().sourceBitmap.getHeight() <= 470 - 60);
    }

    @Test
    public void aPhotoThatCannotBeOpenedClosesTheCutOutScreen() {
        // A Uri to a file that was never written must close the screen with a toast.
        photoUri = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")).toString();
        assertTrue(crop().isFinishing());
        assertEquals("Image can not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsTheTraceAndThePreview() {
        FreeCropActivity activity = crop();
        trace(activity);
        assertFalse(CropView.points.isEmpty());
        // Applying the mask first gives reset a preview to clear; afterwards the preview's
        // drawable holds a null bitmap.
        activity.applyMask(CropView.isInsideMode());
        activity.findViewById(R.id.reset).performClick();

        assertTrue(CropView.points.isEmpty());
        assertNull(((BitmapDrawable) activity.imageView.getDrawable()).getBitmap());
    }

    @Test
    public void aFailedFacebookBannerGivesWayToAnAdMobBanner() {
        // Gives ImageActivity a cut-out in the first slot. The Facebook banner's loadAd posts
        // onError to the main looper, Jobs.idle delivers it, and the container then holds one
        // AdMob AdView.
        SelectionCache.firstResult = Jobs.solid(20, 20, GREEN);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        Jobs.idle();
        LinearLayout container = activity.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }
}
