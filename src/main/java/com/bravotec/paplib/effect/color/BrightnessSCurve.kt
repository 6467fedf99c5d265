/*
 * Wraps the BrightnessSCurve filter, named fully qualified because this class shares its simple
 * name, and starts it from 0 and 10. It exposes INTENSITY_RELATIVE_D and BALANCE_D and binds
 * intensity and balance to the filter itself.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class BrightnessSCurve constructor(model: Model) :
        DynamicEffectType(
                "S-curve contrast",
                Generator {com.bravotec.paplib.filter.color.BrightnessSCurve.create(model.preFilter, 0f, 10f)},
        Parameters.INTENSITY_RELATIVE_D, Parameters.BALANCE_D) {
  init {
    applySetRefAction(model, "intensity", "this")
    applySetRefAction(model, "balance", "this")
  }
}
