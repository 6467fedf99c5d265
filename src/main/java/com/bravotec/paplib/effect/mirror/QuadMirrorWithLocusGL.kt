/*
 * Quad Mirror is the smallest locus setup among these effects. Its factory calls the quad-mirror
 * filter's create with the preFilter and 1f, and the only parameters are MODEL_ANGLE and
 * LOCUS_MODE_WITH_CD. Init binds the phase key and wires Window model moves and ScaleAndPanShape
 * texture moves the same way the kaleidoscope effects do.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class QuadMirrorWithLocusGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Quad Mirror",
    { model.preFilter.let { com.bravotec.paplib.filter.mirror.QuadMirrorWithLocusGL.create(it, 1f) } },
    Parameters.MODEL_ANGLE,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScale",
    "moveAndScaleShape",
    "moveAndScaleLocus"
) {
    init {
        // phase is the only key this effect binds with applySetRefAction.
        applySetRefAction(model, "phase", "this")
        addTranslation(
            FragmentMain.DelegationMode.Window,
            DelegationTranslationWithRotation(
                "model_x",
                "model_y",
                true,
                "model_scale",
                "model_angle"
            ).setTranslationMultipliers(2f, 2f)
        )
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "tex_x",
            "tex_y",
            true,
            "tex_scale"
        )
        // Each translated mode gets a matching scaling: Window on model_scale and ScaleAndPanShape
        // on tex_scale.
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("tex_scale"), true)
        addChecked("moveAndScaleShape")
    }
}
