/*
 * Builds the Patchwork Defect preset over a DefectDichotomic filter with fixed start values 40,
 * 0.06666667, 0 and 0. Part of the control list is chosen from model settings at construction, and
 * eight keys are bound to the generated filter. Shape-mode gestures translate model_x/model_y and
 * scale model_scale, with moveAndScaleShape checked.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class DefectDichotomic extends LocusEffectType {
    public DefectDichotomic(Model model, FragmentMain fragment) {
        // Control ids are chosen from settings once, here. Max gets "count_1_100b", otherwise
        // "count_1_10_pro". Pro gets "intensity_relative", otherwise "intensity". Settings changes
        // after construction do not alter this list.
        super(model, fragment, "Patchwork Defect", () -> com.bravotec.paplib.filter.glitch.DefectDichotomic.create(model.preFilter, 40.0F, 0.06666667F, 0.0F, 0.0F), "mode_0_4095", model.settings.hasMax() ? "count_1_100b" : "count_1_10_pro", model.settings.hasFull() ? "intensity_relative" : "intensity", "balance", "random_seed", "regularity", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape");
        applySetRefAction(model, "color", "this");
        applySetRefAction(model, "mode", "this");
        applySetRefAction(model, "count", "this");
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "count", "this");
        applySetRefAction(model, "balance", "this");
        applySetRefAction(model, "random", "this");
        applySetRefAction(model, "regularity", "this");
        // This two-name overload passes no flag and no extra arguments, unlike the window presets
        // that pass true and model_scale.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y");
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addChecked("moveAndScaleShape");
    }
}
