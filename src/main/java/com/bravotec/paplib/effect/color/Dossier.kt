/*
 * Dossier locus effect: a PaletteToImageJ node set to the GRAPHITE print palette is passed to
 * GradientMapGL together with the pre-filter output. That node is registered under "palette", the
 * name the palette set-ref action targets.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.color.GradientMapGL
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.PrintPalettes

@Suppress("unused")
class Dossier(model: Model, fragment: FragmentMain)
    : LocusEffectType(model, fragment, "Dossier", {
    val imageJ = PaletteToImageJ()
    imageJ.setArg("palette", PrintPalettes.GRAPHITE)
    val filter = GradientMapGL.create(model.preFilter, imageJ)
    filter.addRef("palette", imageJ)
    filter
}, Parameters.PALETTES_PRINT) {
    init {
        // The key and the reference name are both "palette"; the third argument is the one that
        // must match the addRef name.
        applySetRefAction(model, "palette", "palette")
    }
}
