/*
 * Sets up the Ghosting Light overlay effect. Its filter create call takes the same numeric
 * arguments as the dark variant, and its init wiring of handle, references and gestures is
 * identical to that variant's.
 */
package com.bravotec.paplib.effect.overlay

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

class LinearGhostingLightGL(model: Model, fragment: FragmentMain) : DynamicEffectType(
        "Ghosting Light",
        {com.bravotec.paplib.filter.glitch.LinearGhostingLightGL.create(model.preFilter, 5f, 100f, 50f, 0f, 0.5f, 1f)},
        arrayOf(Parameters.Utils.DAMPENING, Parameters.Utils.COUNT_1_100, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE,
                "moveAndScaleShape")
) {
    init {
        val w = fragment.objectLayerView2
        val m = CircularManipulator(w, this, "this", "model_x", "model_y", "model_scale")
        applyAction({ m.start() })
        cancelAction({ m.stop() })

        // Positions are taken relative to PictureReferential.HEIGHT2, as in every ghosting effect
        // here.
        pictureReferential = PictureReferential.HEIGHT2
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")

        // Gestures in ScaleAndPanShape mode drive the same model_x, model_y and model_scale that
        // the circular handle edits.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x", "model_y", "model_scale",
                false, false)
        addChecked("moveAndScaleShape")
        // Marks the effect as pro, as the colored and dark variants do.
        setPro()
    }
}
