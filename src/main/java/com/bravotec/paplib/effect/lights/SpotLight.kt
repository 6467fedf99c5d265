/*
 * Defines the spot-light effect. A generator builds a spot-light filter from the model's
 * pre-filter, starting at the same light blue as the other light effects and a count argument of
 * 6. The body registers reference actions under "this", window-mode translation and scaling, and
 * the "moveAndScale" check passed to the base. It calls setPro() last of all, which the two free
 * light effects never call.
 */
package com.bravotec.paplib.effect.lights

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class SpotLight : DynamicEffectType {

    constructor(model: Model) : super(
        "Spot light",
        object : Generator<Filter> {
            // Makes a new filter on each call from whatever pre-filter the model holds at that
            // moment.
            override fun eval(): Filter {
                val blader = model.preFilter
                val filter =
                    com.bravotec.paplib.filter.color.SpotLight.create(
                        blader,
                        50.0f,
                        Color.rgb(121, 173, 236),
                        6,
                        100f,
                        0.5f)
                return filter
            }
        },
        Parameters.INTENSITY,
        Parameters.ANGLE_PRO,
        Parameters.REGULARITY,
        Parameters.SPIKE_COUNT,
        "color1",
        "moveAndScale"
    ) {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "phase", "this")

        // No "scale" name is passed to addTranslation here, unlike the bokeh and directional
        // effects, while addScaling still receives "scale".
        addTranslation(
            FragmentMain.DelegationMode.Window,
            "offset_x",
            "offset_y",
            true)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
        setPro();
    }
}
