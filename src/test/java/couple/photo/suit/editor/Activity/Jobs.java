package couple.photo.suit.editor.Activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: a photo the run makes, a finger on the screen, and waiting for the
 * app's background work.
 */
class Jobs {
    /** A photo of one colour, written as a PNG; returns its Uri. */
    static String photo(Context context, int width, int height, int color) throws Exception {
        Bitmap bitmap = solid(width, height, color);
        // The nanosecond name makes each call write a new file rather than overwrite one an
        // earlier call wrote, as when one test makes two photos.
        File file = new File(context.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel keeps exactly the colour that hasPixel compares with
            // ==.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    static void drag(View view, float... xy) {
        // xy holds x, y pairs and needs at least one; with a single pair the finger goes down and
        // up on the same spot.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool, so the view must not keep it after dispatch.
        event.recycle();
    }

    /** Taps the list's entry at the position, which must be on the screen. */
    static void tapEntry(AdapterView<?> list, int position) {
        // Children count from the first visible entry; an entry off the screen gives null here.
        View entry = list.getChildAt(position - list.getFirstVisiblePosition());
        tap(list, (entry.getLeft() + entry.getRight()) / 2f, (entry.getTop() + entry.getBottom()) / 2f);
    }

    /**
     * Runs what is due on the main thread. A list's scroll posts itself until its time is up, so
     * the clock moves on a millisecond a task.
     */
    static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 tries 10 ms apart, about ten seconds, for work on other threads; the sleep
        // gives them time to run.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Whether the drawable shows the drawable resource's picture. */
    static boolean shows(Drawable drawable, int resId) {
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId);
        // Anything other than a BitmapDrawable is false; sameAs needs equal size, config and
        // pixels.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }

    static boolean hasPixel(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The whole ARGB value must match, alpha included.
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    static final int GREEN = Color.rgb(0, 200, 0);
}
