/*
 * Receives a rendering result and hands it to a waiting thread. The bitmap goes into slot 0 of the
 * shared array, and then one waiter on the shared lock is notified. Both modes behave the same way
 * and always return null.
 */
package app.ui;

import android.graphics.Bitmap;

import app.render2.Converter;
import com.bravotec.paplib.filter.ScaledBitmap;

public final class BitmapResultCallback implements Converter {
    public final int mode;
    public final Bitmap[] results;
    public final Object lock;

    public BitmapResultCallback(Bitmap[] results, Object lock, int mode) {
        this.mode = mode;
        this.results = results;
        this.lock = lock;
    }

    private final Object storeResult(Object result) {
        if (result instanceof Bitmap) {
            this.results[0] = (Bitmap) result;
        } else if (result instanceof ScaledBitmap) {
            this.results[0] = ((ScaledBitmap) result).bitmap;
        }
        // notify needs the monitor, so the lock is taken here. results[0] is written before the
        // wake-up. A result that is neither a Bitmap nor a ScaledBitmap still wakes the waiter,
        // with the slot left as it was.
        synchronized (this.lock) {
            this.lock.notify();
        }
        return null;
    }

    @Override // app.render2.Converter
    public final Object eval(Object result) {
        switch (this.mode) {
            case 0:
                return storeResult(result);
            default:
                if (result instanceof Bitmap) {
                    this.results[0] = (Bitmap) result;
                } else if (result instanceof ScaledBitmap) {
                    this.results[0] = ((ScaledBitmap) result).bitmap;
                }
                synchronized (this.lock) {
                    this.lock.notify();
                }
                return null;
        }
    }
}
