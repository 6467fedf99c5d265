/*
 * Sets up the "Iridize" locus effect. The lambda blurs model.preFilter with a radius of 15 and
 * passes both the blur and the unblurred source into the Iridize filter. It registers the blur
 * under "adjust" so the model's blur key can reach it. The only gesture mode is moveAndScaleLocus.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Iridize(model: Model, fragment: FragmentMain): LocusEffectType(
        model,
        fragment,
        "Iridize",
        {
            /**
             * The blur is created first because the Iridize filter takes it as a constructor
             * argument.
             */
            val blur = DynamicEffectType.makeBlur(model, model.preFilter, 15f)
            val iridize = com.bravotec.paplib.filter.glitch.Iridize.create(model.preFilter, blur, 25f, 0f)
            iridize.addRef("adjust", blur)
            iridize
        },
        Parameters.BALANCE,
        Parameters.SMOOTHING,
        if (fragment.model.settings.hasDev()) Parameters.MODE_0_3455 else "",
        if (fragment.model.settings.hasDev()) Parameters.MODE2_0_3455 else "",
        Parameters.INTENSITY_RELATIVE,
        Parameters.LOCUS_MODE_WITH_CD,
                "moveAndScaleLocus") {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        // Sends the model's blur value to the blur stage registered as "adjust", not to the root
        // Iridize filter.
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "mode", "this")
        addChecked("moveAndScaleLocus")
        setPro()
    }
}
