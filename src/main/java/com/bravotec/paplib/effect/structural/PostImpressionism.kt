/*
 * Builds the Post-Impressionism effect from a blur of the preFilter, created with 30.0f, and a
 * filter that reads both and starts with three fully transparent colors. Setting keys go to the
 * main filter, except blur, which reaches the blur through the adjust reference. Movement and
 * scaling use window delegation with the final flag set to true.
 */
package com.bravotec.paplib.effect.structural

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * The count range is picked from hasDev on the fragment's model settings while the constructor
 * runs: COUNT_1_100 with dev settings, COUNT_1_10 otherwise.
 */
class PostImpressionism(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Post-Impressionism", {
        val blur = DynamicEffectType.makeBlur(model, model.preFilter, 30.0f)
        /**
         * Alpha 0 makes this white fully transparent, and the same value fills all three color
         * slots.
         */
        val transparent = Color.argb(0, 0xff, 0xff, 0xff)
        val simple = com.bravotec.paplib.filter.structural.PostImpressionism.create(
            model.preFilter,
            blur,
            4,
            transparent,
            transparent,
            transparent
        )
        /**
         * Dampening and thickness are set after create as starting values, and init also binds
         * both keys to the filter.
         */
        simple.setArg("dampening", 0)
        simple.setArg("thickness", 25)
        simple.addRef("adjust", blur)
        simple
    },
        if(fragment.model.settings.hasDev())
            Parameters.Utils.COUNT_1_100
        else
            Parameters.Utils.COUNT_1_10,
        Parameters.Utils.VARIABILITY,
        Parameters.Utils.SMOOTHING,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.ANGLE,
        Parameters.Utils.LOCUS_MODE_WITH_CD,
        Parameters.Utils.BLEND,
        Parameters.Utils.COLOR1A_PRO,
        Parameters.Utils.COLOR2A_PRO,
        Parameters.Utils.COLOR3A_PRO,
        "moveAndScaleLocus",
        "moveAndScale"
    ) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "blend", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "dampening", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
