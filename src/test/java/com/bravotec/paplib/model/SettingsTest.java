/*
 * Checks how GlitchSettings grants unlock levels. A settings object built straight on the
 * Robolectric application context reads as FREE with every access check false. Writing the mode
 * string by hand changes none of those checks. Purchases instead go through a fully set-up
 * GlitchActivity, whose iapHandler records each bought product in the settings object that the
 * activity's model holds.
 */
package com.bravotec.paplib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.model.GlitchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shared expectations for the locked state: appMode must be the literal "FREE", and every has*
     * check must be false, including the "color" pack that the purchase test unlocks later.
     */
    private void assertFree(GlitchSettings settings) {
        assertEquals("FREE", settings.appMode);
        assertFalse(settings.hasFull());
        assertFalse(settings.hasMax());
        assertFalse(settings.hasDev());
        assertFalse(settings.hasPresetPack("color"));
    }

    @Test
    public void freeWithoutStoredFlags() {
        GlitchSettings settings = new GlitchSettings(context);
        assertFree(settings);
        // a DEV mode string alone unlocks nothing
        settings.appMode = "DEV";
        assertFalse(settings.hasDev());
        assertFalse(settings.hasFull());
    }

    @Test
    public void purchasedUnlocksCount() throws Exception {
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        GlitchSettings settings = (GlitchSettings) activity.getModel().settings;
        // The Purchase is built from its JSON alone, with an empty signature, and handlePurchase
        // is passed false. After "pro", hasFull must hold while hasMax stays false, so the two are
        // granted separately.
        activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"pro\"}", ""), false);
        assertTrue(settings.hasFull());
        assertFalse(settings.hasMax());

        activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"pp_color\"}", ""), false);
        // hasPresetPack takes the bare pack name ("color"), while addPresetPack below takes the
        // product id with its "pp_" prefix.
        assertTrue(settings.hasPresetPack("color"));
        assertFalse(settings.hasPresetPack("art"));
        // a pack already recorded is not recorded again
        assertFalse(settings.addPresetPack("pp_color"));
    }
}
