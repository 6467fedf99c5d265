/*
 * Fills a lazy column with the app list. Each AppInfo becomes one keyed item rendered by
 * AppArrayItem, using the installed check and the get and open callbacks. One further entry, built
 * from EaseAnimator around the view-all callback, is added after the items.
 */
package app.ui;

import java.util.ArrayList;

public final class InstalledAppsContent implements z5.c_2 {
    public final ArrayList<AppInfo> $apps;
    public final z5.c_2 $isInstalled;
    public final z5.c_2 $onGetApp;
    public final z5.c_2 $onOpenApp;
    public final z5.a_2 $onViewAll;

    public InstalledAppsContent(ArrayList<AppInfo> arrayList, z5.c_2 isInstalled, z5.c_2 onGetApp, z5.c_2 onOpenApp, z5.a_2 onViewAll) {
        this.$apps = arrayList;
        this.$isInstalled = isInstalled;
        this.$onGetApp = onGetApp;
        this.$onOpenApp = onOpenApp;
        this.$onViewAll = onViewAll;
    }

    @Override
    public final Object l(Object scope) {
        g0.g_2 LazyColumn = (g0.g_2) scope;
        ArrayList<AppInfo> apps = this.$apps;
        z5.c_2 isInstalled = this.$isInstalled;
        A5.k_2.e(isInstalled, "$isInstalled");
        z5.c_2 onGetApp = this.$onGetApp;
        A5.k_2.e(onGetApp, "$onGetApp");
        z5.c_2 onOpenApp = this.$onOpenApp;
        A5.k_2.e(onOpenApp, "$onOpenApp");
        z5.a_2 onViewAll = this.$onViewAll;
        A5.k_2.e(onViewAll, "$onViewAll");
        A5.k_2.e(LazyColumn, "$this$LazyColumn");
        // The item count and the G1.g_2 keys both come from the same list, so the list must not
        // change between these reads.
        int size = apps.size();
        G1.g_2 keys = new G1.g_2(2, apps);
        AppArrayItem itemContent = new AppArrayItem(apps, isInstalled, onGetApp, onOpenApp);
        E0.c_2 itemLambda = new E0.c_2(-632812321, itemContent, true);
        com.google.android.gms.internal.measurement.i1_2 items = new com.google.android.gms.internal.measurement.i1_2(null,
                keys, itemLambda);
        // The app items are registered here, before the view-all entry is added below.
        LazyColumn.a.a(size, items);
        EaseAnimator viewAll = new EaseAnimator(1, onViewAll);
        f.c_2.n(LazyColumn, new E0.c_2(-566934383, viewAll, true));
        return m5.n_2.a;
    }
}
