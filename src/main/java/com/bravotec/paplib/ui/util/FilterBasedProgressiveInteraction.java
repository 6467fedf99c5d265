/*
 * Applies a progressive filter step by step in response to UI events. runProgressiveInteraction
 * queues each delta and, while holding the instance lock, starts one low-priority background
 * thread if none is running. That thread drains the queue, batching up to 200 deltas for mergeArgs
 * when the subclass allows merging, and applies them to the shared ProgressiveState. When an
 * iteration finds nothing, the interaction is cancelled or the thread has been replaced, the loop
 * ends and the latest or last good bitmap, if any, goes to the activity's model. A second path
 * runs one delta as a task on the evaluator's "main" queue.
 */
package com.bravotec.paplib.ui.util;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.progressive.Progressive;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.Log;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An interaction reacting to a UI event: applies a progressive filter for the specified arguments.
 * Events arriving while a progression step is evaluated are queued and consumed by a single
 * background thread, merged together when the arguments allow it.
 *
 * The evaluation stops as soon as the interaction is cancelled.
 */
public class FilterBasedProgressiveInteraction extends ProgressiveInteraction {

    public static final String TAG = FilterBasedProgressiveInteraction.class.toString();
    public Progressive filter;
    protected ProgressiveState state;
    /**
     * Unbounded queue: callers of runProgressiveInteraction add deltas and the interaction thread
     * removes them.
     */
    protected BlockingQueue deltas = new LinkedBlockingQueue();
    protected PapActivity activity;
    /**
     * Null while no consumer thread runs; it is set and cleared only under the instance lock. A
     * worker that no longer matches this field stops after its current step.
     */
    protected Thread interactionThread = null;
    /**
     * Set by stop; the worker checks it under the instance lock on each iteration, so a cancel
     * ends the loop after the step in progress.
     */
    protected boolean cancelled = false;

    public boolean live = false;


    public FilterBasedProgressiveInteraction(Progressive filter) {
        super();
        this.filter = filter;
    }

    public FilterBasedProgressiveInteraction(Progressive filter, boolean live) {
        super();
        this.filter = filter;
        this.live = live;

    }


    public Filter getFilter() {
        // The cast assumes the Progressive instance is also a Filter; otherwise it throws
        // ClassCastException.
        return (Filter) filter;
    }


    public ProgressiveState getState() {
        return state;
    }


    /**
     * Subclasses return true to make the worker collect deltas in batches and pass them to
     * mergeArgs; with false it applies one delta per iteration.
     */
    public boolean hasMergeableArgs() {
        return false;
    }

    // if not mergeable return null
    public Object mergeArgs(ArrayList<Object> deltas) {
        // A null result makes the worker apply every delta in the batch separately.
        return null;
    }


    public static final int OOM = 10001;

    protected void runProgressiveInteraction(final PapActivity activity, Object delta) {
        if (cancelled) {
            return;
        }
        // Captured at call time. Only the call that creates the thread decides which state that
        // thread updates; later calls just enqueue their delta.
        final ProgressiveState fState = state;
        ArrayList mergeableDeltas = null;
        if (hasMergeableArgs()) {
            try {
                // If this allocation fails, the worker falls back to unmerged,
                // one-delta-per-iteration mode.
                mergeableDeltas = new ArrayList(200);
            } catch (OutOfMemoryError err) {
                mergeableDeltas = null;
            }
        }
        final ArrayList currentDeltas = mergeableDeltas;

        // evaluation context shared by the interaction thread
        final EvalContext context = new EvalContext();
        context.memoryManager = activity.getMemoryManager();
        context.interaction = this;

        // trigger thread and offer deltas
        synchronized (this) {
            // Enqueueing and the null check share the lock the worker uses to clear
            // interactionThread, so a new thread starts only once the old one has detached.
            deltas.offer(delta);
            if (interactionThread == null) {
                interactionThread = new Thread() {
                    public void run() {
                        long start = System.currentTimeMillis();
                        boolean finished = false;
                        Bitmap lastGoodResult = null;
                        do {
                            boolean success = false;

                            // The queue is thread-safe and currentDeltas is only used by this
                            // thread, so deltas are drained and applied without holding the lock.
                            {
                                if (currentDeltas != null) {
                                    currentDeltas.clear();
                                    // drain at most 200 queued deltas
                                    Object delta;
                                    // Example: with 250 deltas queued, this iteration takes 200
                                    // and the next iteration takes the remaining 50.
                                    do {
                                        delta = FilterBasedProgressiveInteraction.this.deltas.poll();
                                        if (delta != null) {
                                            currentDeltas.add(delta);
                                        }
                                    } while ((delta != null) && (currentDeltas.size() < 200));

                                    if (!currentDeltas.isEmpty()) {
                                        Object allDeltas;
                                        try {
                                            allDeltas = mergeArgs(currentDeltas);
                                        } catch (OutOfMemoryError err) {
                                            allDeltas = null;
                                        }
                                        // Null comes from a non-mergeable subclass or from an
                                        // OutOfMemoryError while merging.
                                        if (allDeltas == null) {
                                            for (Object d : currentDeltas) {
                                                ((Progressive) getFilter()).applyProgress(fState, d, context);
                                                success = true;
                                            }
                                        } else {
                                            ((Progressive) getFilter()).applyProgress(fState, allDeltas, context);
                                            success = true;
                                        }
                                    }
                                } else {
                                    Object deltaObject = FilterBasedProgressiveInteraction.this.deltas.poll();
                                    if (deltaObject != null) {
                                        ((Progressive) getFilter()).applyProgress(fState, deltaObject, context);
                                        success = true;
                                    }
                                }
                            }
                            // Keeps the last non-null bitmap so that something can still be
                            // published after a cancel or after a step that leaves the result
                            // null.
                            if (success) {
                                if (fState != null && fState.result != null) {
                                    lastGoodResult = fState.result;
                                }
                            }
                            synchronized (FilterBasedProgressiveInteraction.this) {
                                // The loop ends on a cancel, on an iteration that applied nothing,
                                // or when this thread has been replaced.
                                finished = cancelled || (success == false)
                                        ||
                                        (this != interactionThread);
                                if (finished) {
                                    if (this == interactionThread) {
                                        interactionThread = null;
                                    }
                                }
                            }

                            // Reached only after an empty iteration, which has already set
                            // finished, so this just pauses briefly before the thread exits.
                            if (!success) {
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                }
                            }
                        } while (!finished);
                        Bitmap result = fState != null ? fState.result : null;

                        // After a cancel or a null final result, only the remembered bitmap is
                        // published; if there is none, the model is left unchanged.
                        if (cancelled || result == null) {
                            if (lastGoodResult != null) {
                                activity.getModel().setResult(lastGoodResult);
                            }
                        } else {
                            activity.getModel().setResult(result);

                        }
                    }
                };
                // Minimum priority keeps this background work from competing with the UI thread.
                interactionThread.setPriority(Thread.MIN_PRIORITY);
                interactionThread.start();
            }
        }
    }

    /**
     * Computes the interaction step on the "main" queue of the multi-threaded evaluator.
     */
    protected void runProgressiveInteractionOnMultithreadedEvaluator(final PapActivity activity, final Object delta) {
        // An empty task that exists only to obtain the activity's default evaluation context.
        Task dummyTask = new Task() {
            public void run() {
            }
        };
        final EvalContext evalContext = activity.getDefaultEvalContext(dummyTask);
        final ProgressiveState fState = state;
        MultithreadedEvaluator.EvalTask evalTask =
                activity.getModel().mEvaluator.new EvalTask(evalContext, null) {
                    @Override
                    public void run(BlockingQueue queue) {
                        // applies the delta on the state
                        ((Progressive) FilterBasedProgressiveInteraction.this.getFilter()).applyProgress(fState, delta, evalContext);
                        // Reads the result straight from the state captured when this method was
                        // called, even if setState or stop has replaced the field since.
                        Bitmap result = fState.result;
                        if (result != null) {
                            activity.getModel().setResult(result);
                        }
                    }
                };
        // The step runs on the evaluator's queue named "main" instead of on the dedicated
        // interaction thread.
        activity.getModel().mEvaluator.runOnQueue("main", evalTask);

    }


    public void setState(ProgressiveState state) {
        this.state = state;
    }

    /**
     * Do nothing by default.
     */
    public void swap() {

    }

    public void start(PapActivity activity) {
            this.activity = activity;
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>> PROGRESSIVE START");
            // Passes this interaction along with the filter, so the activity's computation can
            // refer back to it.
            activity.computeBitmap((Filter) filter, Filter.PRIORITY_1, this);
    }

    /**
     * Cancels the interaction unless the current filter instance has finished,
     * and drops the state.
     */
    public void stop(boolean currentFilterInstanceFinished) {
        if (!currentFilterInstanceFinished) {
            // A finished instance keeps its current cancel flag; the state is dropped in both
            // cases, while a running worker keeps its own captured reference.
            cancelled = true;
        }
        state = null;
    }


}
