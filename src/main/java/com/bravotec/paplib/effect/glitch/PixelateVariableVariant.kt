/*
 * Defines the Pixelate locus effect: a variable pixelate filter fed by a five-colour palette
 * converter. The converter is exposed as the ref "palette" so the model's palette reaches it,
 * while color, dithering and balance go to "this". The shape is moved and scaled in Window mode.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.Window
import com.bravotec.paplib.ui.Parameters.Utils.BALANCE
import com.bravotec.paplib.ui.Parameters.Utils.DITHERING
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD

class PixelateVariableVariant(model: Model, fragment: FragmentMain) : LocusEffectType(
    model, fragment,
    "Pixelate",
    {
        val palette = PaletteToImageJ().apply {
            // Hex literals above Int.MAX_VALUE are Long in Kotlin, so each needs toInt(). For
            // example, 0xffffffff.toInt() gives -1 with the same bits.
            setArg("palette", intArrayOf(
                0xff000000.toInt(), 0xff00a0e0.toInt(), 0xffe0002a.toInt(),
                0xffffff55.toInt(), 0xffffffff.toInt()
            ))
        }
        /**
         * Fully qualified to avoid clashing with this class's own name; the palette is added as a
         * ref so the init block can target it.
         */
        com.bravotec.paplib.filter.glitch.PixelateVariableVariant.create(
            model.preFilter,
            palette, 80f, -80f, 0f
        ).apply { addRef("palette", palette) }
    }, BALANCE, DITHERING, LOCUS_MODE_WITH_CD,
    "moveAndScaleLocus", "moveAndScale"
) {
    init {
        this.applySetRefAction(model, "palette", "palette")
            .applySetRefAction(model, "color", "this")
            .applySetRefAction(model, "dithering", "this")
            .applySetRefAction(model, "balance", "this")
        // Translation in Window mode also takes "model_scale", and scaling passes true.
        add2xTranslation(Window, "model_x", "model_y", true, "model_scale")
        addScaling(Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
