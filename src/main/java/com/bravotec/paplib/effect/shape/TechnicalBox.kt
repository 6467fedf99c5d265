/*
 * Defines the Technical Box effect. Its TechnicalBoxGL filter is created from the model's
 * preFilter with no extra arguments, so every starting value comes from that class. The parameter
 * list adds image source, box aspect ratio, separation, length and a background color. Init binds
 * the setting keys to the filter, and moving or scaling acts on the shape through ScaleAndPanShape
 * delegation.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.shapes.TechnicalBoxGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class TechnicalBox(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Technical Box", {
        TechnicalBoxGL.create(model.preFilter)
    },
        Parameters.Utils.IMAGE_SOURCE,
        Parameters.Utils.MODE_0_239,
        Parameters.Utils.BOX_ASPECT_RATIO,
        Parameters.Utils.SEPARATION,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.LENGTH,
        Parameters.Utils.COUNT_0_40,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.BACKGROUND_COLOR,
        Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.Utils.LOCUS_MODE_WITH_CD,
        "moveAndScaleShape",
        "moveAndScaleLocus"
    ) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "shape_aspect_ratio", "this")
        applySetRefAction(model, "separation", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "length", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        // The checked option is moveAndScaleShape, which matches the first option key given to the
        // base class and the ScaleAndPanShape delegation above.
        addChecked("moveAndScaleShape")
    }
}
