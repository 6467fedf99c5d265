/*
 * Three-argument callback whose $arity picks one of five bodies in i. Id 0 passes a modifier built
 * from 80 to f0.b_2.b, ids 1 to 3 pass the fixed strings Delete or Cancel to t0.D1_2.b, and any
 * other id draws a resource-string label. Each body first masks the third argument with 81 (bits
 * 0, 4 and 6) and compares the result to 16, meaning bit 4 is set and bits 0 and 6 are clear. When
 * that holds and composer.x() returns true, it calls composer.L() instead of drawing.
 */
package app.ui;

public final class DialogButtonLambda implements z5.f_2 {
    /**
     * The five shared instances map to ids 0 to 4, so outlinedButton (id 4) lands in the default
     * branch.
     */
    public static final DialogButtonLambda itemContent = new DialogButtonLambda(0);
    public static final DialogButtonLambda deleteButton = new DialogButtonLambda(1);
    public static final DialogButtonLambda cancelButton = new DialogButtonLambda(2);
    public static final DialogButtonLambda cancelTextButton = new DialogButtonLambda(3);
    public static final DialogButtonLambda outlinedButton = new DialogButtonLambda(4);

    public final int $arity;

    public DialogButtonLambda(int i) {
        this.$arity = i;
    }

    @Override
    public final Object i(Object obj, Object obj2, Object obj3) {
        Object obj4 = m5.n_2.a;
        I0.m_2 ModifierCompanion = I0.m_2.a;
        switch (this.$arity) {
            case 0: {
                g0.c_2 itemScope = (g0.c_2) obj;
                w0.o_2 composer = (w0.o_2) obj2;
                int intValue = ((Number) obj3).intValue();
                // The first argument goes to A5.k_2.e under the name $this$item here; cases 1 to 3
                // use $this$TextButton and the default uses $this$OutlinedButton.
                A5.k_2.e(itemScope, "$this$item");
                if ((intValue & 81) == 16 && composer.x()) {
                    composer.L();
                } else {
                    f0.b_2.b(androidx.compose.foundation.layout.c_2.d(ModifierCompanion, 80), composer);
                }
                return obj4;
            }
            case 1: {
                f0.i0_2 buttonScope = (f0.i0_2) obj;
                w0.o_2 composer2 = (w0.o_2) obj2;
                int intValue2 = ((Number) obj3).intValue();
                A5.k_2.e(buttonScope, "$this$TextButton");
                if ((intValue2 & 81) == 16 && composer2.x()) {
                    composer2.L();
                } else {
                    t0.D1_2.b("Delete", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 6, 0, 131070);
                }
                return obj4;
            }
            case 2: {
                f0.i0_2 buttonScope2 = (f0.i0_2) obj;
                w0.o_2 composer3 = (w0.o_2) obj2;
                int intValue3 = ((Number) obj3).intValue();
                A5.k_2.e(buttonScope2, "$this$TextButton");
                if ((intValue3 & 81) == 16 && composer3.x()) {
                    composer3.L();
                } else {
                    t0.D1_2.b("Cancel", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 6, 0, 131070);
                }
                return obj4;
            }
            case 3: {
                f0.i0_2 buttonScope3 = (f0.i0_2) obj;
                w0.o_2 composer4 = (w0.o_2) obj2;
                int intValue4 = ((Number) obj3).intValue();
                A5.k_2.e(buttonScope3, "$this$TextButton");
                if ((intValue4 & 81) == 16 && composer4.x()) {
                    composer4.L();
                } else {
                    // Same body as case 2, so cancelButton and cancelTextButton draw identical
                    // text.
                    t0.D1_2.b("Cancel", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 6, 0, 131070);
                }
                return obj4;
            }
            default: {
                f0.i0_2 buttonScope4 = (f0.i0_2) obj;
                w0.o_2 composer5 = (w0.o_2) obj2;
                int intValue5 = ((Number) obj3).intValue();
                A5.k_2.e(buttonScope4, "$this$OutlinedButton");
                if ((intValue5 & 81) == 16 && composer5.x()) {
                    composer5.L();
                } else {
                    // The label is looked up from a string resource through the composer, not
                    // passed in by the caller.
                    String label = android.support.v4.media.session.b_2.E(2131886498, composer5);
                    v1.k_2 fontWeight = v1.k_2.X;
                    // The colour is field a of the t0.K_2 read via composer.k(t0.M_2.a), and the
                    // weight v1.k_2.X matches the one used by ComposeActionLambda id 6.
                    t0.D1_2.b(label, null, ((t0.K_2) composer5.k(t0.M_2.a)).a, 0L, null, fontWeight, 0L, null, 0L, 0, false, 0, 0, null, composer5, 196608, 0, 131034);
                }
                return obj4;
            }
        }
    }
}
