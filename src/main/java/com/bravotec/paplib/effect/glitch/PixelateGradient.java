/*
 * Registers the Gradient Pixelate preset, built from the current pre-filter by a PixelateGradient
 * filter with a start value of 30. The generator adds no refs, so both bindings go to the
 * generated filter itself, and the window translation carries model_scale as an extra argument
 * alongside its own scaling call.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Binds only color and sub_aspect_ratio, and drives model_x, model_y and
 * model_scale in Window mode.
 */
public final class PixelateGradient extends LocusEffectType {
    public PixelateGradient(Model model, FragmentMain fragment) {
        super(model, fragment, "Gradient Pixelate",
                () -> com.bravotec.paplib.filter.glitch.PixelateGradient.create(model.preFilter, 30.0F),
                "locus_mode_with_cd", "sub_aspecct_ratio", "moveAndScaleLocus", "moveAndScale");
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "sub_aspect_ratio", "this");
        FragmentMain.DelegationMode windowMode = FragmentMain.DelegationMode.Window;
        this.add2xTranslation(windowMode, "model_x", "model_y", true, "model_scale");
        this.addScaling(windowMode, new String[]{"model_scale"}, true);
        // Only moveAndScale is required of the two move-and-scale names.
        this.addChecked("moveAndScale");
    }
}
