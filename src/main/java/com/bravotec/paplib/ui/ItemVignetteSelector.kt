/*
 * Turns a picked vignette item into a filter argument: modifyModel unwraps locus items and
 * switches the fragment's delegation mode for them. It then builds a Constant, typed by typer when
 * one is present, and posts it through setArgAsync.
 */
package com.bravotec.paplib.ui

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.type.Type
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.Parameters
import com.bravotec.paplib.ui.util.SelectorBuilder
import com.bravotec.paplib.ui.util.ValueWithLocusDelegation
import com.bravotec.util.TypedFunction1
import java.util.ArrayList

/**
 * Vignette selector that writes the picked item's value into the argument argName of filter,
 * typed by typer when given. A locus item also selects its locus delegation mode.
 */
class ItemVignetteSelector(items: ArrayList<SelectorBuilder.Item>, val fragment: FragmentMain, val filter: Filter,
                           val argName: String, val typer: TypedFunction1<Any, Type>?) : SelectorBuilder.SimpleVignetteSelector(items) {

    override fun modifyModel(model: Model, value: Any?, mode: Int) {
        // A null pick changes neither the filter nor the fragment.
        if (value == null) return
        var v: Any = value
        // A locus item with value 2 writes Constant(2), after first moving the fragment to its
        // delegation mode and refreshing the current effect if one exists.
        if (value is ValueWithLocusDelegation) {
            v = value.value
            fragment.setLocusDelegationMode(value.delegationMode)
            fragment.getCurrentEffect()?.update()
        }
        val constant = if (typer != null) Constant(v, typer.eval(v)) else Constant(v)
        filter.setArgAsync(argName, constant, if (mode == 0) FragmentMain.SELECTOR_PRIORITY_0 else FragmentMain.SELECTOR_PRIORITY_1)
    }

    override fun modifyParameters(parameters: Parameters, value: Any?) {
    }
}
