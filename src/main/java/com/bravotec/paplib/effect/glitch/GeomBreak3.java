/*
 * Registers the Division preset, whose generator wraps the current pre-filter in a GeomBreak3
 * filter with a start value of 0.1. The count, phase and aspect_ratio keys are bound to that
 * filter, and shape gestures translate and scale it through model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Shape-driven preset, with a count from 1 to 10.
 */
public final class GeomBreak3 extends DynamicEffectType {
    public GeomBreak3(final Model model) {
        super("Division",
            () -> com.bravotec.paplib.filter.glitch.GeomBreak3.create(model.preFilter, 0.1F),
            "count_1_10b",
            "model_angle_named_angle",
            "moveAndScaleShape");

        this.applySetRefAction(model, "count", "this");
        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "aspect_ratio", "this");

        // Gestures move model_x and model_y, with model_scale as an extra argument.
        final FragmentMain.DelegationMode shapeMode = FragmentMain.DelegationMode.ScaleAndPanShape;
        // The flag is false and there are no extra arguments, the same as in GeomBreak2.
        this.add2xTranslation(shapeMode, "model_x", "model_y", false);
        this.addScaling(shapeMode, new String[] { "model_scale" }, false);

        // This matches the only placement control passed to super.
        this.addChecked("moveAndScaleShape");
    }
}
