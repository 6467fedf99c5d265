/*
 * Connects a float slider to one filter argument: modifyModel wraps each value in a Constant and
 * passes it to setArgAsync, while getValueText changes only how the value reads, never what is
 * stored. The tick and sticky fields are stored by setTicks and setStickyValues and start neutral:
 * factor 1, no steps, an empty unit, and zero period and radius. Only tickFactor and tickUnit
 * affect the text here.
 */
package com.bravotec.paplib.ui

import com.bravotec.gui.FluidSelector
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.Parameters
import com.bravotec.paplib.ui.util.SelectorBuilder

/**
 * Float selector that writes its value into the argument argName of filter. Ticks, when set,
 * show the value multiplied by tickFactor and followed by tickUnit.
 */
open class FloatPhaseSelector(scaleInDp: Float, min: Float, max: Float, name: String,
                              val filter: Filter, val argName: String)
    : SelectorBuilder.FloatSelector(scaleInDp, min, max, "ALL", name) {

    var tickFactor = 1f
    var tickSteps: FloatArray? = null
    var tickUnit = ""
    var stickyPeriod = 0f
    var stickyRadius = 0f

    fun setTicks(factor: Float, steps: FloatArray?, unit: String) {
        tickFactor = factor
        tickSteps = steps
        tickUnit = unit
    }

    fun setStickyValues(period: Float, radius: Float) {
        stickyPeriod = period
        stickyRadius = radius
    }

    /**
     * With tickFactor 360 and tickUnit "°", a value of 0.5 reads as the formatted 180 followed by
     * °.
     */
    override fun getValueText(value: Float): String = FluidSelector.format.format(value * tickFactor) + tickUnit

    override fun modifyModel(model: Model, value: Float, mode: Int) {
        filter.setArgAsync(argName, Constant(value), if (mode == 0) FragmentMain.SELECTOR_PRIORITY_0 else FragmentMain.SELECTOR_PRIORITY_1)
    }

    override fun modifyParameters(parameters: Parameters, value: Float) {
    }
}
