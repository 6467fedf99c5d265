/*
 * Registers the "City Skyline" generator, marked with setPro. Its factory takes only 5 and 6.0f,
 * with no colours or input filter. Gesture input is split over two modes: Window acts on the view
 * keys and ScaleAndPanShape on the model keys. The checked entry is "moveAndScaleShape".
 */
package com.bravotec.paplib.effect.generator

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CitySkyline : DynamicEffectType {
    constructor(model: Model): super(
        "City Skyline",
        { com.bravotec.paplib.filter.generator.CitySkyline.create(5, 6.0f) },
        arrayOf(
            Parameters.COUNT_1_100,
            Parameters.HEIGHT,
            Parameters.RANDOMSEED,
            Parameters.BLUR,
            Parameters.REFLECTIVITY,
            Parameters.COLOR1A,
            Parameters.COLOR2A,
            Parameters.COLOR3A,
            Parameters.COLOR4A,
            Parameters.ASPECT_RATIO,
            "moveAndScale",
            "moveAndScaleShape"
        )
    ) {
        // The four colour parameters are not passed to the factory and reach the filter only
        // through whatever this "color" binding does.
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "height", "this")
        applySetRefAction(model, "blur", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Window drives view_x, view_y, view_scale and view_angle here. In the other generators of
        // this package, Window moves the model keys instead.
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "view_x",
            "view_y",
            true,
            "view_scale",
            "view_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("view_scale"),
            true
        )
        // ScaleAndPanShape moves model_x and model_y with the flag false, while its model_scale
        // scaling below passes true.
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x",
            "model_y",
            false,
            "model_scale",
            "model_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("model_scale"),
            true
        )
        // "moveAndScaleShape" is checked here, where the other effects in these files check
        // "moveAndScale".
        addChecked("moveAndScaleShape")
        setPro()
    }
}
