/*
 * Content callback for the more-apps screen, branched on kind. Any kind other than 0 wraps a
 * kind-0 instance with the same apps and activity through E0.h_2.c and passes it, together with
 * MoreAppsActivity.theme, to t0.r0.a. Kind 0 builds the app list. Both branches return m5.n_2.a,
 * and both skip their work and call only composer.L when obj2 masked by 11 equals 2 and
 * composer.x() is true.
 */
package app.ui;

import com.bravotec.paplib.ui.MoreAppsActivity;

import java.util.ArrayList;

import lambdas.ActivityAction;

public final class MoreAppsContent implements z5.e {
    public final int kind;
    public final ArrayList apps;
    public final MoreAppsActivity activity;

    public MoreAppsContent(ArrayList arrayList, MoreAppsActivity moreAppsActivity, int kind) {
        this.kind = kind;
        this.apps = arrayList;
        this.activity = moreAppsActivity;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // The four blocks below share one shape. The value from composer.G() is reused
                    // unless composer.f(activity) is true or the value is the w0.l_2.a marker. In
                    // that case a new callback is built and passed to composer.Z. Each Q call is
                    // matched by p(false) before the next block begins.
                    composer.Q(-368778484);
                    MoreAppsActivity moreAppsActivity = this.activity;
                    boolean changed = composer.f(moreAppsActivity);
                    Object onClick = composer.G();
                    w0.O_2 empty = w0.l_2.a;
                    if (changed || onClick == empty) {
                        onClick = new MoreAppsAction(moreAppsActivity, 0);
                        composer.Z(onClick);
                    }
                    z5.c_2 onAppClickLaunch = (z5.c_2) onClick;
                    composer.p(false);

                    composer.Q(-368775640);
                    boolean changed2 = composer.f(moreAppsActivity);
                    Object onClick2 = composer.G();
                    if (changed2 || onClick2 == empty) {
                        onClick2 = new MoreAppsAction(moreAppsActivity, 1);
                        composer.Z(onClick2);
                    }
                    z5.c_2 onClickShowOnStore = (z5.c_2) onClick2;
                    composer.p(false);

                    composer.Q(-368773884);
                    boolean changed3 = composer.f(moreAppsActivity);
                    Object onClickLaunch = composer.G();
                    if (changed3 || onClickLaunch == empty) {
                        onClickLaunch = new MoreAppsAction(moreAppsActivity, 2);
                        composer.Z(onClickLaunch);
                    }
                    z5.c_2 onClickLaunch2 = (z5.c_2) onClickLaunch;
                    composer.p(false);

                    composer.Q(-368772246);
                    boolean changed4 = composer.f(moreAppsActivity);
                    Object onClickApp = composer.G();
                    if (changed4 || onClickApp == empty) {
                        onClickApp = new ActivityAction(moreAppsActivity, 2);
                        composer.Z(onClickApp);
                    }
                    z5.a_2 onClickAppShowInStore = (z5.a_2) onClickApp;
                    composer.p(false);

                    // The list receives the apps and then, in this order: the installed-check
                    // action, the store-listing action, the launch-or-store action and an
                    // ActivityAction of kind 2.
                    RatioComponents.RatioList(this.apps, onAppClickLaunch, onClickShowOnStore, onClickLaunch2, onClickAppShowInStore, composer, 196616);
                }
                return m5.n_2.a;
            }
            default: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    t0.r0.a(MoreAppsActivity.theme, null, null, E0.h_2.c(1461925560, new MoreAppsContent(apps, activity, 0), composer), composer, 3078, 6);
                }
                return m5.n_2.a;
            }
        }
    }
}
