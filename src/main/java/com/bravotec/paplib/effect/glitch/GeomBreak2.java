/*
 * Sets up Geom Break 2 over a GeomBreak2 filter generated from the current pre-filter with a start
 * value of 1. It binds phase and aspect_ratio to that filter and lets shape gestures move and
 * scale it.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Shape-only preset. Its only exposed control is the model
 * angle.
 */
public final class GeomBreak2 extends DynamicEffectType {
    public GeomBreak2(final Model model) {
        super("Geom Break 2",
            () -> com.bravotec.paplib.filter.glitch.GeomBreak2.create(model.preFilter, 1.0F),
            "model_angle",
            "moveAndScaleShape");

        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "aspect_ratio", "this");

        // Shape gestures move model_x and model_y only. model_scale is an extra argument with the
        // false flag, unlike window presets.
        final FragmentMain.DelegationMode shapeMode = FragmentMain.DelegationMode.ScaleAndPanShape;
        this.add2xTranslation(shapeMode, "model_x", "model_y", false);
        this.addScaling(shapeMode, new String[] { "model_scale" }, false);

        // moveAndScaleShape is the only gesture group listed in super, so it is the name checked
        // here.
        this.addChecked("moveAndScaleShape");
    }
}
