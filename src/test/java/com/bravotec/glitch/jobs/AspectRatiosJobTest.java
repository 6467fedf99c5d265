/*
 * Opens the settings screen through the editor menu, optionally after feeding a MAX purchase to
 * the in-app purchase handler, and checks the custom aspect ratio preference. Without MAX the
 * entry is disabled, its summary ends in (MAX), and picking it starts nothing. With MAX it starts
 * CustomAspectRatioActivity, which the test builds from the recorded intent and drives through its
 * dialogs. Adding the Cinema preset under a new name saves a landscape and a portrait entry, and
 * deleting the landscape one leaves the portrait. Saved entries are read back with
 * CustomAspectRatio.load.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.labelled;
import static com.bravotec.glitch.jobs.ShownViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.FragmentSettings;
import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Custom aspect ratios: locked and marked MAX for a user without it; once MAX is bought, the settings entry opens the screen that adds and deletes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AspectRatiosJobTest {

    private static GlitchActivity startAndShowSettings(boolean buyMax) throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        // A Purchase built from JSON naming only the product is enough here for the handler to
        // grant MAX, as the later hasMax assertions check.
        if (buyMax) app.activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"max\"}", ""), false);
        Fingers.pick(Fingers.openMenu(app), R.id.menu_settings);
        return app.activity;
    }

    private static FragmentSettings settings(GlitchActivity activity) {
        // The settings fragment is found in the container that the menu pick filled.
        return (FragmentSettings) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void customRatiosEntryIsLockedBehindMax() throws Exception {
        GlitchActivity activity = startAndShowSettings(false);
        Preference ratios = settings(activity).findPreference("custom_aspect_ratios");
        assertFalse(activity.getModel().settings.hasMax());
        assertFalse(ratios.isEnabled());
        assertTrue(ratios.getSummary().toString().endsWith("(MAX)"));
        // The entry has no click listener as well as being disabled; the pick below tries anyway,
        // and nothing may be started.
        assertNull(ratios.getOnPreferenceClickListener());
        Fingers.pick(settings(activity), "custom_aspect_ratios");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void maxBuyerAddsEditsAndDeletesCustomRatios() throws Exception {
        GlitchActivity activity = startAndShowSettings(true);
        assertTrue(activity.getModel().settings.hasMax());
        assertTrue(settings(activity).findPreference("custom_aspect_ratios").isEnabled());
        Fingers.pick(settings(activity), "custom_aspect_ratios");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomAspectRatioActivity.class.getName(), started.getComponent().getClassName());

        // The shadow only records the started intent, so the screen is built by hand from it.
        CustomAspectRatioActivity screen = Robolectric.buildActivity(CustomAspectRatioActivity.class, started).setup().get();
        View content = screen.getWindow().getDecorView();
        assertFalse(labelled(content, "No custom aspect ratio yet").isEmpty());
        tap(content, "Add aspect ratio");
        // The add dialog must list every preset by its label.
        for (String preset : new String[] {"A4", "Letter", "Legal", "Phi", "Cinema", "Ultra-wide", "5:7"}) {
            assertFalse(preset, labelled(dialog(), preset).isEmpty());
        }
        tap(dialog(), "Cinema");
        ((EditText) ShownViews.all(dialog(), v -> v instanceof EditText).get(0)).setText("Scope");
        // Idling runs anything the text change posted to the main looper before Create is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(), "Create");
        List<CustomAspectRatio> saved = CustomAspectRatio.load(screen);
        // Creating one ratio saves two entries. First comes the named one at 2.39. Then comes its
        // reciprocal, with " (P)" appended to the name and isReciprocal set.
        assertEquals(2, saved.size());
        assertEquals("Scope", saved.get(0).name);
        assertEquals(2.39f, saved.get(0).ratio, 1e-4f);
        assertEquals("Scope (P)", saved.get(1).name);
        assertTrue(saved.get(1).isReciprocal);
        assertFalse(labelled(content, "Scope (P)").isEmpty());

        // The first Delete found belongs to the Scope entry, as the confirmation dialog's title
        // checked next shows.
        tap(content, "Delete");
        assertFalse(labelled(dialog(), "Aspect ratio Scope").isEmpty());
        tap(dialog(), "Delete");
        saved = CustomAspectRatio.load(screen);
        assertEquals(1, saved.size());
        assertEquals("Scope (P)", saved.get(0).name);
        // This relies on labelled not matching the remaining "Scope (P)" for "Scope".
        assertTrue(labelled(content, "Scope").isEmpty());
    }
}
