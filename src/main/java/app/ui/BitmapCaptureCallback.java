/*
 * Receives the result of an asynchronous preview, stores its bitmap in a shared one-element array
 * and wakes the thread waiting on the shared lock object. BookmarkFilterAdapter.drawItem creates
 * both objects and blocks on the lock.
 */
package app.ui;

import android.graphics.Bitmap;

import app.render2.Converter;

import com.bravotec.paplib.filter.ScaledBitmap;

public final class BitmapCaptureCallback implements Converter {
    public final Bitmap[] holder;
    public final Object waiter;

    public BitmapCaptureCallback(Bitmap[] holder, Object waiter) {
        this.holder = holder;
        this.waiter = waiter;
    }

    @Override
    public final Object eval(Object result) {
        if (result instanceof Bitmap) {
            holder[0] = (Bitmap) result;
        } else if (result instanceof ScaledBitmap) {
            holder[0] = ((ScaledBitmap) result).bitmap;
        }
        // Notifies even when result is neither type, so the waiter wakes with holder[0] unchanged.
        synchronized (waiter) {
            waiter.notify();
        }
        // The returned value is always null.
        return null;
    }
}
