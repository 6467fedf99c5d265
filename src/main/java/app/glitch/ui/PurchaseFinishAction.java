/*
 * PurchaseContent creates three of these, with kinds 0, 1 and 2, as the paywall's closing
 * callbacks. The caller of the activity therefore sees the default cancelled result, 1 or 2.
 */
package app.glitch.ui;

import android.app.Activity;

import com.bravotec.glitch.ui.GlitchPurchaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Closes the purchase activity. kind 0 finishes without setting a result, kind 1 sets result code
 * 1, and any other kind sets 2. Every path returns Unit.INSTANCE.
 */
public final class PurchaseFinishAction implements Function0 {
    public final int kind;
    public final GlitchPurchaseActivity activity;

    public PurchaseFinishAction(GlitchPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {

        switch (this.kind) {
            case 0:
                Activity activity = this.activity;

                // Throws if activity is null, before finish is attempted.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return Unit.INSTANCE;

            case 1:
                Activity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // setResult must come before finish for the code to reach the caller; 1 equals
                // Activity.RESULT_FIRST_USER.
                activity2.setResult(1);
                activity2.finish();

                return Unit.INSTANCE;

            default:
                Activity activity3 = this.activity;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                activity3.setResult(2);
                activity3.finish();
                return Unit.INSTANCE;
        }
    }
}
