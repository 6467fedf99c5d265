/*
 * Forwards an icon resource, a label and two integers to PaywallScreenKt.iconWithLabel when
 * invoked.
 */
package app.glitch.ui;

public final class TitleTextContent implements z5.e {
    public final int iconRes;
    public final String label;
    public final int textRes;
    public final int flags;

    public TitleTextContent(int iconRes, int textRes, int flags, String label) {
        this.iconRes = iconRes;
        this.label = label;
        this.textRes = textRes;
        this.flags = flags;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        w0.o_2 composer = (w0.o_2) composerArg;
        ((Number) changedArg).intValue();
        // textRes, not flags, is the value that gets bit 0 set and goes through w0.d_2.Q. flags is
        // passed last, unchanged, even though the constructor takes it before label.
        PaywallScreenKt.iconWithLabel(this.iconRes, this.label, composer, w0.d_2.Q(this.textRes | 1), this.flags);
        return m5.n_2.a;
    }
}
