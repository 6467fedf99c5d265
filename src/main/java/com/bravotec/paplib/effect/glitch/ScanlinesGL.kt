/*
 * Registers a glitch effect titled "Scanlines" that builds its filter on top of model.preFilter
 * and offers six parameter controls plus a "moveAndScale" toggle. The superclass receives the
 * name, the factory lambda and the control array. Because of Kotlin's construction order, the init
 * block runs after that. It then links six argument names and registers drag and scale handling in
 * Window mode.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.BRIGHTNESS_IN
import com.bravotec.paplib.ui.Parameters.Utils.DAMPENING
import com.bravotec.paplib.ui.Parameters.Utils.DISTORTION
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RESOLUTION_AS_COUNT_1000

class ScanlinesGL(model: Model)
    :
        DynamicEffectType("Scanlines", {
            /**
             * Each call of the factory calls create again, fed by model.preFilter with a starting
             * value of 20.0f; the lambda's last expression is what it returns.
             */
            val filter = com.bravotec.paplib.filter.glitch.ScanlinesGL.create(model.preFilter, 20.0f)
            filter
        }, arrayOf(
            RESOLUTION_AS_COUNT_1000,
            INTENSITY_RELATIVE,
            DAMPENING,
            DISTORTION,
            BRIGHTNESS_IN,
            MODEL_ANGLE_NAMED_ANGLE,
            "moveAndScale"
        )) {

    init {

        // Each name is paired with the reference "this"; the six names here match the six
        // parameter constants above in count.
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "phase", "this")

        // The false flag here matches the one given to addScaling below, and "model_scale" is
        // passed along with the x and y keys.
        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y", false, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        // This is the same "moveAndScale" string that closes the control array, so renaming it
        // means changing both places.
        addChecked("moveAndScale")
    }

}
