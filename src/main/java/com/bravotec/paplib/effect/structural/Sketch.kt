/*
 * Builds the Sketch effect from a blur of the preFilter and a GradientNormals filter that reads
 * both, with white and black as its two colors. Init binds count, color, mode, thickness and
 * dampening to GradientNormals and sends blur to the adjust reference. Movement and scaling use
 * window delegation with the final flag set to true.
 */
package com.bravotec.paplib.effect.structural

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.structural.GradientNormals
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * The count range depends on hasDev in the fragment's model settings: COUNT_1_100 when it is true,
 * COUNT_1_10 otherwise.
 */
class Sketch(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Sketch", {
        val blur = DynamicEffectType.makeBlur(model, model.preFilter, 5.0f)
        val simple = GradientNormals.create(
            model.preFilter,
            blur,
            3,
            Color.WHITE,
            Color.BLACK
        )
        /**
         * Registering the blur as adjust is what lets the blur key in init reach the blur filter
         * instead of GradientNormals.
         */
        simple.addRef("adjust", blur)
        simple
    },
        if(fragment.model.settings.hasDev())
            Parameters.Utils.COUNT_1_100
        else
            Parameters.Utils.COUNT_1_10,
        Parameters.Utils.DAMPENING,
        Parameters.Utils.MODE,
        Parameters.Utils.SMOOTHING,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.LOCUS_MODE_WITH_CD,
        Parameters.Utils.COLOR1A_PRO,
        Parameters.Utils.COLOR2A_PRO,
        "moveAndScaleLocus",
        "moveAndScale"
    ) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "dampening", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
