/*
 * Wraps a hue-dependent offset filter under the name Coral, as a locus effect with relative
 * intensity, angle and locus-mode controls. The filter is built from the model's current preFilter
 * when the generator lambda runs. Only intensity and phase are tied to the filter itself.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class Coral extends LocusEffectType {
    public Coral(Model model, FragmentMain fragment) {
        super(model, fragment, "Coral", () -> com.bravotec.paplib.filter.glitch.HueDependentOffsetGL.create(model.preFilter, 10.0F), "intensity_relative", "angle", "locus_mode_with_cd", "moveAndScaleLocus");

        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "phase", "this");
        // The locus manipulator is the required one, and no interaction mode is registered here.
        this.addChecked("moveAndScaleLocus");
    }
}
