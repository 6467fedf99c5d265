/*
 * Registers a pro generator effect shown as "Voronoi Noise". Its filter is built from fixed
 * arguments and never reads the model's pre-filter. Six model values are bound to that filter. The
 * window gesture mode then drives its model_x, model_y, model_scale and model_angle keys.
 */
package com.bravotec.paplib.effect.generator

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class VoronoiNoiseGL(model: Model) : DynamicEffectType(
    "Voronoi Noise",
    { com.bravotec.paplib.filter.generator.VoronoiNoiseGL.create(-0x1, -0x1000000, 10.0f, 1) },
    arrayOf(Parameters.Utils.COUNT_1_10, Parameters.Utils.REGULARITY, Parameters.Utils.COLOR1A,
            Parameters.Utils.COLOR2A, Parameters.Utils.ASPECT_RATIO, Parameters.Utils.POSTERIZE,
            Parameters.Utils.MODEL_ANGLE, "moveAndScale")
) {
    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model,
                "posterize", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(
            FragmentMain.DelegationMode.Window, "model_x",
            "model_y", true, "model_scale",
            "model_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"), true
        )
        addChecked("moveAndScale")
        setPro()
    }
}
