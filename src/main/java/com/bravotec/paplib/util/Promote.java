/*
 * Offers another app once, through a dialog whose OK button opens that app's store page.
 */
package com.bravotec.paplib.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bravotec.paplib.R;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.AndroidUtils;
import com.bravotec.util.RunOnce;
import com.bravotec.util.Strings;

/** Proposes the publisher's other apps. */
public class Promote {

    /**
     * Once per installation, and only while the app is not installed, shows its layout in a dialog
     * that opens its store page with the popup referral.
     */
    public static void proposeAppOnce(final PapActivity activity, final String appName, final String packageName, final int layoutId) {
        // The install check comes before RunOnce, so an installed app does not use up the one
        // chance; if the app is later removed, the offer can still appear.
        if (AndroidUtils.isPackageInstalled(activity, packageName)) {
            return;
        }
        // The key includes the package name, so each promoted app gets its own once.
        RunOnce.run("propose " + packageName, activity, new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(appName)
                        .setView(activity.getLayoutInflater().inflate(layoutId, null))
                        .setPositiveButton(R.string.general_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Spaces are removed from this app's name for utm_source; for an
                                // app named Photo Art, the referrer becomes
                                // &referrer=utm_source%3DPhotoArt%26utm_medium%3Dpopup.
                                activity.showApp(packageName, "&referrer=utm_source%3D"
                                        + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(activity)) + "%26utm_medium%3Dpopup");
                            }
                        })
                        .setNegativeButton(R.string.general_cancel, null)
                        .show();
            }
        });
    }
}
