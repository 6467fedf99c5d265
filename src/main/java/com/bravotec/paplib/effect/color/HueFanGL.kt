/*
 * Wraps the HueFanGL colour filter as an effect with an on-canvas CircularManipulator. The
 * manipulator starts when the effect is applied and stops when it is cancelled. It edits model_x,
 * model_y and model_scale, the same keys that the shape pan-and-scale gesture writes.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils as Utils
import com.bravotec.paplib.ui.util.CircularManipulator

class HueFanGL(model: Model, fragment:FragmentMain)
    : DynamicEffectType("Hue fan", {
        com.bravotec.paplib.filter.color.HueFanGL.create(model.preFilter, 100.0f)
    }, Utils.INTENSITY, Utils.SATURATION, Utils.MODEL_ANGLE, Utils.COUNT_1_1000, "moveAndScaleShape") {
    init {
        // The manipulator is built once per effect instance and captured by both actions, so start
        // and stop always act on the same object.
        val manipulator = fragment.objectLayerView2.run { CircularManipulator(this, this@HueFanGL, "this", "model_x", "model_y", "model_scale") }
        applyAction {
            manipulator.start() }
        cancelAction{ manipulator.stop() }
        // HEIGHT2 is the picture referential for this effect.
        pictureReferential = PictureReferential.HEIGHT2
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        // Gesture panning and scaling write the same three keys as the manipulator, so both
        // controls move one shape.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
