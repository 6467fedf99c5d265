/*
 * Adapts evaluator callbacks to a bitmap consumer. Partial and final results are both unwrapped to
 * a Bitmap, either directly or from a ScaledBitmap, and passed with their filter to callback. Any
 * other value, and every evaluation error, goes to errorHandler, or is dropped when no handler was
 * given.
 */
package app.ui;

import android.graphics.Bitmap;

import app.eval.FilterLockHolder;
import app.render2.BiConsumer;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Value;

public final class BitmapEvalListener extends MultithreadedEvaluator.EvalListener {
    public final BiConsumer callback;
    public final FilterLockHolder errorHandler;

    /**
     * errorHandler may be null, but callback is called without a check, so it must be non-null
     * once a bitmap arrives.
     */
    public BitmapEvalListener(BiConsumer callback, FilterLockHolder errorHandler) {
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onEvalPartialResult(Filter filter, String name, Value value) {
        // A plain Bitmap is checked before ScaledBitmap. A null value fails both checks and is
        // reported with "null" in the message.
        if (value.getValue() instanceof Bitmap) {
            callback.accept(filter, (Bitmap) value.getValue());
        } else if (value.getValue() instanceof ScaledBitmap) {
            callback.accept(filter, ((ScaledBitmap) value.getValue()).bitmap);
        } else if (errorHandler != null) {
            errorHandler.reportError(filter, "partial result not a bitmap:" + value.getValue());
        }
    }

    @Override
    public void onEvalError(Filter filter, String name, String error) {
        if (errorHandler != null) {
            errorHandler.reportError(filter, error);
        }
    }

    /**
     * Uses the same unwrapping as partial results; only the error message prefix differs.
     */
    @Override
    public void onEvalResult(Filter filter, String name, Value result) {
        if (result.getValue() instanceof Bitmap) {
            callback.accept(filter, (Bitmap) result.getValue());
        } else if (result.getValue() instanceof ScaledBitmap) {
            callback.accept(filter, ((ScaledBitmap) result.getValue()).bitmap);
        } else if (errorHandler != null) {
            errorHandler.reportError(filter, "result not a bitmap:" + result.getValue());
        }
    }
}
