/*
 * Lets a thread block on an evaluation. The caller shares one-element arrays and a lock; either
 * callback fills them, then sets finished[0] and notifies under the lock, so a waiter should test
 * finished[0] while holding the lock.
 */
package com.bravotec.paplib.engine;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Value;

/**
 * EvalListener that stores the result Bitmap or error message and wakes
 * threads waiting on the lock.
 */
public final class EvalWaiter extends MultithreadedEvaluator.EvalListener {

    public final Bitmap[] resultBitmap;

    public final Object lock;

    public final boolean[] finished;

    public final String[] errorMessage;

    public EvalWaiter(Bitmap[] resultBitmap, Object lock, boolean[] finished, String[] errorMessage) {
        super();
        this.resultBitmap = resultBitmap;
        this.lock = lock;
        this.finished = finished;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onEvalError(Filter filter, String text, String message) {
        // The message is stored before the lock is taken, so a waiter that sees finished[0] set
        // under the lock also sees the message.
        errorMessage[0] = message;
        synchronized (lock) {
            finished[0] = true;
            lock.notify();
        }

    }

    @Override
    public void onEvalResult(Filter filter, String text, Value result) {
        // A null result, or a value that is neither a Bitmap nor a ScaledBitmap, still ends the
        // wait but leaves resultBitmap[0] as the caller set it.
        if (null != result) {
            var o = result.getValue();
            if (o instanceof Bitmap)
                resultBitmap[0] = (Bitmap) o;
            else if (o instanceof ScaledBitmap)
                resultBitmap[0] = ((ScaledBitmap) o).bitmap;
        }
        synchronized (lock) {
            finished[0] = true;
            lock.notify();
        }
    }
}
