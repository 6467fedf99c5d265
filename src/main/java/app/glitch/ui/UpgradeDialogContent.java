/*
 * Stores the thirteen settings of the paywall screen: three visibility switches, texts and a title
 * resource, state flags, and three callbacks. When invoked with a composer, it passes them in the
 * same order to PaywallScreenKt.PaywallScreen.
 */
package app.glitch.ui;

public final class UpgradeDialogContent implements z5.e {
    public final boolean showBanner;
    public final boolean showPro;
    public final boolean showMax;
    public final String title;
    public final int titleRes;
    public final String priceText;
    public final boolean isEnabled;
    public final String buttonLabel;
    public final boolean isLoading;
    public final boolean isSelected;
    public final z5.a_2 onBack;
    public final z5.a_2 onBuyPro;
    public final z5.a_2 onBuyMax;

    public UpgradeDialogContent(boolean showBanner, boolean showPro, boolean showMax, String title, int titleRes, String priceText, boolean isEnabled, String buttonLabel, boolean isLoading, boolean isSelected, z5.a_2 onBack, z5.a_2 onBuyPro, z5.a_2 onBuyMax, int flags) {
        this.showBanner = showBanner;
        this.showPro = showPro;
        this.showMax = showMax;
        this.title = title;
        this.titleRes = titleRes;
        this.priceText = priceText;
        this.isEnabled = isEnabled;
        this.buttonLabel = buttonLabel;
        this.isLoading = isLoading;
        this.isSelected = isSelected;
        this.onBack = onBack;
        this.onBuyPro = onBuyPro;
        this.onBuyMax = onBuyMax;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        w0.o_2 composer = (w0.o_2) composerArg;
        ((Number) changedArg).intValue();
        // Unlike the other content classes, the flag word here is the constant 1572871, not a
        // stored field. The constant is odd, so bit 0 is already set.
        PaywallScreenKt.PaywallScreen(this.showBanner, this.showPro, this.showMax, this.title, this.titleRes, this.priceText, this.isEnabled, this.buttonLabel, this.isLoading, this.isSelected, this.onBack, this.onBuyPro, this.onBuyMax, composer, w0.d_2.Q(1572871));
        return m5.n_2.a;
    }
}
