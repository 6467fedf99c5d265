/*
 * Bundles four blur and glow effects into the "Blur" group, with its icon and a localized tip.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.blur.Bloom
import com.bravotec.paplib.effect.blur.HueBloom
import com.bravotec.paplib.effect.blur.LensBlur
import com.bravotec.paplib.effect.blur.SoftFocus
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * Only the first two effects receive the fragment; the last two are built from the model alone.
 */
class BlurGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup("Blur", R.drawable.ic_blur,
        fragment.resources.getString(R.string.tip_blur_group),
        arrayOf<EffectType>(LensBlur(model, fragment), SoftFocus(model, fragment),
                Bloom(model), HueBloom(model)))
