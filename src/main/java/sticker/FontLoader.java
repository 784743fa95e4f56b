/*
 * Each static getter builds a new Typeface on every call from a system family name and a style.
 * When a family is not on the device, Typeface.create falls back to the default family, so each
 * getter still returns a typeface. Callers choose among them by number.
 */
package sticker;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The text tool's eleven typefaces, made from the platform's font families and styles.
 */
public class FontLoader {
    public static Typeface getFont1(Context context) {
        // Plain default sans-serif.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getFont2(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface getFont3(Context context) {
        return Typeface.create("sans-serif", Typeface.ITALIC);
    }

    public static Typeface getFont4(Context context) {
        return Typeface.create("serif", Typeface.NORMAL);
    }

    public static Typeface getFont5(Context context) {
        // BOLD_ITALIC combines both style flags in one typeface.
        return Typeface.create("serif", Typeface.BOLD_ITALIC);
    }

    public static Typeface getFont6(Context context) {
        return Typeface.create("monospace", Typeface.NORMAL);
    }

    public static Typeface getFont7(Context context) {
        return Typeface.create("monospace", Typeface.BOLD);
    }

    public static Typeface getFont8(Context context) {
        // The light, condensed and medium families are sans-serif weights or widths, named as
        // families rather than given as styles.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getFont9(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public static Typeface getFont10(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.ITALIC);
    }

    public static Typeface getFont11(Context context) {
        // Serif italic, unlike getFont5, which is serif bold italic.
        return Typeface.create("serif", Typeface.ITALIC);
    }
}
