/*
 * Drains a brush's pending queue on a low-priority thread, feeds it to the brush's progressive
 * filter and finally publishes a bitmap to the host's model. Each pass holds the brush's monitor
 * while it pulls up to 200 queued elements and applies them, flattened into one list when a
 * reusable batch list exists and singly otherwise. A second locked step decides whether to stop
 * and clears brush.worker, so the next enqueue starts a fresh worker.
 */
package app.brush;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.progressive.ProgressiveState;

import app.ui.EditorActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class BrushWorker extends Thread {
    public final ProgressiveBrush brush;
    /**
     * Reused across passes and cleared at the start of each; when null, each pass applies just one
     * polled element.
     */
    public final ArrayList<Object> batch;
    public final ProgressiveState state;
    public final EvalContext context;
    public final EditorActivity host;

    public BrushWorker(ProgressiveBrush brush, ArrayList<Object> batch, ProgressiveState state,
                EvalContext context, EditorActivity host) {
        this.brush = brush;
        this.batch = batch;
        this.state = state;
        this.context = context;
        this.host = host;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        Bitmap intermediate = null;
        Bitmap result = null;
        boolean done;

        do {
            boolean progressed;
            synchronized (brush) {
                done = false;
                if (null != batch) {
                    batch.clear();
                    Object item;
                    do {
                        item = brush.pending.poll();
                        if (null != item) {
                            batch.add(item);
                        }
                    } while (null != item && batch.size() < 200);
                    if (batch.isEmpty()) {
                        progressed = false;
                    } else {
                        ArrayList<HashMap<String, Object>> flattened = null;
                        try {
                            flattened = brush.flattenBatch(batch);
                        } catch (OutOfMemoryError error) {
                            // fall back to applying the strokes one by one
                        }
                        // Null means flattening ran out of memory, so each queued list goes to the
                        // filter on its own.
                        if (null == flattened) {
                            progressed = false;
                            for (Object stroke : batch) {
                                brush.filter.applyProgress(state, stroke, context);
                                progressed = true;
                            }
                        } else {
                            brush.filter.applyProgress(state, flattened, context);
                            progressed = true;
                        }
                    }
                } else {
                    Object item = brush.pending.poll();
                    if (null == item) {
                        progressed = false;
                    } else {
                        brush.filter.applyProgress(state, item, context);
                        progressed = true;
                    }
                }
            }

            if (progressed && state != null && state.result != null) {
                // Remembered so that a cancelled run can still publish the latest bitmap produced.
                intermediate = state.result;
            }

            synchronized (brush) {
                // A pass with no work always ends the loop, as do cancellation and another worker
                // having replaced this one.
                if (brush.cancelled || !progressed || this != brush.worker) {
                    done = true;
                }

                // Only the worker the brush still points to clears the field, so a replacement
                // worker is never detached.
                if (done && this == brush.worker) {
                    brush.worker = null;
                }
            }
            if (!progressed) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }
        } while (!done);
        if (state != null) {
            result = state.result;
        }
        // If cancelled or without a final result, the last intermediate bitmap is used; with
        // neither, the model is left unchanged.
        if (!brush.cancelled && result != null) {
            host.model.setBitmap(result);
        } else if (intermediate != null) {
            host.model.setBitmap(intermediate);
        }
    }
}
