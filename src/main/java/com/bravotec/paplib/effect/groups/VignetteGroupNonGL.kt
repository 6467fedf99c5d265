/*
 * Forms the "Vignette" group from four vignette effects that vary brightness, contrast, saturation
 * or a color blend.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.color.VignetteBrightness
import com.bravotec.paplib.effect.color.VignetteColorBlend
import com.bravotec.paplib.effect.color.VignetteContrast
import com.bravotec.paplib.effect.color.VignetteSaturation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * Unlike most groups, every effect here takes both the model and the fragment, so each one is
 * created with the same fragment used for the tip lookup.
 */
class VignetteGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup(
        "Vignette", R.drawable.ic_vignette, fragment.resources.getString(R.string.tip_vignette_group),
        arrayOf<EffectType>(VignetteBrightness(model, fragment),
                VignetteContrast(model, fragment),
                VignetteSaturation(model, fragment),
                VignetteColorBlend(model, fragment)))
