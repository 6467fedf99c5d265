/*
 * Shares the activity model's result; if that runs out of memory, the error is caught, a
 * collection is requested and a too-big message is shown instead.
 */
package app.ui;

import com.bravotec.glitch.R;

public final class ProcessTask extends com.bravotec.paplib.engine.ProgressReporter {
    public final PapActivity activity;

    public ProcessTask(PapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.model.shareResult(activity);
        } catch (OutOfMemoryError e) {
            System.gc();
            activity.showErrorMessage(activity.getString(R.string.result_too_big_for_memory));
        }
    }
}
