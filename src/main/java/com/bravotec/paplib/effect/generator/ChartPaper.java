/*
 * Wraps a chart paper generator as a dynamic effect with two colours, thickness, two intensities,
 * aspect ratio, angle and a shape manipulator. Its create() call takes no preFilter input. The
 * constructor ties colour, thickness, intensity, aspect ratio and phase to the filter. It then
 * routes ScaleAndPanShape drags to model_x and model_y, and pinches to model_scale.
 */
package com.bravotec.paplib.effect.generator;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Chart paper pattern. Its shape can be panned and scaled but has no rotate control.
 */
public final class ChartPaper extends DynamicEffectType {
    public ChartPaper(Model model, FragmentMain fragment) {
        super(
                "Chart Paper",
                () -> com.bravotec.paplib.filter.generator.ChartPaperGL.create(),
                "color1a_pro",
                "color2a_pro",
                "thickness",
                "intensity",
                "intensity2",
                "aspect_ratio",
                "model_angle_named_angle",
                "moveAndScaleShape"
        );
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "thickness", "this");
        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "aspect_ratio", "this");
        this.applySetRefAction(model, "phase", "this");
        // This short form passes neither a scale name nor an angle name.
        this.add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y");
        // Unlike most patterns here, this passes false.
        this.addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addChecked("moveAndScaleShape");
    }
}
