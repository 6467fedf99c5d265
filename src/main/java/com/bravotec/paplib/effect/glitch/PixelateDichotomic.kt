/*
 * Defines the Random Pixelate locus effect. Its factory pairs the pixelate filter with a palette
 * converter and registers that converter as the ref "palette". The init block routes the model's
 * "palette" to that converter and every other bound parameter to "this". It then enables move and
 * scale of the shape in ScaleAndPanShape mode.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanShape
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD
import com.bravotec.paplib.ui.Parameters.Utils.PALETTES_8BIT
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS

class PixelateDichotomic(model: Model, fragment: FragmentMain) : LocusEffectType(
    model, fragment,
    "Random Pixelate",
    {
        /**
         * The palette starts with a single entry, 0, until the model supplies one through the
         * "palette" ref.
         */
        val palette = PaletteToImageJ().apply { setArg("palette", intArrayOf(0)) }
        /**
         * The filter class is fully qualified because this effect class has the same simple name.
         */
        com.bravotec.paplib.filter.glitch.PixelateDichotomic.create(model.preFilter, palette, 0.04f, 0f, 0f)
            .apply { addRef("palette", palette) }
    },
    PALETTES_8BIT, RANDOMSEED, REGULARITY, THICKNESS, COLOR1A, LOCUS_MODE_WITH_CD,
    "moveAndScaleLocus", "moveAndScaleShape"
) {
    init {
        this.applySetRefAction(model, "palette", "palette")
            .applySetRefAction(model, "color", "this")
            .applySetRefAction(model, "intensity", "this")
            .applySetRefAction(model, "count", "this")
            .applySetRefAction(model, "thickness", "this")
            .applySetRefAction(model, "random", "this")
            .applySetRefAction(model, "regularity", "this")
        // Translation takes only the x and y keys here, and scaling passes false, unlike the
        // Window-based Pixelate effect.
        add2xTranslation(ScaleAndPanShape, "model_x", "model_y")
        addScaling(ScaleAndPanShape, arrayOf("model_scale"), false)
        // moveAndScaleShape is the last mode name given to the constructor, and it is marked Pro.
        addChecked("moveAndScaleShape")
            .setPro()
    }
}
