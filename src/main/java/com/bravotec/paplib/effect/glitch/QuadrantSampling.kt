/*
 * Defines the Site Plan locus effect over QuadrantSamplingGL. The factory passes only the
 * pre-filter, so every starting value comes from that filter's own create method. The init block
 * binds nine model parameters, all to "this". Moving and scaling use ScaleAndPanShape with
 * model_x, model_y and model_scale, which is the only mode name given.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.QuadrantSamplingGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanShape
import com.bravotec.paplib.ui.Parameters.Utils.ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR2A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR3A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR4A_PRO
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_10
import com.bravotec.paplib.ui.Parameters.Utils.DETAIL
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.SUBDIVISION
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS

class QuadrantSampling(model: Model, fragment: FragmentMain) : LocusEffectType(
    model, fragment,
    "Site Plan",
    {
        /**
         * No palette or helper stage is built, so no extra ref is added, and every
         * applySetRefAction below targets "this".
         */
        QuadrantSamplingGL.create(model.preFilter)
    },
    COUNT_1_10, INTENSITY_RELATIVE, REGULARITY, SUBDIVISION, THICKNESS, DETAIL, RANDOMSEED,
    COLOR1A_PRO, COLOR2A_PRO, COLOR3A_PRO, COLOR4A_PRO, BACKGROUND_COLOR, ASPECT_RATIO,
    "moveAndScaleShape"
) {
    init {
        // Nine names are bound, including "count2", "radius", "color" and "aspect_ratio". Each
        // call is made on the result of the previous one, so the chain must stay unbroken for all
        // of them to register.
        this.applySetRefAction(model, "count", "this")
            .applySetRefAction(model, "count2", "this")
            .applySetRefAction(model, "intensity", "this")
            .applySetRefAction(model, "regularity", "this")
            .applySetRefAction(model, "thickness", "this")
            .applySetRefAction(model, "radius", "this")
            .applySetRefAction(model, "random", "this")
            .applySetRefAction(model, "color", "this")
            .applySetRefAction(model, "aspect_ratio", "this")
        // Translation takes only the x and y keys, and scaling passes false, as in the Random
        // Pixelate effect.
        add2xTranslation(ScaleAndPanShape, "model_x", "model_y")
        addScaling(ScaleAndPanShape, arrayOf("model_scale"), false)
        // moveAndScaleShape is checked without setPro.
        addChecked("moveAndScaleShape")
    }
}
