/*
 * Defines the directional-lights effect. The constructor hands the base a generator for a
 * directional-lights filter built over the model's pre-filter, and a list of Parameters entries
 * ending in "color1" and "moveAndScale". The body then registers reference actions under "this"
 * for the light_source_angle, phase and blur keys, among others. It also adds window-mode
 * translation and scaling and the "moveAndScale" check.
 */
package com.bravotec.paplib.effect.lights

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class DirectionalLights : DynamicEffectType {

    constructor(model: Model) : super(
        "Directional lights",
        object : Generator<Filter> {
            override fun eval(): Filter {
                val blader = model.preFilter
                // Math.PI.toFloat()/12.0f is π/12, about 0.2618 radians or 15 degrees. The light
                // blue rgb(121, 173, 236) is the same colour the bokeh and spot light generators
                // use.
                val filter =
                    com.bravotec.paplib.filter.color.DirectionalLights.create(
                        blader,
                        50.0f,
                        Color.rgb(121, 173, 236),
                        Math.PI.toFloat()/12.0f,
                        0.75f,
                        100f)
                return filter
            }
        },
        Parameters.INTENSITY,
        Parameters.LIGHT_SOURCE_ANGLE,
        Parameters.ANGLE,
        Parameters.REGULARITY,
        Parameters.COLOR_VARIABILITY,
        Parameters.BLUR,
        "color1",
        "moveAndScale"
    ) {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "light_source_angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "blur", "this")

        // The offset keys are tied to the "scale" name, which is the same key that addScaling
        // below receives.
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
