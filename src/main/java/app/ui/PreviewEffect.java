/*
 * When l runs, it clears the activity's event log and marks the activity initialized. It then
 * gets, or creates, the future stored in S.d_2.g and chains a further step onto it on the executor
 * from C5.a_2.o(). A CameraBindTask for the chained result is handed to its a method together with
 * C5.a_2.v(activity). A new CameraDisposeResult is returned.
 */
package app.ui;

import com.bravotec.paplib.ui.LivePreviewActivity;

public final class PreviewEffect implements z5.c_2 {
    public final LivePreviewActivity activity;

    public final T.i_2 previewView;

    public final boolean firstRun;

    public PreviewEffect(LivePreviewActivity activity, T.i_2 previewView, boolean firstRun) {
        this.activity = activity;
        this.previewView = previewView;
        this.firstRun = firstRun;
    }

    @Override
    public final Object l(Object scope) {
        activity.eventLog.clear();
        activity.initialized = true;
        S.d_2 provider = S.d_2.g;
        H1.l_2 future;
        // create the shared future only once
        synchronized (provider.a) {
            future = provider.b;
            if (future == null) {
                C.v_2 created = new C.v_2(activity);
                future = android.support.v4.media.session.b_2.r(new B.f_2(provider, 8, created));
                provider.b = future;
            }
        }
        F0.g_2 setup = new F0.g_2(9, activity);
        C.B_2 function = new C.B_2(11, setup);
        G.a_2 executor = C5.a_2.o();
        H.b_2 chained = H.i_2.f(future, new n4.c_2(18, function), executor);
        chained.a(new CameraBindTask(chained, activity, firstRun, previewView), C5.a_2.v(activity));
        return new CameraDisposeResult();
    }
}
