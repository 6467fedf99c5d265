/*
 * Builds the "Palette Posterize" effect. A ColorAdjustGL stage over the pre-filter output feeds
 * PosterizeByPaletteGL together with a five-colour palette node. Contrast, blur and saturation
 * edit the adjust stage, palette edits the palette node, and count goes to the posterize filter.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.ColorAdjustGL
import com.bravotec.paplib.filter.color.PosterizeByPaletteGL
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class PosterizePaletteGL(model: Model) : DynamicEffectType("Palette Posterize", {
        val adjust = ColorAdjustGL.create(model.preFilter, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f)
        val palette = PaletteToImageJ().apply {
                    // Unlike the emphasis effects, the palette is set here as a raw IntArray
                    // without a Constant wrapper.
                    setArg("palette", intArrayOf(0xFF71969F.toInt(),0xFF00314F.toInt(),0xFFD81921.toInt(),0xFFFCE4A8.toInt(),0xFFCBC79F.toInt()))
                }
        /**
         * Both inner nodes are registered, because the parameter bindings below target "adjust"
         * and "palette" by name.
         */
        PosterizeByPaletteGL.create(adjust, palette).apply {
            addRef("adjust", adjust)
            addRef("palette", palette)
        }
    },Utils.PALETTES, Utils.CONTRAST, Utils.SATURATION, Utils.BLUR) {
    init {
        applySetRefAction(model, "palette", "palette")
        applySetRefAction(model, "contrast", "adjust")
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "saturation", "adjust")
        applySetRefAction(model, "count", "this")
    }
}
