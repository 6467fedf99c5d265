/*
 * Finishes the 3D promotion when its toggle is switched on: it records in default shared
 * preferences that the promo was seen, hides the new badge, takes the toggle off the toolbar,
 * clears the activity's categoryButton and switches the activity to 3d mode. Unchecking does
 * nothing.
 */
package app.glitch.ui;

import app.widget.ToggleActionButton;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

public final class PromoBadgeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final UiActionRunnable owner;
    public final ToggleActionButton badge;

    public PromoBadgeCheckListener(UiActionRunnable owner, ToggleActionButton badge) { this.owner = owner; this.badge = badge; }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        UiActionRunnable delegate2 = owner;
        if (isChecked) {
            EditorActivity2 d = delegate2.owner;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(d.activity2);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("pp_3d_promo_seen", true);
            // apply writes asynchronously, so the flag may reach storage after the mode switch
            // below.
            ed.apply();
            badge.setShowNewBadge(false);
            d.toolbar.layout.removeView(badge);
            d.categoryButton = null;
            d.activity2.setMode("3d");
        }
    }

}
