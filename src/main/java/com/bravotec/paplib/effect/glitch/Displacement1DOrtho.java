/*
 * Registers the Displace Ortho preset. It builds the same Displacement1D filter as Displace, but
 * its third start value is π/2 (1.5707964) instead of 0. It binds intensity, source, count and
 * phase to the generated filter and checks moveAndScaleShape.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class Displacement1DOrtho extends LocusEffectType {
    public Displacement1DOrtho(Model model, FragmentMain fragment) {
        // The same Displacement1D as Displacement1D's, but with π/2 as the third float.
        super(model, fragment, "Displace Ortho", () -> com.bravotec.paplib.filter.glitch.Displacement1D.create(model.preFilter, 25.0F, 0.0F, 1.5707964F, 1.0F), "intensity_relative", "angle", "locus_mode_with_cd", "displacement_field", "moveAndScaleLocus", "moveAndScaleShape");
        // Keeping these bindings identical to Displacement1D means the two presets differ only in
        // the generator's third float.
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "source", "this");
        applySetRefAction(model, "count", "this");
        applySetRefAction(model, "phase", "this");
        // Same controls as Displacement1D.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addScaling(FragmentMain.DelegationMode.Window, new String[]{"view_scale"}, true);
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false);
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addChecked("moveAndScaleShape");
    }
}
