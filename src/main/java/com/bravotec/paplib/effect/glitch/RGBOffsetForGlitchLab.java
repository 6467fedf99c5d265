/*
 * Sets up the RGB Offset preset using RGBOffsetGL from the color package, created from the current
 * pre-filter with ten fixed start values. Only vignetting is bound from the model, and each
 * channel's position and scale are changed through its own gesture mode.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class RGBOffsetForGlitchLab extends LocusEffectType {
    public RGBOffsetForGlitchLab(Model model, FragmentMain fragment) {
        super(model, fragment, "RGB Offset", () -> com.bravotec.paplib.filter.color.RGBOffsetGL.create(model.preFilter, 0.0F, -0.015F, 0.01F, 1.0F, 0.01F, -0.01F, 1.0F, 0.01F, 0.01F, 1.0F),
          "vignetting",
          "locus_mode_with_cd",
          "moveAndScaleLocus",
          "moveAndScaleRed",
          "moveAndScaleGreen",
          "moveAndScaleBlue"
        );

        this.applySetRefAction(model, "vignetting", "this");
        // Each colour channel gets its own manipulator mode and its own x, y and scale parameters,
        // numbered 1 to 3 for red, green and blue.
        this.add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanRed, "x1", "y1", "scale1", false, false);
        this.add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanGreen, "x2", "y2", "scale2", false, false);
        this.add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanBlue, "x3", "y3", "scale3", false, false);
        // Only the red group is checked, although the green and blue modes are registered too.
        this.addChecked("moveAndScaleRed");
    }
}
