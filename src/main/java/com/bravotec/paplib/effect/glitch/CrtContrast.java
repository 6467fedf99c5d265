/*
 * Registers a CRT contrast glitch preset. Its generator wraps the model's current pre-filter with
 * fixed starting values 50 and 20, the preset exposes intensity, radius and locus controls, and
 * the intensity and radius keys are bound to the generated filter.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class CrtContrast extends LocusEffectType {
    public CrtContrast(Model model, FragmentMain fragment) {
        super(model, fragment, "CRT Contrast", () -> com.bravotec.paplib.filter.glitch.CrtContrast.create(model.preFilter, 50.0F, 20.0F), "intensity", "radius", "locus_mode", "moveAndScaleLocus");

        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "radius", "this");
        // Only intensity and radius are bound. The locus manipulator is required and no
        // interaction mode is registered.
        this.addChecked("moveAndScaleLocus");
    }
}
