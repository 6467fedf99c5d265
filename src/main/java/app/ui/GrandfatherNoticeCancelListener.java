/*
 * Cancelling the grandfathered resolution notice marks it as seen in preferences and still runs
 * the follow-up action, matching what kind 0 of ExportClickListener does on click.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class GrandfatherNoticeCancelListener implements DialogInterface.OnCancelListener {
    public final Runnable action;
    public final SharedPreferences prefs;

    public GrandfatherNoticeCancelListener(SharedPreferences sharedPreferences, Runnable runnable) {
        this.prefs = sharedPreferences;
        this.action = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.prefs.edit().putBoolean("runOnce_grandfathered_resolution_notice", true).apply();
        this.action.run();
    }
}
