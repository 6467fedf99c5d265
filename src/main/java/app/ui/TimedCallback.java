/*
 * Adapter whose j method passes its stored start and end times, together with the given composer
 * cast to w0.o_2, to LivePreviewActivity.timerText and then returns m5.n_2.a.
 */
package app.ui;

import com.bravotec.paplib.ui.LivePreviewActivity;

public final class TimedCallback implements z5.e {
    public final LivePreviewActivity activity;

    public final long startTime;

    public final long endTime;

    public TimedCallback(LivePreviewActivity activity, long startTime, long endTime, int changed) {
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final Object j(Object composer, Object num) {
        int changed = w0.d_2.Q(513);
        activity.timerText(startTime, endTime, (w0.o_2) composer, changed);
        return m5.n_2.a;
    }
}
