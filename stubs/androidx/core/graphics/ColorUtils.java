// Stand-in for androidx.core.graphics.ColorUtils (AndroidX core).
package androidx.core.graphics;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** Relative luminance of an opaque-treated colour, 0 for black to 1 for white. */
    public static double calculateLuminance(int color) {
        return Color.luminance(color | 0xff000000);
    }
}
