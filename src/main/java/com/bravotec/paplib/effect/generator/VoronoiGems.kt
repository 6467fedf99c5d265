/*
 * Sets up the "Voronoi Gems" effect on a VoronoiGems filter built from a gray color and the
 * numbers 3f, 50f and 75f. The init block binds eight refs, including shadows, dispersion,
 * specular and gamma, to the filter. It then registers Window-mode translation and scaling on the
 * model_* keys and calls setPro.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class VoronoiGems(model: Model) : DynamicEffectType(
    "Voronoi Gems",
    {
        /**
         * This name is fully qualified because VoronoiGems alone is this class. Color.rgb(192,
         * 192, 192) packs to the opaque value 0xFFC0C0C0, a light gray.
         */
        com.bravotec.paplib.filter.generator.VoronoiGems.create(
            Color.rgb(192, 192, 192), 3f, 50f, 75f
        )
    },
    arrayOf(
        Parameters.Utils.REGULARITY,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.COLOR_VARIABILITY,
        Parameters.Utils.SHADOWS,
        Parameters.Utils.DISPERSION,
        Parameters.Utils.SPECULAR,
        Parameters.Utils.GAMMA,
        Parameters.Utils.MODEL_ANGLE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "dispersion", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
        setPro()
    }
}
