/*
 * Bridges a colour selector to a filter: each pick is wrapped in a Constant and handed to
 * filter.setArgAsync under argName, so the selector itself keeps no colour state.
 */
package com.bravotec.paplib.ui

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.Parameters
import com.bravotec.paplib.ui.util.SelectorBuilder
import java.util.ArrayList

/**
 * Color selector that writes the picked color into the argument argName of filter.
 */
class ColorSimpleSelector(colors: ArrayList<Int>, val filter: Filter, val argName: String) : SelectorBuilder.SimpleColorSelector(colors) {

    /**
     * Mode 0 posts at SELECTOR_PRIORITY_0, and every other mode posts at SELECTOR_PRIORITY_1.
     */
    override fun modifyModel(model: Model, value: Any, mode: Int) {
        filter.setArgAsync(argName, Constant(value), if (mode == 0) FragmentMain.SELECTOR_PRIORITY_0 else FragmentMain.SELECTOR_PRIORITY_1)
    }

    override fun modifyParameters(parameters: Parameters, value: Any) {
    }
}
