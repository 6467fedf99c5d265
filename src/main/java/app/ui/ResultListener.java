/*
 * Routes evaluator callbacks for one PreviewTask into its host PapActivity. On error, the task is
 * finished and its follow-up cleared from the activity. Partial results refresh the view state,
 * show any ScaledBitmap, and finish the task once a newer generation exists. Final results refresh
 * the view state, show a Bitmap, a ScaledBitmap or a progressive state's bitmap, and pass direct
 * bitmaps on with their SHA1.
 */
package app.ui;

import android.graphics.Bitmap;

import app.log.Logger2;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.engine.ProgressReporter;

public final class ResultListener extends MultithreadedEvaluator.EvalListener {
    public final PreviewTask editor;
    public final EvalContext context;

    public ResultListener(PreviewTask editor, EvalContext context) {
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onEvalError(Filter filter, String name, String error) {
        PreviewTask preview = this.editor;
        preview.finish();
        PreviewTask task = preview.followUp;
        PapActivity activity = preview.host;
        PapActivity.clearFinishedTask(activity, task);
        String msg = "Unexpected";
        // Only errors starting with "Unexpected" post a TaskRunnable to the UI thread. Every other
        // error ends silently after the task is finished.
        if (error.startsWith(msg)) {
            activity.runOnUiThread(new TaskRunnable(this, 3, error));
        }
    }

    @Override
    public void onEvalPartialResult(Filter filter, String name, Value result) {
        PapActivity activity = this.editor.host;
        activity.model.viewState.update(activity);
        if (result.getValue() instanceof ScaledBitmap) {
            this.editor.host.model.setResultBitmap(((ScaledBitmap) result.getValue()).bitmap);
        }
        // The reporter and its latestGeneration are read under reporterLock. Example: with
        // latestGeneration 5 and a task generation of 4, the stale task is finished; with equal
        // generations it continues.
        synchronized (this.editor.host.reporterLock) {
            PreviewTask previewTask = this.editor;
            ProgressReporter reporter = previewTask.host.reporter;
            if (reporter != null) {
                if (reporter.latestGeneration > previewTask.generation) {
                    previewTask.finish();
                    PreviewTask current = this.editor;
                    PapActivity.clearFinishedTask(current.host, current.followUp);
                }
            }
        }
    }

    @Override
    public void onEvalResult(Filter filter, String name, Value result) {
        Bitmap bitmap;
        PreviewTask previewTask = this.editor;
        PapActivity activity = previewTask.host;
        activity.model.viewState.update(activity);
        if (result.getValue() instanceof Bitmap) {
            bitmap = (Bitmap) result.getValue();
            activity.model.setResultBitmap(bitmap);
            PapActivity.clearFinishedTask(activity, previewTask.followUp);
        } else if (result.getValue() instanceof ScaledBitmap) {
            bitmap = ((ScaledBitmap) result.getValue()).bitmap;
            activity.model.setResultBitmap(bitmap);
            PapActivity.clearFinishedTask(activity, previewTask.followUp);
        } else if (!(result.getValue() instanceof ProgressiveState) || this.context.interaction == null) {
            bitmap = null;
            Logger2.log(ProgressReporter.TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!! compute did not return a bitmap: " + result.getValue());
        } else {
            ProgressiveState state = (ProgressiveState) result.getValue();
            // The state is stored on the task's job, and the follow-up is cleared even when
            // state.result is null.
            previewTask.job.progressiveState = state;
            Bitmap stateResult = state.result;
            if (stateResult != null) {
                activity.model.setResultBitmap(stateResult);
            }
            PapActivity.clearFinishedTask(activity, previewTask.followUp);
            bitmap = null;
        }
        // Only direct Bitmap and ScaledBitmap results reach onSourceBitmapReady, because the other
        // branches leave bitmap null.
        if (bitmap != null) {
            activity.model.onSourceBitmapReady(result.getSHA1(), bitmap);
        }
    }
}
