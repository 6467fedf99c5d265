/*
 * Defines the "Figure" locus effect. It has a Schema7GL filter over model.preFilter, seeded with
 * white and transparent. It exposes six parameter constants plus the shape and locus toggles. The
 * init block links four argument names to "this" and registers ScaleAndPanShape panning and
 * scaling.
 */
package com.bravotec.paplib.effect.glitch

import android.graphics.Color
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.Schema7GL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR2A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.SUB_ASPECT_RATIO

class Schema7(model: Model, fragment: FragmentMain)
    :
        LocusEffectType(model, fragment,
            "Figure",
            {
                /**
                 * Only two colours follow the pre-filter here, one for each of the two colour
                 * constants in the control list.
                 */
                val filter = Schema7GL.create(model.preFilter, Color.WHITE, Color.TRANSPARENT)
                filter
            }, SUB_ASPECT_RATIO, RANDOMSEED, COLOR1A_PRO, COLOR2A_PRO,
                MODEL_ANGLE_NAMED_ANGLE, LOCUS_MODE_WITH_CD, "moveAndScaleShape", "moveAndScaleLocus") {

    init {
        // Four names are linked, fewer than in the other Schema effects, matching the smaller
        // control list.
        applySetRefAction(model, "sub_aspect_ratio", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x",
                "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"),  false)
        // As in the other Schema effects, the shape toggle is the one passed to addChecked.
        addChecked("moveAndScaleShape")
    }

}
