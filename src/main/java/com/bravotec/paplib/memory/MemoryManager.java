/*
 * Retries a task that throws OutOfMemoryError. Between tries it asks every registered
 * MemoryFreeable to shrink, then forces a garbage collection and waits for it to end. The two
 * lists are changed under this object's lock, while attempt and freeMemory work on copies, so
 * callbacks run without the lock held. When the last try fails, the listeners are told first and
 * then the optional callback runs.
 */
package com.bravotec.paplib.memory;

import com.bravotec.util.Log;
import com.bravotec.util.TypedFunction0;

import java.util.ArrayList;

/**
 * Runs memory-hungry work. When the work runs out of memory, the registered memory users give
 * part of their memory back, the garbage is collected and the work is tried again.
 */
public class MemoryManager {
    public static final String TAG = MemoryManager.class.toString();

    public interface Listener {
        /** The work could not be done even after freeing memory. */
        void taskFailed(int priority, String message);
    }

    /**
     * Both lists are changed only under the object's lock, and readers copy them before iterating.
     */
    protected final ArrayList<MemoryFreeable> memoryUsers = new ArrayList<>();
    protected final ArrayList<Listener> listeners = new ArrayList<>();

    public synchronized void addMemoryUser(MemoryFreeable user) {
        memoryUsers.add(user);
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Runs task, freeing memory and trying again after each OutOfMemoryError, up to priority
     * further times; each round frees a larger share (1/2, 3/4, ...). When every try failed, the
     * listeners are told, onFailure runs (if any) and null is returned.
     */
    public <T> T attempt(TypedFunction0<T> task, int priority, Runnable onFailure) {
        String message = null;
        // The task runs at most priority + 1 times, so priority 0 means a single try.
        for (int round = 0; round <= priority; round++) {
            try {
                return task.eval();
            } catch (OutOfMemoryError e) {
                message = e.getMessage();
                Log.w(TAG, "Out of memory, round " + round + ": " + message);
                // Worked numbers: round 0 frees 1 - 1/2 = 0.5, round 1 frees 1 - 1/4 = 0.75 and
                // round 2 frees 0.875; memory is also freed after the last failed try.
                freeMemory(1.0f - 1.0f / (2 << round));
            }
        }
        ArrayList<Listener> list;
        synchronized (this) {
            list = new ArrayList<>(listeners);
        }
        for (Listener l : list)
            l.taskFailed(priority, message);
        if (onFailure != null)
            onFailure.run();
        return null;
    }

    /** Asks every memory user to free the given fraction of its memory, then collects garbage. */
    public void freeMemory(float ratio) {
        ArrayList<MemoryFreeable> users;
        synchronized (this) {
            users = new ArrayList<>(memoryUsers);
        }
        for (MemoryFreeable user : users)
            user.freeMemory(ratio);
        // Collection runs on its own thread, and join blocks the caller until it finishes.
        GcThread gc = new GcThread("MemoryManager.gc");
        gc.start();
        try {
            gc.join();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
