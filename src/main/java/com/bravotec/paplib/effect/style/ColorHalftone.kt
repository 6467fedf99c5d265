/*
 * Defines the "Halftone" style effect. Its factory lambda wraps the model's pre-filter in a
 * Halftone in "RGB_GRID" mode and pairs it with five UI parameters. The init block then links five
 * argument names to "this" through applySetRefAction.
 */
package com.bravotec.paplib.effect.style

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.structural.Halftone
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class ColorHalftone(model: Model) : DynamicEffectType(
    "Halftone", {
        /**
         * The lambda captures model and reads preFilter only when it runs, so it uses the
         * pre-filter that is current at that moment.
         */
        Halftone.create(model.preFilter, "RGB_GRID")

    },
    arrayOf(
        Parameters.Utils.COLOR_HALFTONE_MODES,
        Parameters.Utils.RESOLUTION_AS_COUNT,
        Parameters.Utils.ANGLE_PRO,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
    )
){
    init{
        applySetRefAction(model,"phase","this")
        applySetRefAction(model,"color","this")
        applySetRefAction(model,"count","this")
        applySetRefAction(model,"smoothen","this")
        applySetRefAction(model,"halftone","this")
    }
}
