/*
 * Defines the "Shadow" effect, a height-based shadow of the pre-filter with intensity and
 * dampening controls. Its offset is dragged in ScaleAndPanShape mode behind the
 * "moveAndScaleShape" toggle.
 */
package com.bravotec.paplib.effect.texture

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightShadowGL(model: Model) : DynamicEffectType(
    "Shadow", {
        /**
         * Fully qualified because this effect class shares the filter's name.
         */
        com.bravotec.paplib.filter.texture.HeightShadowGL.create(model.preFilter, 20f, 1f, 1f)
    },
    arrayOf(
        Parameters.Utils.INTENSITY_RELATIVE,
        Parameters.Utils.DAMPENING,
        "moveAndScaleShape"
    )
){
    init{
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        // Binds only offset_x/offset_y; no scale or angle args follow the drag.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "offset_x", "offset_y",true)
        addChecked("moveAndScaleShape")
    }
}
