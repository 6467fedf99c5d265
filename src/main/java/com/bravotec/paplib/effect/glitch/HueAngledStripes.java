/*
 * Sets up the Stripes preset around the HueAngledStrippes filter, created from the current
 * pre-filter with start values 25 and 0.02. Window gestures move and scale it through model_x,
 * model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class HueAngledStripes extends LocusEffectType {

    public HueAngledStripes(Model model, FragmentMain ui) {
        super(model, ui, "Stripes", () -> com.bravotec.paplib.filter.glitch.HueAngledStrippes.create(model.preFilter, 25.0F, 0.02F),
                "intensity_relative",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "phase", "this");
        // Window only, with the flag false in both calls. Intensity and phase are the only
        // bindings.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false, "model_scale");
        addScaling(FragmentMain.DelegationMode.Window, new String[]{"model_scale"}, false);
        // Matches the moveAndScale entry passed to super.
        addChecked("moveAndScale");
    }
}
