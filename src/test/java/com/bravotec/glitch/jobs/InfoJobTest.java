/*
 * Works the app's menu twice. The more-apps entry must start MoreAppsActivity, which is then built
 * from that intent and checked for its title, one Get card for every catalogue entry but one, and
 * a store address on tapping Get. The settings entry opens FragmentSettings, where read opens each
 * info entry, returns its dialog's message, and closes the dialog.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.labelled;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.FragmentSettings;
import com.bravotec.paplib.ui.MoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings' change log, privacy and thanks entries show their texts, and the menu opens the more-apps page, whose cards lead to the store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoJobTest {

    /** Touches the entry, reads the text it shows and closes it with its button. */
    private static String read(FragmentSettings settings, String key) throws InterruptedException {
        Fingers.pick(settings, key);
        // Takes the latest dialog shown, so the pick must have opened it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = shadowOf(dialog).getMessage().toString();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Closes with the positive button, or with the neutral one when no positive button shows,
        // so read works for either kind of dialog.
        touch(ok.isShown() ? ok : dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        return text;
    }

    @Test
    public void infoEntriesShowTheirTextsAndMoreAppsOpens() throws Exception {
        SentPictureEditor app = new SentPictureEditor();

        Fingers.pick(Fingers.openMenu(app), R.id.menu_more_apps);
        Intent moreApps = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
        // The started intent is only recorded, so the page is built here from that intent.
        MoreAppsActivity page = Robolectric.buildActivity(MoreAppsActivity.class, moreApps).setup().get();
        View shown = page.getWindow().getDecorView();
        assertFalse(labelled(shown, "More apps").isEmpty());
        // Expects one card fewer than the catalogue holds: with 5 entries, 4 Get cards.
        assertEquals(MoreAppsActivity.Companion.getCATALOG().size() - 1, labelled(shown, "Get").size());
        // Taps a view labelled Get, whose started activity must carry a store details address as
        // its data.
        ShownViews.tap(shown, "Get");
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        Fingers.pick(Fingers.openMenu(app), R.id.menu_settings);
        // The settings screen is looked up as the fragment in the container after the menu pick.
        FragmentSettings settings = (FragmentSettings) app.activity.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(read(settings, "changelog").contains("Version 1.7.4"));
        assertTrue(read(settings, "privacy").contains("The app sends no picture anywhere."));
        assertTrue(read(settings, "thanks").contains("Thank you for using the app."));
    }
}
