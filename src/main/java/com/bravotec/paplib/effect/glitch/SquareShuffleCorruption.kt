/*
 * Defines the "Corrupt 6" locus effect. It uses the glitch SquareShuffleCorruption filter over
 * model.preFilter. The constructor arguments, control list, eleven argument links and Window-mode
 * gestures are the same as in SquareDisintegration; only the name and the filter class differ. A
 * change to one of the two effects' controls or links may need mirroring in the other to keep them
 * alike.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.DAMPENING_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY

class SquareShuffleCorruption(model: Model, fragment: FragmentMain)
    :
        LocusEffectType(model, fragment,
            "Corrupt 6",
            {
                /**
                 * The fully qualified name separates the filter from this class of the same name.
                 * The eight positional values are the same as in SquareDisintegration: one
                 * integer, then seven floats.
                 */
                val filter = com.bravotec.paplib.filter.glitch.SquareShuffleCorruption.create(model.preFilter, 10, 100.0f, 50f, 15f, 15f, 0f, 100f, 100f)
                filter
            }, INTENSITY_RELATIVE, DAMPENING_RELATIVE,
            ANGLE, COLOR1A_PRO, MODEL_ANGLE, REGULARITY, RANDOMSEED, "moveAndScale") {

    init {
        // These links follow the same eleven names, in the same order, as SquareDisintegration.
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        applySetRefAction(model, "pixelation", "this")
        applySetRefAction(model, "dampening", "this")

        // Window mode is used with the true flag, plus the scale and angle keys beside x and y.
        add2xTranslation(FragmentMain.DelegationMode.Window,"model_x", "model_y", true,
            "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        // The checked key is the "moveAndScale" entry of the control list.
        addChecked("moveAndScale")
    }
}
