/*
 * Sets up the Triangle Kaleidoscope effect with two gesture modes. Window drags and pinches move
 * model_x, model_y and model_scale, while ScaleAndPanShape ones move tex_x, tex_y and tex_scale.
 * The super call supplies the name, a filter factory and the control names. moveAndScaleShape,
 * which is among those names, is marked with addChecked.
 */
package com.bravotec.paplib.effect.mirror;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Configured like Hex Kaleidoscope.
 */
public final class TriangleKaleidoscopeWithLocusGL extends LocusEffectType {
    public TriangleKaleidoscopeWithLocusGL(Model model, FragmentMain fragment) {
        // model.preFilter is read when the factory lambda runs, so the filter is built on whatever
        // pre-filter the model holds at that time.
        super(model, fragment, "Triangle Kaleidoscope", () -> com.bravotec.paplib.filter.mirror.TriangleKaleidoscopeWithLocusGL.create(model.preFilter, 6.0F), "tex_angle", "model_angle", "perspective", "offset1d", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        this.applySetRefAction(model, "angle", "this");
        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "perspective", "this");
        this.applySetRefAction(model, "offset", "this");
        // The Window translation drives the model position, scale and angle, doubled.
        this.add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        // The ScaleAndPanShape tex position moves at three times the drag. tex_scale is bound
        // below.
        this.addXTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale", 3.0F);
        this.addScaling(FragmentMain.DelegationMode.Window, new String[]{"model_scale"}, true);
        this.addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        this.addChecked("moveAndScaleShape");
    }
}
