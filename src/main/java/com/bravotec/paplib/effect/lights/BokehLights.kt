/*
 * Defines the bokeh-lights effect. Its base constructor gets a display name, a generator that
 * builds a bokeh filter over the model's pre-filter, and a list of Parameters entries plus the
 * names "color1" and "moveAndScale". Once the base is set up, the body registers reference actions
 * under "this" and window-mode translation and scaling. It then registers "moveAndScale", the same
 * name passed to the base.
 */
package com.bravotec.paplib.effect.lights

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class BokehLights : DynamicEffectType {

    constructor(model: Model) : super(
        "Bokeh lights",
        object : Generator<Filter> {
            // Reads model.preFilter afresh on every call and returns a new filter. The filter
            // class is written fully qualified because its simple name matches this effect class.
            override fun eval(): Filter {
                val blader = model.preFilter
                val filter =
                    com.bravotec.paplib.filter.color.BokehLights.create(
                        blader,
                        50.0f,
                        0.0f,
                        Color.rgb(121, 173, 236),
                        30.0f,
                        4.0f)
                // Set on each new filter before it is returned, so every generated filter starts
                // with radius_variability at 60.
                filter.setArg("radius_variability", 60.0f);
                return filter
            }
        },
        Parameters.INTENSITY,
        Parameters.BLADE_COUNT,
        Parameters.REGULARITY,
        Parameters.RADIUS,
        Parameters.RADIUS_VARIABILITY,
        Parameters.COLOR_VARIABILITY,
        "color1",
        "moveAndScale"
    ) {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "radius", "this")

        addTranslation(
            FragmentMain.DelegationMode.Window,
            "offset_x",
            "offset_y",
            true,
            "scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
    }
}
