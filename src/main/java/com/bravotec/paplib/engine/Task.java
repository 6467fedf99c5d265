/*
 * Tracks the weighted progress of a job and relays progress and errors to registered listeners.
 * Subclasses implement run, declare named items with relative time weights, then report per-item
 * progress as they go. Each report recomputes the weighted average and pushes it to every
 * listener, and reportProgress throws once the task is canceled so run can unwind. Locking
 * progress freezes both item declarations and progress reports.
 */
package com.bravotec.paplib.engine;

import com.bravotec.util.Log;

import java.util.HashMap;
import java.util.HashSet;

public abstract class Task {
    public interface Listener {
        void notifyError(String error);

        void notifyProgress(float progress);
    }

    /**
     * One unit of work: timeLoad is its weight in the overall figure, and progress is its reported
     * fraction.
     */
    protected static class Item {
        public Item(float timeLoad) {
            this.timeLoad = timeLoad;
        }

        public float timeLoad = 0;
        public float progress = 0;
    }

    public static final String TAG = Task.class.toString();

    public int activeCount = 0;
    protected boolean progressLocked = false;
    protected int priority = 0;
    protected boolean canceled = false;

    protected HashMap<String, Item> taskItems = new HashMap<String, Item>();
    protected HashSet<Listener> listeners = new HashSet<Listener>();

    public abstract void run();

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void cancel() {
        // The flag is set before the hook runs, so onCancel sees isCanceled as true.
        canceled = true;
        onCancel(null);
    }

    public void cancel(String reason) {
        canceled = true;
        onCancel(reason);
    }

    /**
     * Declaring an existing name again replaces that item and resets its progress to zero.
     */
    public void declareTaskItem(String name, float timeLoad) {
        if(progressLocked)
            return;
        taskItems.put(name, new Item(timeLoad));
    }

    public boolean hasTaskItem(String name) {
        return taskItems.containsKey(name);
    }

    public float getOverallProgress() {
        // Weighted mean: weights 1 and 3 with progress 1.0 and 0.0 give (1*1 + 3*0) / 4 = 0.25.
        // With no items or a total weight of zero this is 0/0, which yields NaN.
        float overall = 0, totalWeight = 0;
        for (Item item: taskItems.values()) {
            totalWeight += item.timeLoad;
            overall += item.timeLoad * item.progress;
        }
        return overall / totalWeight;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void lockProgress() {
        progressLocked = true;
    }

    /**
     * Empty hook for subclasses; reason is null when the no-argument cancel is used.
     */
    public void onCancel(String reason) {

    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized void reportError(String error) {
        for (Listener listener : listeners) {
            listener.notifyError(error);
        }
    }

    public void reportProgress(String item, float progress) {
        if(progressLocked)
            return;

        Item ti = taskItems.get(item);
        // An unknown name only logs a warning; listeners are still notified with the unchanged
        // average.
        if (null != ti)
            ti.progress = progress;
        else
            Log.w(TAG, "---- reportProgress on " + item + " does not exist");
        float overall = getOverallProgress();
        // Iterating under the monitor keeps addListener and removeListener from changing the set
        // mid-loop.
        synchronized (this) {
            for (Listener listener : listeners)
                listener.notifyProgress(overall);
        }
        // Checked after notifying, so listeners get the last value before the exception unwinds
        // run.
        if (canceled) {
            throw new TaskCanceledException();
        }
    }

    /**
     * Like reportProgress but also returns the cancel state.
     *
     * @return true if the task has been canceled
     */
    public boolean reportProgressAndContinue(String item, float progress) {
        // When progress is unlocked and the task is canceled, reportProgress throws before this
        // line is reached.
        reportProgress(item, progress);
        return isCanceled();
    }

    /**
     * Like reportProgress but never throws a cancellation exception.
     */
    public void reportProgressNoException(String item, float progress) {
        // Same steps as reportProgress without the final cancel check.
        if (progressLocked)
            return;

        Item ti = taskItems.get(item);
        if (null != ti)
            ti.progress = progress;
        else
            Log.w(TAG, "---- reportProgress on " + item + " does not exist");
        float overall = getOverallProgress();
        synchronized (this) {
            for (Listener listener : listeners)
                listener.notifyProgress(overall);
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void unlockProgress() {
        progressLocked = false;
    }
}
