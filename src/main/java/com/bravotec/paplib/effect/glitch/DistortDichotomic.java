/*
 * Builds the Patchwork Distort preset over a DistortDichotomic filter generated from the current
 * pre-filter with start values 40, 0.06666667, 0 and 0. The super call fixes the control list, and
 * two of its entries depend on the dev and full settings. The constructor then binds eight keys,
 * including color and thickness, to the generated filter and registers a single shape-mode gesture
 * target. No window gestures are wired for this preset.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Glitch preset built on DistortDichotomic. The control names passed to super
 * decide which sliders and handles the editor offers for it.
 */
public final class DistortDichotomic extends LocusEffectType {
    public DistortDichotomic(final Model model, final FragmentMain fragment) {
        // The count and intensity control names are picked from model settings once, during
        // construction. A later change to those settings only affects presets built after it.
        super(model, fragment,
            "Patchwork Distort",
            () -> com.bravotec.paplib.filter.glitch.DistortDichotomic.create(model.preFilter, 40.0F, 0.06666667F, 0.0F, 0.0F),
            "mode_0_10",
            model.settings.hasDev() ? "count_1_100b" : "count_1_10_pro",
            model.settings.hasFull() ? "intensity_relative" : "intensity",
            "random_seed",
            "regularity",
            "thickness",
            "color1a_pro",
            "locus_mode_with_cd",
            "moveAndScaleLocus",
            "moveAndScaleShape");

        // Every target is "this" because the generator returns a single filter with no named refs,
        // so each key is set on that filter directly.
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "mode", "this");
        this.applySetRefAction(model, "count", "this");
        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "count", "this");
        this.applySetRefAction(model, "thickness", "this");
        this.applySetRefAction(model, "random", "this");
        this.applySetRefAction(model, "regularity", "this");

        // Shape mode moves model_x and model_y and carries model_scale as its one extra argument.
        // The false flag differs from the window-based presets, which pass true.
        final FragmentMain.DelegationMode shapeMode = FragmentMain.DelegationMode.ScaleAndPanShape;
        // The two-name overload registers only the position keys, and scale comes from the
        // addScaling call below.
        this.add2xTranslation(shapeMode, "model_x", "model_y");
        this.addScaling(shapeMode, new String[] { "model_scale" }, false);

        // This must match one of the control names given to super above.
        this.addChecked("moveAndScaleShape");
    }
}
