/*
 * Builds the "Shards" locus effect. It chains a palette filter into a QuadPartDichotomic filter
 * over model.preFilter. The palette filter is registered on the result under "palette", so one
 * argument can be routed to it instead of to the outer filter. The init block links eight argument
 * names and sets up ScaleAndPanShape panning and scaling. It then calls setPro.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.glitch.QuadPartDichotomic
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.BALANCE
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD
import com.bravotec.paplib.ui.Parameters.Utils.MODE_0_10
import com.bravotec.paplib.ui.Parameters.Utils.PALETTES_8BIT
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS

/**
 * The MODE_0_10 control is included only when model.settings.hasDev() is true; otherwise a null
 * takes its place in the vararg list.
 */
class Shards(model: Model, fragment: FragmentMain)
    :
        LocusEffectType(model, fragment,
            "Shards",
            {
                /**
                 * The palette filter is created first because create below takes it as an
                 * argument.
                 */
                val pal : Filter = PaletteToImageJ()
                /**
                 * The palette argument starts as a one-element array holding 0.
                 */
                pal.setArg("palette", intArrayOf(0))
                val filter = QuadPartDichotomic.create(model.preFilter, pal, 0.06666667f, 0f, 0f)
                /**
                 * Registering the palette filter under "palette" is what lets applySetRefAction
                 * below target it by that name.
                 */
                filter.addRef("palette", pal)
                filter
            }, PALETTES_8BIT, if(model.settings.hasDev()) MODE_0_10 else null, BALANCE,
            RANDOMSEED, REGULARITY, THICKNESS, COLOR1A, LOCUS_MODE_WITH_CD,
            "moveAndScaleLocus", "moveAndScaleShape"
    ) {

    init {
        // This is the only call whose reference is "palette" rather than "this", so palette
        // changes go to the filter registered with addRef above.
        applySetRefAction(model, "palette", "palette")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "regularity", "this")

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"),  false)
        addChecked("moveAndScaleShape")
        // setPro is the last step of init, after all the links and gestures are in place.
        setPro()
    }
}
