/*
 * Static helpers that chain work onto futures, attach completion callbacks, and read results.
 * addCallback queues a kind-0 DispatchRunnable on the future, and that runnable passes the value
 * or failure to the callback. getDone and getUninterruptibly perform that read while preserving
 * the thread's interrupt status.
 */
package app.tasks;

import app.callback.CompleterCallback;
import app.glitch.ui.ActionRunnable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class FutureUtils {
    public static H.b_2 transformWith(U3.a_2 futureT, H.a_2 fn,
                                      Executor executor) {
        // The result future holds fn and the input and is registered on the input with the
        // executor, so it returns before the input completes.
        H.b_2 resultFuture = new H.b_2(fn, futureT);
        futureT.a(resultFuture, executor);
        return resultFuture;
    }

    public static void addCallback(boolean defend, U3.a_2 futureTA, H1.i_2 call,
                                   G.a_2 exec) {
        // getClass makes a null input, callback or executor fail immediately with
        // NullPointerException.
        futureTA.getClass();
        call.getClass();
        exec.getClass();
        futureTA.a(new DispatchRunnable(futureTA, 0, new CompleterCallback(call, 1)), exec);
        // With defend set, a kind-17 ActionRunnable holding the input is registered on the
        // callback's list c, using the executor from C5.a_2.o(), only when that list exists.
        if (defend) {
            ActionRunnable cancelInput = new ActionRunnable(17, futureTA);
            G.a_2 directExecutor = C5.a_2.o();
            H1.h_2 listeners = call.c;
            if (listeners != null) {
                listeners.a(cancelInput, directExecutor);
            }
        }
    }

    public static Object getDone(U3.a_2 futureU) throws ExecutionException {
        boolean done = futureU.isDone();
        j3.f_2.x("Future was expected to be done, " + futureU, done);
        return getUninterruptibly(futureU);
    }

    public static Object getUninterruptibly(Future futureW) throws ExecutionException {
        // z records an interrupt that arrived during get. The call is retried until it returns or
        // throws something else, and the interrupt flag is restored before returning or
        // rethrowing.
        boolean z = false;
        while (true) {
            try {
                Object v = futureW.get();
                if (!z) {
                    return v;
                }
                Thread.currentThread().interrupt();
                return v;
            } catch (InterruptedException e) {
                z = true;
            } catch (Throwable th) {
                if (z) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
    }

    public static H.k_2 immediateFuture(Object obj) {
        // null maps to the shared V instance rather than a new object.
        if (obj == null) {
            return H.k_2.V;
        }
        return new H.k_2(0, obj);
    }

    public static U3.a_2 ensureFuture(U3.a_2 futureT) {
        // A future that is already done is returned as is; a pending one is wrapped.
        if (futureT == null) {
            throw new NullPointerException();
        } else if (futureT.isDone()) {
            return futureT;
        } else {
            return android.support.v4.media.session.b_2.r(new H.g_2(futureT, 1));
        }
    }
}
