/*
 * Captures an app list, three z5.c_2 values (isInstalled, onGetApp, onOpenApp) and an onViewAll
 * z5.a_2. When j runs, it casts its first argument to w0.o_2 and passes all of them, together with
 * w0.d_2.Q(196617), to RatioComponents.RatioList. The second argument of j and the constructor's
 * trailing int are both unused.
 */
package app.ui;

import java.util.ArrayList;

public final class AppsListLambda implements z5.e {
    public final ArrayList $apps;
    public final z5.c_2 $isInstalled;
    public final z5.c_2 $onGetApp;
    public final z5.c_2 $onOpenApp;
    public final z5.a_2 $onViewAll;

    public AppsListLambda(ArrayList arrayList, z5.c_2 isInstalled, z5.c_2 onGetApp, z5.c_2 onOpenApp, z5.a_2 onViewAll, int i) {
        this.$apps = arrayList;
        this.$isInstalled = isInstalled;
        this.$onGetApp = onGetApp;
        this.$onOpenApp = onOpenApp;
        this.$onViewAll = onViewAll;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        w0.o_2 composer = (w0.o_2) obj;
        // Unlike the four function values, the list is handed on without first going through
        // A5.k_2.e.
        ArrayList list = this.$apps;
        z5.c_2 isInstalled = this.$isInstalled;
        A5.k_2.e(isInstalled, "$isInstalled");
        z5.c_2 onGetApp = this.$onGetApp;
        A5.k_2.e(onGetApp, "$onGetApp");
        z5.c_2 onOpenApp = this.$onOpenApp;
        A5.k_2.e(onOpenApp, "$onOpenApp");
        z5.a_2 onViewAll = this.$onViewAll;
        A5.k_2.e(onViewAll, "$onViewAll");
        RatioComponents.RatioList(list, isInstalled, onGetApp, onOpenApp, onViewAll, composer, w0.d_2.Q(196617));
        return m5.n_2.a;
    }
}
