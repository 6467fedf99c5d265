/*
 * Wraps another ImageSource and forwards size, planes, format and frame info to it unchanged,
 * while adding close notification. Listeners registered with addCloseListener are kept in a set
 * guarded by lock, and close shuts the delegate before telling each listener, passing this wrapper
 * rather than the delegate.
 */
package app.filter;

import app.image.ValueHolder;

import java.util.HashSet;

public abstract class ForwardingWrapper implements ImageSource {

    public final ImageSource delegate;

    public final Object lock;

    /**
     * Raw set of CloseListener; read or change it only while holding lock.
     */
    public final HashSet closeListeners;

    public ForwardingWrapper(final ImageSource delegate) {
        super();
        this.delegate = delegate;
        lock = new Object();
        closeListeners = new HashSet();
    }

    @Override
    public int getWidth() {
        return this.delegate.getWidth();
    }

    @Override
    public int getHeight() {
        return this.delegate.getHeight();
    }

    public final void addCloseListener(CloseListener listener) {
        Object lock = this.lock;
        synchronized (lock) {
            this.closeListeners.add(listener);
        }
    }

    @Override
    public void close() {
        try {
            this.delegate.close();
            // Listeners are copied under the lock and called outside it, so callbacks run without
            // holding the lock and a listener added meanwhile cannot disturb the loop. If
            // delegate.close throws, no listener is told.
            HashSet<CloseListener> intermediate;
            synchronized (this.lock) {
                intermediate = new HashSet<CloseListener>(this.closeListeners);
            }
            for (CloseListener listener : intermediate) {
                listener.onClosed(this);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final ValueHolder[] getPlanes() {
        return this.delegate.getPlanes();
    }

    @Override
    public FrameInfo getInfo() {
        return this.delegate.getInfo();
    }

    @Override
    public final int getFormat() {
        return this.delegate.getFormat();
    }

    // Rethrows any exception without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
