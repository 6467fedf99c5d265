/*
 * Configures the Displace preset around a Displacement1D filter built from the current pre-filter
 * with start values 25, 0, 0 and 1. Four keys are bound to that filter. Two gesture targets are
 * registered: window gestures for view position, scale and angle, and shape gestures for model
 * position and scale.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class Displacement1D extends LocusEffectType {
    public Displacement1D(Model model, FragmentMain fragment) {
        // Displacement1DOrtho is the same apart from the π/2 phase.
        super(model, fragment, "Displace", () -> com.bravotec.paplib.filter.glitch.Displacement1D.create(model.preFilter, 25.0F, 0.0F, 0.0F, 1.0F), "intensity_relative", "angle", "locus_mode_with_cd", "displacement_field", "moveAndScaleLocus", "moveAndScaleShape");
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "source", "this");
        applySetRefAction(model, "count", "this");
        applySetRefAction(model, "phase", "this");
        // Window drives the view_* args and ScaleAndPanShape the model_* args. Only the view side
        // uses the flag true.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addScaling(FragmentMain.DelegationMode.Window, new String[]{"view_scale"}, true);
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false);
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        // moveAndScaleShape is the one checked name even though window gestures are wired as well.
        addChecked("moveAndScaleShape");
    }
}
