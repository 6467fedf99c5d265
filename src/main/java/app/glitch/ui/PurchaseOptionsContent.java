/*
 * Captures the upgrade card's eleven values and two flag words. When invoked with a composer, it
 * passes them in the same order to PaywallScreenKt.upgradeCard. Because all fields are final, the
 * texts, switches and click callbacks it forwards are fixed when the object is constructed.
 */
package app.glitch.ui;

public final class PurchaseOptionsContent implements z5.e {
    public final String appName;
    public final z5.a_2 onBack;
    public final boolean isProEnabled;
    public final String proPriceText;
    public final boolean isMaxEnabled;
    public final z5.a_2 onBuyProClick;
    public final boolean isMaxVisible;
    public final String maxBuyLabel;
    public final String maxPriceText;
    public final boolean isDarkTheme;
    public final z5.a_2 onBuyMaxClick;
    /**
     * flagsA and flagsB are separate flag words. Only flagsA gets bit 0 set before w0.d_2.Q;
     * flagsB goes through w0.d_2.Q as it is.
     */
    public final int flagsA;
    public final int flagsB;

    public PurchaseOptionsContent(String appName, z5.a_2 onBack, boolean isProEnabled, String proPriceText, boolean isMaxEnabled, z5.a_2 onBuyProClick, boolean isMaxVisible, String maxBuyLabel, String maxPriceText, boolean isDarkTheme, z5.a_2 onBuyMaxClick, int flagsA, int flagsB) {
        this.appName = appName;
        this.onBack = onBack;
        this.isProEnabled = isProEnabled;
        this.proPriceText = proPriceText;
        this.isMaxEnabled = isMaxEnabled;
        this.onBuyProClick = onBuyProClick;
        this.isMaxVisible = isMaxVisible;
        this.maxBuyLabel = maxBuyLabel;
        this.maxPriceText = maxPriceText;
        this.isDarkTheme = isDarkTheme;
        this.onBuyMaxClick = onBuyMaxClick;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        w0.o_2 composer = (w0.o_2) composerArg;
        ((Number) changedArg).intValue();
        // The argument order must match upgradeCard's parameters exactly. Neighbours share types
        // (isMaxVisible, then two Strings, then a boolean), so a swap would still compile but pass
        // the wrong value.
        PaywallScreenKt.upgradeCard(this.appName, this.onBack, this.isProEnabled, this.proPriceText, this.isMaxEnabled, this.onBuyProClick, this.isMaxVisible, this.maxBuyLabel, this.maxPriceText, this.isDarkTheme, this.onBuyMaxClick, composer, w0.d_2.Q(this.flagsA | 1), w0.d_2.Q(this.flagsB));
        return m5.n_2.a;
    }
}
