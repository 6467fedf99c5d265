/*
 * Implements a one-argument callback whose behaviour depends on kind. Kind 0 writes the incoming
 * Boolean into the w0.U held as target and returns m5.n_2.a. Every other kind takes a Context and
 * returns the target itself, so the caller gets the held preview object back.
 */
package app.ui;

import android.content.Context;

import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;
import com.bravotec.paplib.ui.LivePreviewActivity;

public final class ContextAction implements z5.c_2 {

    public final Object target;
    public final int kind;

    public ContextAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object l(Object value) {
        // value must be a Boolean for kind 0 and a Context for every other kind, or the cast
        // throws ClassCastException.
        switch(kind)    {
            case 0:
                {
                    Boolean flag = (Boolean) value;
                    w0.U reason = (w0.U) this.target;
                    A5.k_2.e(reason, "$addReciprocal$delegate");
                    int stable = CustomAspectRatioActivity.stable;
                    reason.setValue(flag);
                    return m5.n_2.a;
                }
            default:
                {
                    // Only the target is returned. The Context is used only in the A5.k_2.e call.
                    Context context = (Context) value;
                    GeneratorFilterModel model = LivePreviewActivity.pendingSource;
                    T.i_2 previewView = (T.i_2) this.target;
                    A5.k_2.e(previewView, "$previewView");
                    A5.k_2.e(context, "it");
                    return previewView;
                }
        }
    }
}
