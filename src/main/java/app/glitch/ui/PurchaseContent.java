/*
 * Feeds a fixed set of purchase values to PaywallScreen in two layers, chosen by kind. A non-zero
 * kind calls r0.a with a body from E0.h_2.c that wraps a fresh kind-0 copy of the same values.
 * Kind 0 then calls PaywallScreen with those values and three PurchaseFinishAction callbacks built
 * for the activity. Both paths return m5.n_2.a.
 */
package app.glitch.ui;

import com.bravotec.glitch.ui.GlitchPurchaseActivity;

import t0.r0;

import w0.O_2;

public final class PurchaseContent implements z5.e {
    public final boolean isPro;
    public final boolean isAvailable;
    public final boolean isLoading;
    public final String productId;
    public final int priceIndex;
    public final String price;
    public final boolean isTrial;
    public final String currency;
    public final boolean isSubscribed;
    public final boolean isLifetime;
    public final GlitchPurchaseActivity activity;
    public final int kind;

    /**
     * kind picks the branch in j: 0 for the inner screen call, any other value for the outer
     * wrapper.
     */
    public PurchaseContent(boolean isPro, boolean isAvailable, boolean isLoading, String productId, int priceIndex, String price, boolean isTrial, String currency, boolean isSubscribed, boolean isLifetime, GlitchPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.isPro = isPro;
        this.isAvailable = isAvailable;
        this.isLoading = isLoading;
        this.productId = productId;
        this.priceIndex = priceIndex;
        this.price = price;
        this.isTrial = isTrial;
        this.currency = currency;
        this.isSubscribed = isSubscribed;
        this.isLifetime = isLifetime;
        this.activity = activity;
    }

    @Override
    public final Object j(Object composerObject, Object flags) {
        switch (this.kind) {
            case 0: {
                w0.o_2 composer = (w0.o_2) composerObject;
                // When flags & 11 equals 2 and composer.x() is true, only composer.L() runs and
                // nothing else is called. Flags 2 gives 2 & 11 = 2 and takes this path; flags 3
                // gives 3 and goes on to PaywallScreen.
                if ((((Number) flags).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // Each of the three callbacks follows one shape. Q is called with its own key.
                    // A new PurchaseFinishAction is built and passed to Z only if f(activity) is
                    // true or G() returns the sentinel w0.l_2.a; otherwise the object from G() is
                    // reused. p(false) closes the block.
                    composer.Q(-1681824127);
                    final GlitchPurchaseActivity activity = this.activity;
                    boolean finishChanged = composer.f(activity);
                    Object finishValue = composer.G();
                    O_2 empty = w0.l_2.a;
                    if (finishChanged || finishValue == empty) {
                        finishValue = new PurchaseFinishAction(activity, 0);
                        composer.Z(finishValue);
                    }
                    final z5.a_2 finishAction = (z5.a_2) finishValue;
                    composer.p(false);
                    composer.Q(-1681822648);
                    boolean resultOneChanged = composer.f(activity);
                    Object resultOneValue = composer.G();
                    if (resultOneChanged || resultOneValue == empty) {
                        resultOneValue = new PurchaseFinishAction(activity, 1);
                        composer.Z(resultOneValue);
                    }
                    final z5.a_2 resultOneAction = (z5.a_2) resultOneValue;
                    composer.p(false);
                    composer.Q(-1681819960);
                    boolean resultTwoChanged = composer.f(activity);
                    Object resultTwoValue = composer.G();
                    if (resultTwoChanged || resultTwoValue == empty) {
                        resultTwoValue = new PurchaseFinishAction(activity, 2);
                        composer.Z(resultTwoValue);
                    }
                    final z5.a_2 resultTwoAction = (z5.a_2) resultTwoValue;
                    composer.p(false);
                    // Callbacks in order: kind 0 finishes with no result, kind 1 sets result 1,
                    // and kind 2 sets result 2 before finishing.
                    PaywallScreenKt.PaywallScreen(this.isPro, this.isAvailable, this.isLoading, this.productId, this.priceIndex, this.price, this.isTrial, this.currency, this.isSubscribed, this.isLifetime, finishAction, resultOneAction, resultTwoAction, composer, 1572870);
                }
                return m5.n_2.a;
            }
            default: {
                w0.o_2 composer = (w0.o_2) composerObject;
                if ((((Number) flags).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // The inner PurchaseContent copies every field but forces kind 0, so the
                    // wrapper never nests itself again.
                    r0.a(null, null, null,
                            E0.h_2.c(847632649, new PurchaseContent(this.isPro, this.isAvailable, this.isLoading, this.productId, this.priceIndex, this.price, this.isTrial, this.currency, this.isSubscribed, this.isLifetime, this.activity, 0), composer), composer, 3072, 7);
                }

                return m5.n_2.a;
            }
        }
    }
}
