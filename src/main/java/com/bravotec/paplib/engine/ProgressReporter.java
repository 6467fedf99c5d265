/*
 * Tracks named, weighted tasks and pushes their weighted average to listeners on every update.
 * Subclasses implement run and register tasks with addTask before reporting on them.
 * reportProgress also acts as a cancellation point: once cancel has been called, it throws
 * CancelledException after notifying listeners, while updateProgress only notifies. Adding
 * listeners and notifying them share the instance lock.
 */
package com.bravotec.paplib.engine;

import com.bravotec.util.Log;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ProgressReporter {
    public static final String TAG = ProgressReporter.class.toString();
    public int activeCount = 0;
    public boolean cancelled = false;
    public final HashMap<String, WeightedProgress> tasks = new HashMap<>();
    public final HashSet<ProgressListener> listeners = new HashSet<>();

    public abstract void run();

    public final synchronized void addListener(ProgressListener pl) {
        listeners.add(pl);
    }

    public final void cancel() {
        cancelled = true;
        // onCancelled receives null here; subclasses may override it to react.
        onCancelled(null);
    }

    public void onCancelled(String tag) {
        // override if necessary
    }

    public final void addTask(String name, float weight) {
        WeightedProgress wc = new WeightedProgress();
        wc.weight = weight;
        tasks.put(name, wc);
    }

    /**
     * Weighted mean of task progress: weights 1 and 3 at progress 1.0 and 0.5 give (1.0 + 1.5) / 4
     * = 0.625. With no tasks, or weights that sum to zero, the float division gives NaN.
     */
    public final float computeProgress() {
        float total = 0;
        float total_weight = 0;
        for (WeightedProgress wc : tasks.values()) {
            total_weight += wc.weight;
            total += wc.weight * wc.progress;
        }
        return total / total_weight;
    }

    public final void reportProgress(String name, float p) {
        WeightedProgress wc = tasks.get(name);
        if (wc != null) {
            wc.progress = p;

        } else {
            // An unknown name only logs a warning; listeners are still notified with the unchanged
            // total.
            Log.w(TAG, "---- reportProgress on " + name + " does not exist");
        }
        float total = computeProgress();
        synchronized (this) {
            for (ProgressListener pl : listeners) {
                pl.onProgress(total);
            }
        }
        // The check runs after listeners are notified, so the latest progress is delivered before
        // the exception unwinds the caller.
        if (cancelled) {
            throw new CancelledException();
        }
    }

    public final void updateProgress(String name, float p) {
        WeightedProgress wc = tasks.get(name);
        if (wc != null) {
            wc.progress = p;
        } else {
            Log.w(TAG, "---- reportProgress on " + name + " does not exist");
        }
        float total = computeProgress();
        synchronized (this) {
            for (ProgressListener pl : listeners) {
                pl.onProgress(total);
            }
        }
    }
}
