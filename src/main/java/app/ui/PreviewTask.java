/*
 * Runnable with two behaviors chosen by mode. Mode 0 shows a long toast with the average filter
 * time. Any other mode publishes averageMs as the activity's elapsed time and calls
 * onTimeLimitReached once that time reaches timeLimit.
 */
package app.ui;

import android.widget.Toast;

import com.bravotec.paplib.ui.LivePreviewActivity;

public final class PreviewTask implements Runnable {
    public final int mode;

    public final LivePreviewActivity activity;

    public final long averageMs;

    public PreviewTask(LivePreviewActivity activity, long averageMs, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.averageMs = averageMs;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Toast.makeText(activity, "Filter too slow (" + averageMs + "ms avg), switching to unfiltered", Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                long elapsed = averageMs;
                Long boxed = elapsed;
                activity.elapsedTime.setValue(boxed);
                // The limit is inclusive: with timeLimit 60000, a value of 60000 triggers the
                // callback and 59999 does not.
                if (elapsed >= activity.timeLimit) {
                    activity.onTimeLimitReached();
                }
                return;
            }
        }
    }
}
