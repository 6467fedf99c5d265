/*
 * Wraps the compress glitch filter, built from the model's current preFilter when the generator
 * lambda runs, as a locus effect with relative intensity, angle, locus-mode and displacement-field
 * controls. Intensity, source, count and phase are tied to the filter itself before the two
 * gesture modes are registered.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class Compression1D extends LocusEffectType {
    public Compression1D(Model model, FragmentMain fragment) {
        super(model, fragment, "Compress", () -> com.bravotec.paplib.filter.glitch.Compression1D.create(model.preFilter, 25.0F, 0.0F, 0.0F, 1.0F), "intensity_relative", "angle", "locus_mode_with_cd", "displacement_field", "moveAndScaleLocus", "moveAndScale", "moveAndScaleShape");

        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "source", "this");
        this.applySetRefAction(model, "count", "this");
        this.applySetRefAction(model, "phase", "this");
        // Window mode drives the view position, scale and angle. Shape mode below drives the model
        // position, so the two modes use separate parameter sets.
        this.add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addScaling(FragmentMain.DelegationMode.Window, new String[]{"view_scale"}, true);
        this.add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false);
        this.addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        // Only the shape manipulator is marked checked, although moveAndScaleLocus and
        // moveAndScale are also named to super.
        this.addChecked("moveAndScaleShape");
        // Set last, after every binding and control is registered.
    }
}
