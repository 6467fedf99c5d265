/*
 * Defines the pro "Blob" locus effect over the pre-filter output and binds fourteen model values
 * to its filter. Two gesture modes keep separate key sets. ScaleAndPanShape writes model_x,
 * model_y and model_scale. Offset writes offset_x, offset_y and scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Blob(model: Model, fragment: FragmentMain) :
    LocusEffectType(
        model, fragment, "Blob",
        { com.bravotec.paplib.filter.glitch.Blob.create(model.preFilter, 0.0f, 0.0f, 0.1f, 1500, 0.0f, 0.0f) },
        Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.BALANCE, Parameters.Utils.DISTORTION,
        Parameters.Utils.PIXELATION, Parameters.Utils.MODE_0_8191, Parameters.Utils.MODE2_0_3455,
        Parameters.Utils.COUNT_1_10000, Parameters.Utils.SHADOWS, Parameters.Utils.POWER,
        Parameters.Utils.COLOR1A, Parameters.Utils.COLOR2A, Parameters.Utils.LOCUS_MODE_WITH_CD,
        "moveAndScaleLocus", "moveAndScaleShape", "offset"
    ) {

    init {
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "scale", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "pixelation", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "power", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // Shape gesture passes only the x and y keys with the flag false, leaving the scale and
        // angle names to the method's defaults.
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x", "model_y", false
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("model_scale"), false
        )
        // The offset gesture uses its own keys, which are kept apart from the shape keys above,
        // and passes true together with "scale".
        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "offset_x", "offset_y", true, "scale"
        )
        addScaling(
            FragmentMain.DelegationMode.Offset,
            arrayOf("scale"), true
        )

        // "moveAndScaleShape" is one of the names passed to the constructor's parameter list.
        addChecked("moveAndScaleShape")
        setPro()
    }
}
