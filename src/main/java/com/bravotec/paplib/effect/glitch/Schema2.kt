/*
 * Defines the "Sector Scan" locus effect. Its Schema2GL filter sits on model.preFilter with a
 * count of 8 and white, black and red as starting colours. The superclass gets the model, the
 * fragment, that factory, twelve parameter constants and two move-and-scale toggles. The init
 * block links eight argument names to "this", adds x/y panning and scaling in ScaleAndPanShape
 * mode, and hands the shape toggle to addChecked.
 */
package com.bravotec.paplib.effect.glitch

import android.graphics.Color
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.Schema2GL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.BALANCE
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR2A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR3A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR_VARIABILITY
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_32
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS

/**
 * The constructor shape matches Schema1 except for the name, the factory and the controls, which
 * here include BALANCE and a count range of 1 to 32 instead of SUB_ASPECT_RATIO.
 */
class Schema2(model: Model, fragment: FragmentMain)
    :
        LocusEffectType(model, fragment,
            "Sector Scan",
            {
                /**
                 * The integer 8 comes first, then the three colours in the order create expects
                 * them.
                 */
                val filter = Schema2GL.create(model.preFilter, 8, Color.WHITE, Color.BLACK, Color.RED)
                filter
            }, COUNT_1_32, INTENSITY_RELATIVE, BALANCE,
            THICKNESS, REGULARITY, RANDOMSEED, COLOR1A_PRO, COLOR2A_PRO, COLOR3A_PRO,
                COLOR_VARIABILITY, MODEL_ANGLE_NAMED_ANGLE, LOCUS_MODE_WITH_CD, "moveAndScaleShape", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        // "balance" replaces Schema1's "sub_aspect_ratio" in this list, matching the BALANCE
        // constant in the controls.
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")

        // The pan keys are "model_x" and "model_y"; scaling below reads "model_scale".
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x",
                "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"),  false)
        // Only the shape toggle is passed to addChecked; the locus toggle remains in the control
        // list.
        addChecked("moveAndScaleShape")
    }

}
