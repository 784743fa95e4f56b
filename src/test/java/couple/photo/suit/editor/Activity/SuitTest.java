/*
 * Opens ImageActivity with a red 40 by 40 cut-out in the first slot and a blue one in the second.
 * It then works the suit list, the arrow buttons, the cut-out switch and the save button, checking
 * the suit shown, the frame offsets and the saved composition. Saving finishes off the main
 * thread, so the save test polls with Jobs.waitFor until a next activity is started.
 */
package couple.photo.suit.editor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import couple.photo.suit.editor.R;
import couple.photo.suit.editor.Subfile.SelectionCache;

/** Jobs 5 to 7: choosing a suit, moving a cut-out and saving the composition. */
@RunWith(RobolectricTestRunner.class)
public class SuitTest {
    ImageActivity activity;

    @Before
    public void setUp() {
        // Two distinct solid colours let the save test find each cut-out's pixels in the
        // composition.
        SelectionCache.firstResult = Jobs.solid(40, 40, Color.RED);
        SelectionCache.secondResult = Jobs.solid(40, 40, Color.BLUE);
        activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        Jobs.idle();
    }

    /**
     * Compares the preview's bitmap pixel for pixel with the decoded resource.
     */
    boolean showsSuit(int resId) {
        return Jobs.shows(activity.suitPreview.getDrawable(), resId);
    }

    @Test
    public void listEntriesAndArrowsChooseTheSuitUpToEitherEnd() {
        // Starts on suit_1, and tapping entry 2 shows suit_3.
        assertTrue(showsSuit(R.drawable.suit_1));
        Jobs.tapEntry(activity.suitList, 2);
        assertTrue(showsSuit(R.drawable.suit_3));

        // Keybord steps back one, to suit_2; the next press reaches suit_1 and the one after is
        // refused with a toast.
        activity.findViewById(R.id.Keybord).performClick();
        assertTrue(showsSuit(R.drawable.suit_2));
        activity.findViewById(R.id.Keybord).performClick();
        activity.findViewById(R.id.Keybord).performClick();
        assertEquals("Please Select Next suit", ShadowToast.getTextOfLatestToast());
        assertTrue(showsSuit(R.drawable.suit_1));

        // From suit_1, the 39th press of iv_keyboard1 reaches suit_40 and the 40th is refused.
        for (int i = 0; i < 40; i++) {
            activity.findViewById(R.id.iv_keyboard1).performClick();
        }
        assertEquals("Please Select Previous suit", ShadowToast.getTextOfLatestToast());
        assertTrue(showsSuit(R.drawable.suit_40));
    }

    @Test
    public void theSwitchChoosesWhichCutOutTheFingerMoves() {
        // txtSwitch2 picks the second frame, so dragging from (10,10) to (40,30) moves it by 30
        // and 20 while firstFrame stays at 0.
        activity.findViewById(R.id.txtSwitch2).performClick();
        Jobs.drag(activity.secondFrame, 10, 10, 20, 15, 40, 30);
        Jobs.drag(activity.firstFrame, 10, 10, 20, 15, 40, 30);

        assertEquals(30f, activity.secondFrame.getTranslationX(), 0.01f);
        assertEquals(20f, activity.secondFrame.getTranslationY(), 0.01f);
        assertEquals(0f, activity.firstFrame.getTranslationX(), 0.01f);
    }

    @Test
    public void saveOpensTheEditorOnTheComposition() throws Exception {
        activity.findViewById(R.id.iv_don).performClick();
        // waitFor idles the looper and polls for up to 1000 rounds, sleeping 10 ms between them.
        Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManMotoActivity.class.getName(), next.getComponent().getClassName());
        // The composition in SelectionCache.sourceBitmap must hold both cut-outs' colours.
        assertTrue(Jobs.hasPixel(SelectionCache.sourceBitmap, Color.RED));
        assertTrue(Jobs.hasPixel(SelectionCache.sourceBitmap, Color.BLUE));

        ManMotoActivity editor = Robolectric.buildActivity(ManMotoActivity.class, next).setup().get();
        // The editor must show that same bitmap object, not a copy.
        assertEquals(SelectionCache.sourceBitmap, ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap());
    }
}
