/*
 * Captures theme-derived settings once at construction. It reads a boolean and three integers from
 * the context through ViewSizer by numeric resource id, with defaults of false and 0, and it also
 * reads the display density. It stores everything in final fields.
 */
package app.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.theme.ViewSizer;

public final class ThemeResources {

    public static final int ROUNDED_SCALE;

    public final boolean flagEnabled;
    public final int intValue1;
    public final int intValue2;
    public final int intValue3;
    public final float density;

    static {
        // Math.round(5.1000000000000005) gives 5, so ROUNDED_SCALE is 5.
        double value = 5.1000000000000005;
        ROUNDED_SCALE = (int) Math.round(value);
    }

    public ThemeResources(Context context) {
        boolean flag = ViewSizer.getBoolean(context, 2130969013, false);
        int val1 = ViewSizer.getInt(context, 2130969012, 0);
        int val2 = ViewSizer.getInt(context, 2130969011, 0);
        int val3 = ViewSizer.getInt(context, 2130968876, 0);

        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // This is the Android logical density factor, 1.0 on a 160 dpi baseline screen.
        float density = metrics.density;

        this.flagEnabled = flag;
        this.intValue1 = val1;
        this.intValue2 = val2;
        this.intValue3 = val3;
        this.density = density;
    }
}
