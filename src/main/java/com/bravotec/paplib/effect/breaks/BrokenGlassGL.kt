/*
 * Defines the Broken Glass effect. It is a displacement filter over the model's pre-filter, driven
 * by a generated random-triangle image. Its source and intensity are linked to the model, it can
 * be moved and scaled in the window, and it is marked with setPro.
 */
package com.bravotec.paplib.effect.breaks

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.distort.DisplacementMapGL
import com.bravotec.paplib.filter.generator.RandomTriangleImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BrokenGlassGL(model: Model) : DynamicEffectType("Broken Glass", {
    DisplacementMapGL.create(model.preFilter, RandomTriangleImage().apply {
        // Width and height both take this one value, so the generated image is always square, 1600
        // by 1600.
        val s = 1600
        setArg("width", Constant(s))
        setArg("height", Constant(s))
    }, 75f)
}, arrayOf(Parameters.Utils.INTENSITY, "moveAndScale")) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
