/*
 * Builds the "Memory Map" locus effect. Its Schema1GL filter wraps model.preFilter and starts from
 * a count of 7, three floats, and white, transparent and red as colours. Twelve parameter
 * constants and two move-and-scale toggles form the control list. The init block then links eight
 * argument names to "this". It registers x/y panning and scaling in ScaleAndPanShape mode and
 * passes only the shape toggle to addChecked.
 */
package com.bravotec.paplib.effect.glitch

import android.graphics.Color
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.Schema1GL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR2A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR3A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR_VARIABILITY
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_10_PRO
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.SUB_ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS

/**
 * Unlike the dynamic effects, LocusEffectType also receives the model and the fragment, and takes
 * the controls as trailing varargs rather than as an array.
 */
class Schema1(model: Model, fragment: FragmentMain)
    :
        LocusEffectType(model,
        fragment,
            "Memory Map",
            {
                /**
                 * Arguments are positional in create's order: the count, three floats, then three
                 * colours; swapping any of them changes which setting each value seeds.
                 */
                val filter = Schema1GL.create(model.preFilter,7, 20.2929f, 14.2481f, 0f, Color.WHITE, Color.TRANSPARENT, Color.RED)
                filter
            }, COUNT_1_10_PRO, INTENSITY_RELATIVE, REGULARITY, RANDOMSEED,
            THICKNESS, SUB_ASPECT_RATIO, COLOR1A_PRO, COLOR2A_PRO, COLOR3A_PRO,
                COLOR_VARIABILITY, MODEL_ANGLE_NAMED_ANGLE, LOCUS_MODE_WITH_CD, "moveAndScaleShape", "moveAndScaleLocus") {

    init {
        // Only one "color" name is linked here, although three colour constants appear in the
        // control list.
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "sub_aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")

        // Only the x and y keys are given, with no flag or extra keys, unlike the Window-mode
        // effects in this package.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x",
                "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"),  false)
        // "moveAndScaleLocus" stays in the control list but is not passed to addChecked; only the
        // shape toggle is.
        addChecked("moveAndScaleShape")
    }

}
