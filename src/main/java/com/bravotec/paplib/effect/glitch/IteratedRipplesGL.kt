/*
 * Sets up the "Orbits" effect on an iterated ripples filter built from the model's pre-filter.
 * Count, color, tolerance, intensity and dampening are bound to that filter, and window-mode pan
 * and scale gestures are registered.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class IteratedRipplesGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Orbits",
    {
        com.bravotec.paplib.filter.glitch.IteratedRipplesGL.create(model.preFilter, 0f, 0f, .75f, 20.0f, 20.0f, 50.0f)
    },
    Parameters.INTENSITY_RELATIVE,
    Parameters.DAMPENING_RELATIVE,
    Parameters.COUNT_1_10000,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScale", "moveAndScaleLocus"
) {
    init {

        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")

        // One mode value serves both gestures; this file uses the short overloads with no flag and
        // no extra key names, unlike the sibling effects.
        val mode = FragmentMain.DelegationMode.Window
        add2xTranslation(mode, "model_x", "model_y")
        addScaling(mode, arrayOf("model_scale"))
        addChecked("moveAndScale")
    }

}
