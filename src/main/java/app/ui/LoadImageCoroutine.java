/*
 * Coroutine body for a non-null image URI: it clears the activity's outputUri, then hands a new
 * OpenVideoCoroutine for the same activity and URI to J5.x_2.n along with the stored scope. A null
 * URI ends it at once.
 */
package app.ui;

import android.net.Uri;
import com.bravotec.paplib.ui.LivePreviewActivity;

public final class LoadImageCoroutine extends s5.i_2 implements z5.e {
    public final Uri imageUri;
    public final LivePreviewActivity activity;
    public final J5.v_2 scope;

    public LoadImageCoroutine(Uri imageUri, LivePreviewActivity activity, J5.v_2 scope, q5.d_2 completion) {
        super(2, completion);
        this.imageUri = imageUri;
        this.activity = activity;
        this.scope = scope;
    }

    @Override
    public final q5.d_2 d(Object result, q5.d_2 completion) {
        // d builds a fresh copy bound to the new completion with the same URI, activity and scope;
        // j then runs m on that copy, not on this instance.
        return new LoadImageCoroutine(imageUri, activity, scope, completion);
    }

    @Override
    public final Object j(Object p1, Object p2) {
        LoadImageCoroutine coroutine = (LoadImageCoroutine) this.d((J5.v_2) p1, (q5.d_2) p2);
        m5.n_2 unit = m5.n_2.a;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object result) {
        r5.a_2 coroutine_suspended = r5.a_2.COROUTINE_SUSPENDED;
        G.h_2.M(result);
        Uri imageUri = this.imageUri;
        if (imageUri == null) {
            return m5.n_2.a;
        }
        this.activity.outputUri.setValue(null);
        OpenVideoCoroutine openVideoCallback = new OpenVideoCoroutine(this.activity, imageUri, null);
        J5.x_2.n(this.scope, null, openVideoCallback, 3);
        return m5.n_2.a;
    }
}
