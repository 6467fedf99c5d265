/*
 * Base for brushes that queue stroke data and apply it to a progressive filter off the UI thread.
 * enqueue offers each batch to the pending queue and starts a BrushWorker only if none is running,
 * and that worker drains the queue through the subclass's flattenBatch. start must run before
 * strokes arrive, because subclasses pass the stored activity to enqueue.
 */
package app.brush;

import android.support.v4.media.session.b_2;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.progressive.Progressive;
import com.bravotec.paplib.filter.progressive.ProgressiveState;

import app.ui.EditorActivity;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class ProgressiveBrush extends b_2 {
    public static final String TAG = ProgressiveBrush.class.toString();

    public final Progressive filter;
    public ProgressiveState state;
    public EditorActivity activity;
    public final boolean live;
    public final LinkedBlockingQueue<Object> pending = new LinkedBlockingQueue<Object>();
    /**
     * Guarded by this brush's monitor both here and in the worker; null means no worker is
     * running.
     */
    public BrushWorker worker = null;
    public boolean cancelled = false;

    public ProgressiveBrush(Progressive filter, boolean live) {
        this.filter = filter;
        this.live = live;
    }

    public final void enqueue(EditorActivity activity, ArrayList<HashMap<String, Object>> batch) {
        if (!cancelled) {
            // Captured now, so the worker keeps the state current at its start even if the field
            // later changes.
            ProgressiveState currentState = state;
            ArrayList<Object> strokes = null;
            try {
                strokes = new ArrayList<Object>(200);
            } catch (OutOfMemoryError e) {
                // the worker then takes one stroke at a time
            }

            EvalContext context = new EvalContext();
            context.memoryManager = activity.memoryManager;
            context.interaction = this;

            synchronized (this) {
                // Offering and checking worker under one lock lets a running worker pick up this
                // batch rather than a second thread starting.
                pending.offer(batch);
                if (worker == null) {
                    worker = new BrushWorker(this, strokes, currentState, context, activity);
                    worker.setPriority(Thread.MIN_PRIORITY);
                    worker.start();
                }
            }
        }
    }

    public abstract ArrayList<HashMap<String, Object>> flattenBatch(ArrayList<Object> batch);

    public void start(EditorActivity activity) {
        Logger2.log(TAG, ">>>>>>>>>>>>>>>>>>>>>>> PROGRESSIVE START");
        this.activity = activity;
        activity.queuePreview((Filter) filter, Filter.PRIORITY_1, this);
    }
}
