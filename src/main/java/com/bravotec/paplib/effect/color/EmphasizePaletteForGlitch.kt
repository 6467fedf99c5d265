/*
 * Builds the same palette-emphasis graph as the chroma variant, but on LocusEffectType, which also
 * receives the model, the fragment and a locus-mode parameter. The constructor names the
 * "moveAndScaleLocus" option, and init turns it on after binding every parameter. The palette node
 * is kept as the "palette" ref so palette changes reach it rather than the emphasis filter.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.color.EmphasizeByPaletteGL
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.filter.type.Array
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class EmphasizePaletteForGlitch(model: Model, fragment:FragmentMain)
    : LocusEffectType(model, fragment,"Palette Emphasis",
        {
            val palette = PaletteToImageJ().apply {
                // A different three-colour starting palette; toInt() turns the Long-typed ARGB
                // literals into Ints.
                setArg("palette", Constant(intArrayOf(0xFF55FFFF.toInt(), 0xFFFFFF00.toInt(), 0xFFFF55FF.toInt()), Array(com.bravotec.paplib.filter.type.Integer())))
            }
            EmphasizeByPaletteGL.create(model.preFilter, palette, 100.0f, 50.0f, 35.0f, 50.0f).apply {
                // This registers the exact PaletteToImageJ instance passed to create, so a palette
                // update edits the filter's live input.
                addRef("palette", palette)
            }
        }, Utils.INTENSITY, Utils.TOLERANCE, Utils.HARDNESS,
        Utils.PALETTES_EMPHASIZE_GLITCH, Utils.SATURATION, Utils.LOCUS_MODE_WITH_CD, "moveAndScaleLocus") {
    init {
        applySetRefAction(model, "palette", "palette")
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "color", "this")
        // Registers "moveAndScaleLocus", the same key handed to the super constructor.
        addChecked("moveAndScaleLocus")
    }
}
