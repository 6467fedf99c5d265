/*
 * Sets up the Ghosting overlay effect, built like the dark and light variants but with a different
 * third numeric argument to its filter's create call.
 */
package com.bravotec.paplib.effect.overlay

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

class LinearGhostingGL(model: Model, fragment: FragmentMain) : DynamicEffectType(
        "Ghosting",
        {com.bravotec.paplib.filter.glitch.LinearGhostingGL.create(model.preFilter, 5f, 100f, 0f, 0f, 0.5f, 1f)},
        arrayOf(Parameters.Utils.DAMPENING, Parameters.Utils.COUNT_1_100, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE,
                "moveAndScaleShape")
) {
    init {
        val w = fragment.objectLayerView2
        // The handle edits this effect's model_x, model_y and model_scale; the apply action starts
        // it and the cancel action stops it.
        val m = CircularManipulator(w, this, "this", "model_x", "model_y", "model_scale")
        applyAction({ m.start() })
        cancelAction({ m.stop() })

        pictureReferential = PictureReferential.HEIGHT2
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")

        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x", "model_y", "model_scale",
                false, false)
        // Enables the moveAndScaleShape mode listed in the parameter keys. No setPro call follows
        // here, unlike the other three ghosting effects.
        addChecked("moveAndScaleShape")
    }
}
