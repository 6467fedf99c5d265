/*
 * Wraps the HueTunnelGL colour filter with the same manipulator pattern as HueFanGL. A
 * CircularManipulator starts on apply and stops on cancel, and it shares model_x, model_y and
 * model_scale with the shape gesture. Unlike HueFanGL, init never calls setPro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils as Utils
import com.bravotec.paplib.ui.util.CircularManipulator

class HueTunnelGL(model: Model, fragment:FragmentMain)
    : DynamicEffectType("Hue tunnel", {
    com.bravotec.paplib.filter.color.HueTunnelGL.create(model.preFilter, 100.0f)
}, Utils.INTENSITY, Utils.SATURATION, Utils.HUE_OFFSET, "moveAndScaleShape") {
    init {
        // The single manipulator instance is captured by both lambdas, so start and stop pair up
        // on the same object.
        val manipulator = fragment.objectLayerView2.run { CircularManipulator(this, this@HueTunnelGL, "this", "model_x", "model_y", "model_scale") }
        applyAction {
            manipulator.start() }
        cancelAction{ manipulator.stop() }
        pictureReferential = PictureReferential.HEIGHT2
        // The hue parameter is bound here, matching Utils.HUE_OFFSET in the parameter list.
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        addChecked("moveAndScaleShape")
    }
}
