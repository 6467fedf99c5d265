/*
 * Builds the Broken Loop preset on a GeomBreak1 filter generated from the current pre-filter with
 * a start value of 1. Four keys are bound to the filter. Two gesture targets are then registered,
 * one for shape gestures and one for window gestures, each with its own position, scale and angle
 * keys.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Effect that takes no fragment.
 */
public final class GeomBreak1 extends DynamicEffectType {
    /**
     * Only the model is needed because nothing in this constructor calls into a fragment, and the
     * DynamicEffectType constructor takes neither a model nor a fragment.
     */
    public GeomBreak1(final Model model) {
        super("Broken Loop",
            () -> com.bravotec.paplib.filter.glitch.GeomBreak1.create(model.preFilter, 1.0F),
            "intensity_relative",
            "count_1_100b",
            "model_angle_named_angle",
            "view_angle",
            "moveAndScale",
            "moveAndScaleShape");

        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "aspect_ratio", "this");
        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "count", "this");

        // Two independent gesture targets. Shape mode moves the model_* args and window mode moves
        // the view_* args, each with its own scale and angle.
        final FragmentMain.DelegationMode shapeMode = FragmentMain.DelegationMode.ScaleAndPanShape;
        this.add2xTranslation(shapeMode, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addScaling(shapeMode, new String[] { "model_scale" }, true);

        final FragmentMain.DelegationMode windowMode = FragmentMain.DelegationMode.Window;
        this.add2xTranslation(windowMode, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addScaling(windowMode, new String[] { "view_scale" }, true);

        // Only the shape group is required, although moveAndScale is also listed.
        this.addChecked("moveAndScaleShape");
    }
}
