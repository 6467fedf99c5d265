/*
 * Holds an executor, a synchronizer, a backend, a store and a clock in final fields set once by
 * the constructor, plus a static logger shared by all instances.
 */
package app.transport;

import app.runtime.TransportRuntime;

import app.sync.Synchronizer;

import app.backend.Backend;

import app.store.Store;

import app.time.Clock;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TransportComponents implements ColorUtils {
    /**
     * Named after TransportRuntime, not this class, so its records appear under that runtime's
     * logger name.
     */
    public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final Synchronizer synchronizer;
    public final Backend backend;
    public final Store store;
    public final Clock clock;

    public TransportComponents(Executor executor, Synchronizer synchronizer, Backend backend, Store store, Clock clock) {
        this.executor = executor;
        this.synchronizer = synchronizer;
        this.backend = backend;
        this.store = store;
        this.clock = clock;
    }
}
