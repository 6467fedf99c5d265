/*
 * Sets up the DEV1 preset. The generator wraps model.preFilter in a Dev1 filter with a starting
 * value of 10, the intensity and phase keys are bound to it, and moveAndScaleLocus is checked.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class Dev1 extends LocusEffectType {
    public Dev1(Model model, FragmentMain fragment) {
        // No interaction-mode control is added, and the
        // required name is the locus entry, not the shape one.
        super(model, fragment, "DEV1", () -> com.bravotec.paplib.filter.glitch.Dev1.create(model.preFilter, 10.0F), "intensity_relative", "angle", "locus_mode_with_cd", "moveAndScaleLocus");
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "phase", "this");
        addChecked("moveAndScaleLocus");
    }
}
