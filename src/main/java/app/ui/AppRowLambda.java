/*
 * Callback that captures one app's row data and, when j runs, casts its first argument to w0.o_2
 * and forwards the captured app, the isInstalled flag and both z5.a_2 handlers to
 * RatioComponents.RatioRow. The second argument of j is not read.
 */
package app.ui;

public final class AppRowLambda implements z5.e {
    public final AppInfo $app;
    public final boolean $isInstalled;
    public final z5.a_2 $onGetApp;
    public final z5.a_2 $onOpenApp;

    /**
     * The trailing int parameter is accepted but never stored.
     */
    public AppRowLambda(AppInfo appInfo, boolean z, z5.a_2 onGetApp, z5.a_2 onOpenApp, int i) {
        this.$app = appInfo;
        this.$isInstalled = z;
        this.$onGetApp = onGetApp;
        this.$onOpenApp = onOpenApp;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        w0.o_2 composer = (w0.o_2) obj;
        AppInfo app = this.$app;
        A5.k_2.e(app, "$app");
        z5.a_2 onGetApp = this.$onGetApp;
        A5.k_2.e(onGetApp, "$onGetApp");
        z5.a_2 onOpenApp = this.$onOpenApp;
        A5.k_2.e(onOpenApp, "$onOpenApp");
        // The same value is passed on every call, because Q is given the constant 1.
        int changed = w0.d_2.Q(1);
        RatioComponents.RatioRow(app, this.$isInstalled, onGetApp, onOpenApp, composer, changed);
        return m5.n_2.a;
    }
}
