/*
 * Adapter whose j method passes its stored activity, flag and callback, together with the given
 * composer cast to w0.o_2, to LivePreviewActivity.previewContent and then returns m5.n_2.a.
 */
package app.ui;

import com.bravotec.paplib.ui.LivePreviewActivity;

public final class ActivityCallback implements z5.e {
    public final LivePreviewActivity activity;

    public final boolean flag;

    public final I0.p_2 callback;

    public ActivityCallback(LivePreviewActivity activity, boolean flag, I0.p_2 callback, int changed) {
        this.activity = activity;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final Object j(Object composer, Object num) {
        int changed = w0.d_2.Q(513);
        activity.previewContent(flag, callback, (w0.o_2) composer, changed);
        return m5.n_2.a;
    }
}
