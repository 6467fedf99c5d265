/*
 * Single callback type whose kind, fixed at construction, picks one of three actions on the
 * AppInfo it receives, using playStoreId as the package name.
 */
package app.ui;

import android.content.Intent;

import com.bravotec.paplib.ui.MoreAppsActivity;

import app.render2.AppUtils;

import java.util.List;

public final class MoreAppsAction implements z5.c_2 {
    public final int kind;
    public final MoreAppsActivity activity;

    public MoreAppsAction(MoreAppsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object l(Object obj) {
        m5.n_2 unit = m5.n_2.a;
        MoreAppsActivity activity = this.activity;
        int kind = this.kind;
        AppInfo app = (AppInfo) obj;
        // Kind 0 returns whether that package is installed, kind 1 opens the store listing, and
        // every other kind launches the app; kinds other than 0 return m5.n_2.a.
        switch (kind) {
            case 0:
                A5.k_2.e(activity, "this$0");
                A5.k_2.e(app, "it");
                return AppUtils.isPackageInstalled(activity, app.playStoreId);
            case 1: {
                A5.k_2.e(activity, "this$0");
                A5.k_2.e(app, "it");
                List list = MoreAppsActivity.moreApps;
                activity.openStoreListing(app);
                return unit;
            }
            default: {
                A5.k_2.e(activity, "this$0");
                A5.k_2.e(app, "it");
                List list2 = MoreAppsActivity.moreApps;
                // getLaunchIntentForPackage yields null when the package is missing or has no
                // launcher entry, so that case falls back to the store listing instead of failing.
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(app.playStoreId);
                if (launchIntent != null) {
                    activity.startActivity(launchIntent);
                } else {
                    activity.openStoreListing(app);
                }
                return unit;
            }
        }
    }
}
