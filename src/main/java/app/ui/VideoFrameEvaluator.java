/*
 * Supplies the encoder with one bitmap per requested time. It maps the time to an eased progress
 * value, picks or blends the bookmark filters at that position, asks the activity to render the
 * filter, and blocks until the shared lock is notified. It returns null once the export is
 * cancelled and throws if no bitmap was produced.
 */
package app.ui;

import android.graphics.Bitmap;

import app.helpers.GeneratorFilterModel;
import app.render2.Transform;

import locking.FilterLockHolder;
import frames.FrameHolder;
import logging.Logger2;

import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;

public final class VideoFrameEvaluator implements Transform {
    public final VideoExportTask exporter;

    public final Filter[] filters;
    public final GeneratorFilterModel filterModel;

    public VideoFrameEvaluator(VideoExportTask exporter, Filter[] filters, GeneratorFilterModel filterModel) {
        this.exporter = exporter;
        this.filters = filters;
        this.filterModel = filterModel;
    }

    @Override
    public final Object eval(Object input) {
        // The easing below assumes time runs from 0 to 1.
        Double time = (Double)input;

        final String TAG = ProgressReporter.TAG;

        Logger2.debug(TAG, "******** VIDEO: eval(" + time + ")");

        if (exporter.cancelled) {
            return null;
        }

        Object sync = new Object();
        Bitmap[] result = new Bitmap[] { null };

        // quadratic ease-in and ease-out, linear in between
        float x = time.floatValue();
        // Half of bitrateProgress as a fraction: a value of 40 gives edge 0.2 at each end.
        float edge = exporter.project.bitrateProgress / 100.0f / 2.0f;
        float progress;
        if (edge == 0.0f) {
            progress = x;
        } else {
            // m makes the three pieces meet and end at 1: edge 0.2 gives m = 3.125, so x = 0.2
            // gives 0.125, x = 0.5 gives 0.5 and x = 0.8 gives 0.875. Edge 0 is handled separately
            // because m would divide by zero.
            float m = 1.0f / ((edge - edge * edge) * 2.0f);
            if (x < edge) {
                progress = m * x * x;
            } else if (x > 1.0f - edge) {
                float rest = 1.0f - x;
                progress = 1.0f - m * rest * rest;
            } else {
                progress = (x - edge) * 2.0f * m * edge + m * edge * edge;
            }
        }

        Logger2.debug(TAG, "******** time: " + time + " progress: " + progress);

        // pick the matching filter, or blend the two neighbours for a fractional position
        Filter probe;
        if (progress == 0) {
            probe = filters[0];
        } else if (progress == 1) {
            probe = filters[filters.length - 1];
        } else {
            // Four filters at progress 0.5 give offset 1.5, index 1 and blend 0.5 between filters
            // 1 and 2; progress 1 is handled above so index + 1 stays in range.
            float offset = progress * (filters.length - 1);
            int index = (int)offset;
            float blend = offset - index;
            probe = Filters.interpolateGeometricAware(filters[index], filters[index + 1], blend, false);
        }

        exporter.activity.runOnUiThread(new DeferredAction(exporter.activity, true));

        Logger2.debug(TAG, "******** VIDEO: filter: " + probe.out());

        // Holding the lock from the render request until wait() releases it means another thread
        // cannot notify on sync before this thread is waiting.
        synchronized (sync) {
            int q = exporter.quality;
            // The holder carries the result array and lock so the render path can store the bitmap
            // in result[0] and wake this thread.
            FrameHolder holder = new FrameHolder();
            holder.source = this;
            holder.output = result;
            holder.time = time;
            holder.lock = sync;
            exporter.activity.renderPreview(probe, q, holder, new FilterLockHolder(sync));

            try {
                Logger2.debug(TAG, "******** VIDEO: filter: wait");
                // An interrupt is only printed; execution falls through to the null check below.
                sync.wait();
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
        }

        Bitmap bitmap = result[0];
        // A missing bitmap throws, and VideoExportTask's catch then deletes the partial file.
        if (bitmap == null) {
            throw new RuntimeException("Failed to compute frame " + time + " - got:" + result[0]);
        }
        Logger2.debug(ProgressReporter.TAG, "******** VIDEO: returning " + bitmap + " " + bitmap.getWidth() + "x" + bitmap.getHeight());

        return bitmap;
    }

}
