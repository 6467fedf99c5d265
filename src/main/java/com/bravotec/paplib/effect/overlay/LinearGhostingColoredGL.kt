/*
 * Sets up the Ghosting Colored overlay effect. The constructor gives the base type a name, a
 * lambda that builds the glitch filter from model.preFilter, and the parameter keys to expose. The
 * init block then binds a circular on-screen handle, model references and pan-and-scale gestures
 * to the same model_x, model_y and model_scale arguments.
 */
package com.bravotec.paplib.effect.overlay

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

/**
 * Unlike the other ghosting effects here, this one passes Color.RED to the filter and also exposes
 * the COLOR1A and TOLERANCE keys.
 */
class LinearGhostingColoredGL(model: Model, fragment: FragmentMain) : DynamicEffectType(
        "Ghosting Colored",
        {com.bravotec.paplib.filter.glitch.LinearGhostingColoredGL.create(model.preFilter, 5f, 100f, 0f, Color.RED, 30f, 0f, 0.5f, 1f)},
        arrayOf(Parameters.Utils.DAMPENING, Parameters.Utils.COUNT_1_100, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE,
                Parameters.Utils.COLOR1A, Parameters.Utils.TOLERANCE, "moveAndScaleShape")
) {
    init {
        val w = fragment.objectLayerView2
        val m = CircularManipulator(w, this, "this", "model_x", "model_y", "model_scale")
        // The apply action starts the manipulator and the cancel action stops it, so these two
        // registrations have to stay paired.
        applyAction({ m.start() })
        cancelAction({ m.stop() })

        pictureReferential = PictureReferential.HEIGHT2
        applySetRefAction(model, "phase", "this")
        // The color and tolerance references are linked only in this ghosting effect, alongside
        // its extra COLOR1A and TOLERANCE keys.
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")

        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x", "model_y", "model_scale",
                false, false)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
