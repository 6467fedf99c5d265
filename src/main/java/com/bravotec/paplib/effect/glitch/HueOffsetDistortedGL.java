/*
 * Configures the Hue Distortion preset. The generator builds a HueOffsetDistortedGL filter from
 * the current pre-filter with start values 100, 0.01 and 0, and the intensity, random and balance
 * keys are bound to it. Window gestures move and scale the filter, with moveAndScale checked.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class HueOffsetDistortedGL extends LocusEffectType {

    public HueOffsetDistortedGL(Model model, FragmentMain ui) {
        super(model, ui, "Hue Distortion", () -> com.bravotec.paplib.filter.glitch.HueOffsetDistortedGL.create(model.preFilter, 100.0F, 0.01F, 0.0F),
                "intensity",
                "balance",
                "random_seed",
                "locus_mode_with_cd",
                "moveAndScaleLocus",
                "moveAndScale");
        // These three keys line up with the intensity, random_seed and balance controls passed to
        // super.
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "random", "this");
        applySetRefAction(model, "balance", "this");
        // Window moves model_x/model_y, and model_scale comes from addArgs, with the flag false in
        // both.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false);
        addScaling(FragmentMain.DelegationMode.Window, new String[]{"model_scale"}, false);
        addChecked("moveAndScale");
        // Set last, after the controls and the required name.
    }
}
