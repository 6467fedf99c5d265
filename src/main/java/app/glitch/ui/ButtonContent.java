/*
 * Holds the eight arguments of one purchase button. When invoked with a composer, it forwards them
 * unchanged to PaywallScreenKt.purchaseButton; the changed argument is read as a Number, but its
 * value is not used.
 */
package app.glitch.ui;

public final class ButtonContent implements z5.e {
    public final String label;
    public final String subLabel;
    public final z5.a_2 onClick;
    public final I0.p_2 iconPainter;
    public final boolean isEnabled;
    public final long startColor;
    public final long endColor;
    public final int flags;

    public ButtonContent(String label, String subLabel, z5.a_2 onClick, I0.p_2 iconPainter, boolean isEnabled, long startColor, long endColor, int flags) {
        this.label = label;
        this.subLabel = subLabel;
        this.onClick = onClick;
        this.iconPainter = iconPainter;
        this.isEnabled = isEnabled;
        this.startColor = startColor;
        this.endColor = endColor;
        this.flags = flags;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        w0.o_2 composer = (w0.o_2) composerArg;
        ((Number) changedArg).intValue();
        // Bit 0 is forced on in the stored flags before w0.d_2.Q sees them. For example, flags 0
        // becomes 1 and flags 6 becomes 7.
        PaywallScreenKt.purchaseButton(this.label, this.subLabel, this.onClick, this.iconPainter, this.isEnabled, this.startColor, this.endColor, composer, w0.d_2.Q(this.flags | 1));
        return m5.n_2.a;
    }
}
