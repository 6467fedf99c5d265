/*
 * Defines the "Grain GL" effect: Perlin grain computed directly on the model's pre-filter. Unlike
 * Grain2GL, it has a COUNT_1_10 control for its "count" arg. Dragging and scaling are gated by
 * "moveAndScale".
 */
package com.bravotec.paplib.effect.texture

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.texture.PerlinGrainGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GrainGL(model: Model) : DynamicEffectType(
    "Grain GL", {
        PerlinGrainGL.create(model.preFilter, 20f, 8f, 5)
    },
    arrayOf(
        Parameters.Utils.INTENSITY_RELATIVE,
        Parameters.Utils.COUNT_1_10,
        Parameters.Utils.MODEL_ANGLE,
        "moveAndScale"
    )
){
    init{
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        // Only model_scale follows model_y here, while Dust and Grain also pass model_angle.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
