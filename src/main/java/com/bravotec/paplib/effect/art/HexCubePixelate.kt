/*
 * Wraps a hexagonal cube pixelation filter as a locus effect with thickness, colour, angle and
 * locus-mode controls. The filter is built from whatever preFilter the model holds when the
 * generator lambda runs. The init block ties the thickness, color and phase controls to the filter
 * itself. Window-mode drags then move model_x and model_y, with model_scale and model_angle passed
 * along, and pinches scale model_scale.
 */
package com.bravotec.paplib.effect.art

import android.graphics.Color
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * Hexagonal pixelation with a half-transparent white outline; pans and pinches move and scale the
 * cells.
 */
class HexCubePixelate(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Hex Cube Pixelate",
        { com.bravotec.paplib.filter.art.HexCubePixelate.create(model.preFilter, 50f, 0f, 0f, Color.argb(128, 255, 255, 255), 0f) },
        Utils.THICKNESS, Utils.COLOR1A, Utils.MODEL_ANGLE_NAMED_ANGLE, Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
