/*
 * Registers the RGB Spike preset, which builds an RGBWaveOffsetGL filter from the current
 * pre-filter with an integer 1 and ten fixed floats. It binds the phase and power keys to that
 * filter and lets shape gestures translate and scale it, with both flags false.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class RGBWaveOffsetMirroredGL extends LocusEffectType {
    public RGBWaveOffsetMirroredGL(Model model, FragmentMain fragment) {
        super(model, fragment, "RGB Spike", () -> com.bravotec.paplib.filter.glitch.RGBWaveOffsetGL.create(model.preFilter, 1, 0.0F, 0.0F, 0.3F, 0.3F, 0.0F, 0.0F, 0.1F, 0.0F, 0.0F, 0.1F), "model_angle_named_angle", "power_relative", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");

        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "power", "this");
        // Shape mode writes x1, y1 and scale1 rather than the model_x, model_y and model_scale
        // used by other shape manipulators.
        this.add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false);
        this.addChecked("moveAndScaleShape");
    }
}
