package app.glitch.ui;

import android.app.Activity;

import com.bravotec.glitch.ui.GlitchPurchaseActivity;

/**
 * Closes the purchase activity. kind 0 finishes without setting a result, kind 1 sets result code
 * 1, and any other kind sets 2. Every path returns m5.n_2.a.
 */
public final class PurchaseFinishAction implements z5.a_2 {
    public final int kind;
    public final GlitchPurchaseActivity activity;

    public PurchaseFinishAction(GlitchPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object b() {

        switch (this.kind) {
            case 0:
                Activity activity = this.activity;

                A5.k_2.e(activity, "this$0");
                activity.finish();
                return m5.n_2.a;

            case 1:
                Activity activity2 = this.activity;
                A5.k_2.e(activity2, "this$0");
                activity2.setResult(1);
                activity2.finish();

                return m5.n_2.a;

            default:
                Activity activity3 = this.activity;
                A5.k_2.e(activity3, "this$0");
                activity3.setResult(2);
                activity3.finish();
                return m5.n_2.a;
        }
    }
}
