/*
 * Wraps the colored stripes glitch filter, built from the model's current preFilter when the
 * generator lambda runs, as a locus effect with colour, regularity, seed, variability, angle and
 * locus-mode controls. Phase, color, regularity and random are tied to the filter itself.
 * Window-mode drags and pinches move model_x, model_y and model_scale, and no angle name is given
 * to the translation either.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class ColoredStripes extends LocusEffectType {
    public ColoredStripes(Model model, FragmentMain fragment) {
        super(model, fragment, "Colored Stripes",
                () -> com.bravotec.paplib.filter.glitch.ColoredStripes.create(model.preFilter, 0.1F, 0.0F, 0.0F, 0),
                "color1a", "regularity", "random_seed", "color_variability", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "regularity", "this");
        this.applySetRefAction(model, "random", "this");
        FragmentMain.DelegationMode windowMode = FragmentMain.DelegationMode.Window;
        // Both Window-mode calls pass false, as in the Tube filter, and no scale name is given to
        // the control.
        this.add2xTranslation(windowMode, "model_x", "model_y", false);
        this.addScaling(windowMode, new String[]{"model_scale"}, false);
        // Requires moveAndScale only.
        this.addChecked("moveAndScale");
    }
}
