/*
 * Gathers four lighting effects into the "Lights" group, with its icon and a localized tip.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.color.Rainbow
import com.bravotec.paplib.effect.lights.BokehLights
import com.bravotec.paplib.effect.lights.DirectionalLights
import com.bravotec.paplib.effect.lights.SpotLight
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * Alongside the shared model, only the rainbow effect, placed last in the array, also receives the
 * fragment.
 */
class LightsGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup("Lights", R.drawable.ic_light,
        fragment.resources.getString(R.string.tip_lights),
        arrayOf<EffectType>(BokehLights(model), DirectionalLights(model), SpotLight(model), Rainbow(model, fragment)))
