/*
 * Wraps the control room filter, built on the model's current preFilter when the generator lambda
 * runs, as a locus effect with regularity, thickness, seed, colour, aspect-ratio and locus-mode
 * controls. Those five settings are each tied to the filter's own target. Both pan-and-scale modes
 * use the short add2xTranslation form, with no invert flag, scale name or angle name, and scale
 * with false.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class ControlRoom extends LocusEffectType {
    public ControlRoom(Model model, FragmentMain fragment) {
        super(model, fragment, "Control Room", () -> com.bravotec.paplib.filter.glitch.ControlRoomGL.create(model.preFilter), "regularity", "thickness", "random_seed", "color1a_pro", "aspect_ratio", "locus_mode_with_cd", "moveAndScale1", "moveAndScaleShape", "moveAndScaleLocus");

        this.applySetRefAction(model, "regularity", "this");
        this.applySetRefAction(model, "thickness", "this");
        this.applySetRefAction(model, "random", "this");
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "aspect_ratio", "this");
        // Two manipulators: mode 1 pans offset_x and offset_y with scale_x as its scale argument,
        // and shape mode pans model_x and model_y with model_scale.
        this.add2xTranslation(FragmentMain.DelegationMode.ScaleAndPan1, "offset_x", "offset_y");
        this.addScaling(FragmentMain.DelegationMode.ScaleAndPan1, new String[]{"scale_x"}, false);
        this.add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y");
        this.addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        // Only moveAndScale1 is required, although moveAndScaleShape and moveAndScaleLocus are
        // also passed to super.
        this.addChecked("moveAndScale1");
    }
}
