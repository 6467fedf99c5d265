/*
 * Sets up the "Glitch Kaleidoscope" locus effect. The lambda builds the filter with intensity 25
 * and count 16. Seven model keys are linked to the root filter. Gestures are split the opposite
 * way from the other glitch effects here: window mode drives model_* through a rotating
 * translation, and shape mode drives the tex_* texture placement. No setPro call is made.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GlitchKaleidoscopeGL(model: Model, fragment: FragmentMain): LocusEffectType(
        model,
        fragment,
        "Glitch Kaleidoscope",
        { com.bravotec.paplib.filter.glitch.GlitchKaleidoscopeGL.create(model.preFilter, intensity = 25f, count = 16f) },
        Parameters.COUNT_1_1000,
        Parameters.TEX_ANGLE,
        Parameters.REGULARITY,
        Parameters.ROUNDEDNESS,
        Parameters.MODEL_ANGLE,
        Parameters.PERSPECTIVE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScale",
        "moveAndScaleShape",
        "moveAndScaleLocus") {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "roundedness", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "count", "this")
        // The delegation takes the model_x/model_y pair together with model_scale and model_angle,
        // and both translation multipliers are set to 2. The cast to EffectType.Delegation makes
        // the builder's return value fit addTranslation; it throws ClassCastException if the
        // returned object is not a Delegation.
        addTranslation(
            FragmentMain.DelegationMode.Window, DelegationTranslationWithRotation("model_x", "model_y", true, "model_scale", "model_angle").setTranslationMultipliers(2f, 2f) as EffectType.Delegation)
        // Shape gestures pan and scale the texture through tex_x, tex_y and tex_scale, with no
        // angle key.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("tex_scale"), true)
        addChecked("moveAndScaleShape")
    }
}
