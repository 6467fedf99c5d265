/*
 * Renders one feature icon chosen by kind through PaywallScreenKt.iconWithLabel, using a fixed
 * drawable resource id. The six shared instances cover kinds 0 to 5, and only kind 0 passes a
 * label.
 */
package app.glitch.ui;

public final class FeatureIconContent implements z5.f_2 {

    /**
     * Values other than 0 to 4 reach the default branch, so kind 5 and any out-of-range value show
     * the same icon.
     */
    public final int kind;
    public static final FeatureIconContent quicksilverFeature = new FeatureIconContent(0);
    public static final FeatureIconContent firstFeature = new FeatureIconContent(1);
    public static final FeatureIconContent secondFeature = new FeatureIconContent(2);
    public static final FeatureIconContent thirdFeature = new FeatureIconContent(3);
    public static final FeatureIconContent fourthFeature = new FeatureIconContent(4);
    public static final FeatureIconContent fifthFeature = new FeatureIconContent(5);

    public FeatureIconContent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object i(Object scopeArg, Object composerArg, Object changedArg) {

        f0.r_2 heroFeatureCard = (f0.r_2) scopeArg;
        w0.o_2 composer = (w0.o_2) composerArg;
        int changed = ((Number) changedArg).intValue();
        w0.o_2 composer2 = composer;
        // 0x51 keeps bits 0, 4 and 6. The skip path runs only when the result is 16 (for example,
        // changed 16 or 48) and composer2.x() is true.
        if ((0x51 & changed) == 16 && composer2.x()) {
            composer2.L();
        }
        else {
            switch(kind) {
            // Kind 0 passes the label "Quicksilver" with 48 and 0 as the last two arguments; every
            // other kind passes a null label with 0 and 2.
            case 0: PaywallScreenKt.iconWithLabel(2131231253, "Quicksilver", composer, 48, 0); break;
            case 1: PaywallScreenKt.iconWithLabel(2131231255, null, composer, 0, 2); break;
            case 2: PaywallScreenKt.iconWithLabel(2131231254, null, composer, 0, 2); break;
            case 3: PaywallScreenKt.iconWithLabel(2131231256, null, composer, 0, 2); break;
            case 4: PaywallScreenKt.iconWithLabel(2131231257, null, composer, 0, 2); break;
            default: PaywallScreenKt.iconWithLabel(2131231252, null, composer, 0, 2); break;
            }
        }
        return m5.n_2.a;
    }
}
