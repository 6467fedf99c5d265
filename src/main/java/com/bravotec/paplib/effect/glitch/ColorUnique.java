/*
 * Wraps the unique-colorize glitch filter, built from the model's current preFilter when the
 * generator lambda runs, as a locus effect with count, x/y scale, locus-mode and colour-field
 * controls. Intensity, source, mode, count and scale are tied to the filter itself. Window-mode
 * drags move model_x and model_y with model_scale passed along, and pinches scale model_scale.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class ColorUnique extends LocusEffectType {
    public ColorUnique(Model model, FragmentMain fragment) {
        super(model, fragment, "Unique Colorize",
                () -> com.bravotec.paplib.filter.glitch.ColorUnique.create(model.preFilter, 10, 0.0F, 1.0F),
                "count_1_100b", "scale_x", "scale_y", "locus_mode_with_cd", "color_field", "moveAndScaleLocus", "moveAndScale");
        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "source", "this");
        this.applySetRefAction(model, "mode", "this");
        this.applySetRefAction(model, "count", "this");
        this.applySetRefAction(model, "scale", "this");
        FragmentMain.DelegationMode windowMode = FragmentMain.DelegationMode.Window;
        this.add2xTranslation(windowMode, "model_x", "model_y", true, "model_scale");
        this.addScaling(windowMode, new String[]{"model_scale"}, true);
        this.addChecked("moveAndScale");
    }
}
