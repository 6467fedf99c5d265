/*
 * Static helper that returns the Executor which Context.getMainExecutor supplies for running work
 * on the main thread.
 */
package app.compat;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class ExecutorCompat {
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
