/*
 * Stores the preset-pack unlocks as extra bits in the same flag set the base Settings keeps for
 * PRO and MAX. presetPackFlag turns a pack name into a bit index. hasPresetPack reads that bit,
 * and addPresetPack writes it once and saves.
 */
package com.bravotec.glitch.model;

import android.content.Context;

import com.bravotec.paplib.model.Settings;
import com.bravotec.util.Flags;

/**
 * Settings of the glitch app: the preset packs ("pp_color", "pp_art", "pp_mirror",
 * "pp_schematics", "pp_3d") are unlock flags stored beside PRO and MAX.
 */
public class GlitchSettings extends Settings {

    /**
     * The array order fixes the bit numbers. Appending a pack keeps the existing bits; reordering
     * would change what saved flags mean.
     */
    public static final String[] PRESET_PACKS = {"color", "art", "mirror", "schematics", "3d"};

    public GlitchSettings(Context context) {
        super(context);
    }

    /** Flag bit of a pack name ("color" or "pp_color"), -1 for an unknown pack. */
    protected static int presetPackFlag(String pack) {
        // Both store names and bare names are accepted, so "pp_color" becomes "color". pack must
        // not be null.
        if (pack.startsWith("pp_")) pack = pack.substring(3);
        for (int i = 0; i < PRESET_PACKS.length; i++) {
            // Packs take the bits after MAX_FLAG: "color" is MAX_FLAG + 1 and "3d" is MAX_FLAG +
            // 5.
            if (PRESET_PACKS[i].equals(pack)) return MAX_FLAG + 1 + i;
        }
        return -1;
    }

    public boolean hasPresetPack(String pack) {
        int flag = presetPackFlag(pack);
        // hasDev() short-circuits, so a dev build reports every name as owned, even an unknown
        // one.
        return hasDev() || (flag >= 0 && loadFlags().get(flag));
    }

    /**
     * Records a purchased pack; true when it was not recorded before.
     */
    public boolean addPresetPack(String pack) {
        int flag = presetPackFlag(pack);
        if (flag < 0) return false;
        Flags flags = loadFlags();
        // A pack that is already recorded returns false without saving again, so a repeated
        // purchase report is harmless.
        if (flags.get(flag)) return false;
        flags.set(flag, true);
        saveFlags(flags);
        return true;
    }
}
