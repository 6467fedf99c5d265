/*
 * Builds the "Palette Emphasis" effect from two nodes. A PaletteToImageJ source holds a
 * three-colour palette, and EmphasizeByPaletteGL reads that palette together with the model's
 * pre-filter output. The palette node is registered as the "palette" ref, so the palette parameter
 * targets it, while the other parameters go to the top filter via "this".
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.color.EmphasizeByPaletteGL
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.filter.type.Array
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class EmphasizePaletteForChroma(model:Model) : DynamicEffectType(
        "Palette Emphasis",
        {
            /**
             * The palette node is created before the emphasis filter because the filter takes it
             * as an input.
             */
            val palette = PaletteToImageJ().apply {
                // The colours are ARGB literals above 0x7FFFFFFF, which Kotlin types as Long, so
                // toInt() is needed to fit them in an IntArray.
                setArg("palette", Constant(intArrayOf(0xFF00A0E0.toInt(), 0xFFE0002A.toInt(), 0xFFFFF951.toInt()), Array(com.bravotec.paplib.filter.type.Integer())))
            }
            EmphasizeByPaletteGL.create(model.preFilter, palette, 100.0f, 50.0f, 35.0f, 50.0f).apply {
                // The same palette instance the filter reads is stored here, so a later palette
                // change reaches the live node.
                addRef("palette", palette)
            }
        }, Utils.INTENSITY, Utils.TOLERANCE, Utils.HARDNESS, Utils.PALETTES_EMPHASIZE, Utils.SATURATION) {
    init {
        applySetRefAction(model, "palette", "palette")
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "color", "this")
    }
}
