/*
 * Delivers an evaluation result to a thread waiting on a shared lock. eval stores a Bitmap, or the
 * bitmap taken from a ScaledBitmap, into the result slot, and sets the done flag. The two arrays
 * act as single-element output slots shared with the waiter.
 */
package app.ui;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.ScaledBitmap;

import util.ValueCallback;

public final class BitmapEvalCallback implements ValueCallback {
    public final Object lock;
    public final boolean[] done;
    public final Bitmap[] result;

    public BitmapEvalCallback(Object lock, boolean[] done, Bitmap[] result) {
        this.lock = lock;
        this.done = done;
        this.result = result;
    }

    @Override
    public final Object eval(Object value) {
        // Writing both slots and calling notify while holding the lock lets a waiter that loops on
        // done[0] see the stored bitmap; notify outside the monitor would throw
        // IllegalMonitorStateException.
        synchronized (lock) {
            done[0] = true;
            if (value instanceof Bitmap) {
                result[0] = (Bitmap) value;
            } else if (value instanceof ScaledBitmap) {
                result[0] = ((ScaledBitmap) value).bitmap;
            }
            lock.notify();
        }
        return null;
    }
}
