/*
 * Exports the bookmarks of a VideoExportDialog as an H.264 video. It copies each bookmark's
 * filter, trial-interpolates every neighbouring pair to reject pairs that cannot be merged, then
 * hands a VideoFrameEvaluator to a VideoEncoder that requests frames across the duration. Once
 * encoding begins, it always posts a DeferredAction to the UI thread and queues a preview
 * afterwards, whether encoding succeeds or fails. Success shows a snackbar with an open action and
 * resets pendingCount. Failure deletes the partial file and, unless already cancelled, reports the
 * error and cancels.
 */
package app.ui;

import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.os.Environment;

import app.helpers.GeneratorFilterModel;
import app.render2.Size;

import com.bravotec.glitch.R;
import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;

import video.VideoEncoder;
import messages.SnackbarBuilder;
import logging.Logger2;

import java.io.File;

public final class VideoExportTask extends ProgressReporter {
    public final VideoExportDialog project;
    public final File outputFile;
    /**
     * When true, one extra slot holds a copy of the first bookmark so the video ends where it
     * began.
     */
    public final boolean includeIdentity;
    public final PapActivity activity;
    /**
     * Passed to renderPreview for every frame by the evaluator.
     */
    public final int quality;

    public final float duration;
    public final int frameRate;

    public VideoExportTask(VideoExportDialog project, PapActivity activity, File outputFile, int quality, float duration, int frameRate, boolean includeIdentity) {
        this.project = project;
        this.activity = activity;
        this.outputFile = outputFile;
        this.quality = quality;

        this.duration = duration;
        this.frameRate = frameRate;

        this.includeIdentity = includeIdentity;

        addTask("generate", 1.0f);
    }

    @Override
    public final void run() {
        File file = outputFile;
        PapActivity activity = this.activity;
        GeneratorFilterModel model = activity.model;
        VideoExportDialog holder = this.project;

        Filter[] filters;

        // Returns before the try/finally, so no preview is requeued in this case.
        if (holder.bookmarks.size() < 2) {
            activity.showMessage(activity.getString(R.string.at_least_2_book));
            return;
        }

        // we have the list of bookmarks, convert these to Filter objects (by value)
        // we will build up an array
        int count = holder.bookmarks.size();

        boolean loop = this.includeIdentity;

        // Three bookmarks with looping give four slots; slot 3 holds a copy of bookmark (2 + 1) %
        // 3 = 0.
        filters = new Filter[count + (loop ? 1 : 0)];
        for (int i = 0; i < count; i++) {

            filters[i] = Filters.copyIdFree(holder.bookmarks.get(i).state.result);

            // The successor slot is filled early only to test the pair; the next iteration
            // overwrites it with a fresh copy, except the looped final slot, which keeps it.
            if (i < count - 1 || loop) {
                // trial interpolation, this will verify the filters
                filters[i + 1] = Filters.copyIdFree(holder.bookmarks.get((i + 1) % count).state.result);

                try {
                    // The blended result is discarded; only a RuntimeException matters, and it
                    // aborts the export with a message.
                    Filters.interpolateGeometricAware(filters[i], filters[i + 1], 0.5f, false);
                }
                catch(RuntimeException e) {
                    activity.showMessage(activity.getString(R.string.cant_merge_3d));
                    return;
                }
            }
        }

        Size frameSize = holder.getOutputSize();

        // The evaluator keeps this task so it can read cancellation, quality and the dialog's
        // settings per frame.
        VideoFrameEvaluator frameEvaluator = new VideoFrameEvaluator(this, filters, model);

        try {
            VideoEncoder encoder = new VideoEncoder();
            encoder.directory = Environment.getExternalStorageDirectory();
            encoder.mimeType = MediaFormat.MIMETYPE_VIDEO_AVC; // H.264 Advanced Video Coding
            encoder.frameRate = 15;
            encoder.iFrameInterval = 10;
            encoder.bitRate = -1;
            encoder.sourceWidth = -1;
            encoder.sourceHeight = -1;
            // The task's frame rate and duration go to encode(), which pulls bitmaps from the
            // evaluator.
            encoder.encode(outputFile, frameEvaluator, duration, frameSize.width, frameSize.height, frameRate);

            // Registers the finished file with the media scanner so media apps can find it.
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        }
        catch(Throwable ex){
            // Any failure, including the evaluator's missing-frame exception, deletes the partial
            // file, with delete errors ignored.
            Logger2.debug(ProgressReporter.TAG, "Problem during video encoding: " + ex.getMessage());
            try {
                if (file.exists()) {
                    file.delete();
                }
            }
            catch (Throwable ex2) {
                //ignore
            }
            // Cancellation already set means the user stopped the export, so only unexpected
            // failures are reported; both paths return before the snackbar.
            if (!this.cancelled) {
                activity.showMessage("Problem during video encoding: " + ex.getMessage() + (ex.getCause() != null ? ex.getCause() : ""));
                cancel();
                return;
            }
            return;
        }
        finally {
            // Runs after success or failure to restore the UI state and requeue a preview, the
            // result filter when the dialog's flag is set, else the source filter.
            activity.runOnUiThread(new DeferredAction(activity, false));
            if (holder.flag) {
                activity.queuePreview(activity.model.resultFilter, Filter.PRIORITY_1, null);
            } else {
                activity.queuePreview(activity.model.sourceFilter, Filter.PRIORITY_1, null);
            }
        }

        // Cancellation during encoding makes the evaluator return null frames; in that case no
        // success snackbar is shown.
        if (!cancelled) {

            SnackbarBuilder snackbarBuilder = SnackbarBuilder.make(
                    activity.rootLayout,
                    activity.getString(R.string.video_exported)
            );

            snackbarBuilder.setAction(R.string.btn_open, new OpenFileClickListener(activity, file, 0));
            snackbarBuilder.show();

            model.pendingCount = 0;
        }
    }

}
