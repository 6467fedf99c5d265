package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.FragmentSettings;
import com.bravotec.paplib.ui.MoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings' change log, privacy and thanks entries show their texts, and the menu opens the more-apps page, whose cards lead to the store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoJobTest {

    private static String tap(FragmentSettings settings, String key) {
        Preference entry = settings.findPreference(key);
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void infoEntriesShowTheirTextsAndMoreAppsOpens() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.showSettings();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSettings settings = (FragmentSettings) activity.getFragmentManager().findFragmentById(R.id.container);

        assertTrue(tap(settings, "changelog").contains("Version 1.7.4"));
        assertTrue(tap(settings, "privacy").contains("The app sends no picture anywhere."));
        assertTrue(tap(settings, "thanks").contains("Thank you for using the app."));

        activity.showBravotecApps(new RoboMenuItem());
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
        MoreAppsActivity page = Robolectric.buildActivity(MoreAppsActivity.class, moreApps).setup().get();
        View shown = page.getWindow().getDecorView();
        assertFalse(labelled(shown, "More apps").isEmpty());
        assertEquals(MoreAppsActivity.Companion.getCATALOG().size() - 1, labelled(shown, "Get").size());
        ShownViews.tap(shown, "Get");
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }
}
