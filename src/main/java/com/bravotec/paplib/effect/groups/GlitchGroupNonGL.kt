/*
 * Collects five glitch-style effects, colour offset shifts and ghosting overlays, into the
 * "Glitch" group.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.color.ColorOffset
import com.bravotec.paplib.effect.color.RGBOffset
import com.bravotec.paplib.effect.color.RGBSineWaveOffset
import com.bravotec.paplib.effect.overlay.ColoredLinearGhosting
import com.bravotec.paplib.effect.overlay.LinearGhosting
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * Three of the effects also take the fragment. The tip and those effects are all created in the
 * superclass call, so the fragment must already provide resources when this constructor runs.
 */
class GlitchGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup("Glitch", R.drawable.ic_glitch,
        fragment.resources.getString(R.string.tip_glitch),
        arrayOf<EffectType>(RGBOffset(model), ColorOffset(model, fragment),
                RGBSineWaveOffset(model),
                LinearGhosting(model, fragment),
                ColoredLinearGhosting(model, fragment)))
