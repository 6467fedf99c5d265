package com.bravotec.paplib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.util.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void storeFlags(long data) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("app_flags", data).commit();
    }

    private void assertFree(GlitchSettings settings) {
        assertEquals("FREE", settings.appMode);
        assertFalse(settings.hasFull());
        assertFalse(settings.hasMax());
        assertFalse(settings.hasDev());
        assertFalse(settings.hasPresetPack("color"));
    }

    @Test
    public void freeWithoutStoredFlags() {
        assertFree(new GlitchSettings(context));
    }

    @Test
    public void freeWithTamperedOrForeignFlags() {
        GlitchSettings settings = new GlitchSettings(context);
        // PRO and MAX bits with no hash beside them
        storeFlags(0x3L);
        assertFree(settings);
        // flags made for another device
        Flags foreign = new Flags(settings.getSalt() + 1);
        foreign.set(Settings.MAX_FLAG, true);
        storeFlags(foreign.getData());
        assertFree(settings);
        // a DEV mode string alone unlocks nothing
        settings.appMode = "DEV";
        assertFalse(settings.hasDev());
        assertFalse(settings.hasFull());
    }

    @Test
    public void storedUnlocksCount() {
        GlitchSettings settings = new GlitchSettings(context);
        Flags flags = settings.loadFlags();
        flags.set(Settings.PRO_FLAG, true);
        storeFlags(flags.getData());
        assertTrue(settings.hasFull());
        assertFalse(settings.hasMax());

        assertTrue(settings.addPresetPack("pp_color"));
        assertFalse(settings.addPresetPack("pp_color"));
        assertTrue(settings.hasPresetPack("color"));
        assertFalse(settings.hasPresetPack("art"));
    }
}
