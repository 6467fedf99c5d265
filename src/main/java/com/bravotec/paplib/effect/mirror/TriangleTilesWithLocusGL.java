/*
 * Sets up the Triangle Tiles effect: the super call names it, passes a factory for its filter and
 * lists its controls, and then seven model refs are bound with applySetRefAction. Only the Window
 * gesture mode is mapped, with drags on model_x and model_y and pinches on model_scale, and
 * moveAndScale is marked with addChecked.
 */
package com.bravotec.paplib.effect.mirror;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Its setup matches the other tile effects except for the filter.
 */
public final class TriangleTilesWithLocusGL extends LocusEffectType {
    public TriangleTilesWithLocusGL(Model model, FragmentMain fragment) {
        // The factory reads model.preFilter at each call, so a filter made later follows the
        // model's pre-filter of that time.
        super(model, fragment, "Triangle Tiles", () -> com.bravotec.paplib.filter.mirror.TriangleTilesWithLocusGL.create(model.preFilter, 10.0F, 10.0F, 10.0F), "intensity", "distortion", "pixelation", "model_angle_named_angle", "view_angle", "perspective", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
        this.applySetRefAction(model, "distortion", "this");
        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "pixelation", "this");
        this.applySetRefAction(model, "sub_aspect_ratio", "this");
        this.applySetRefAction(model, "angle", "this");
        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "perspective", "this");
        // The Window position writes model_x, model_y, model_scale and model_angle.
        this.add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addScaling(FragmentMain.DelegationMode.Window, new String[]{"model_scale"}, true);
        // Must be moveAndScale, because no moveAndScaleShape mode is listed here.
        this.addChecked("moveAndScale");
    }
}
