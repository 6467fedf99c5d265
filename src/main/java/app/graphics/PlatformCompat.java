/*
 * Static wrappers around Android platform calls for receiver registration, autofill, colour-space
 * enum lookups and bitmap creation with an explicit colour space.
 */
package app.graphics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.view.View;

public abstract class PlatformCompat {
    public static void registerReceiver(Context context, final BroadcastReceiver receiverBase, IntentFilter intentFilter, int flags) {
        context.registerReceiver(receiverBase, intentFilter, flags);
    }

    public static void setImportantForAutofill(View autofillView) {
        autofillView.setImportantForAutofill(1);
    }

    public static void registerBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // Passing a broadcast permission means only senders holding that permission can deliver to
        // this receiver. The null scheduler keeps delivery on the main thread.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static int displayP3Id() {
        // Returns the enum ordinal, so the number depends on the declaration order of
        // ColorSpace.Named.
        return ColorSpace.Named.DISPLAY_P3.ordinal();
    }

    public static int extendedSrgbId() {
        return ColorSpace.Named.EXTENDED_SRGB.ordinal();
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
        // No DisplayMetrics are passed, so the bitmap gets no density from a display.
        return Bitmap.createBitmap(null, width, height, config, hasAlpha, colorSpace);
    }
}
