/*
 * Assembles six distortion effects into a group titled "Distort", whose tip text targets chroma
 * use.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.distort.Bump
import com.bravotec.paplib.effect.distort.Globe
import com.bravotec.paplib.effect.distort.Marble
import com.bravotec.paplib.effect.distort.QuickSilver
import com.bravotec.paplib.effect.distort.Ripples
import com.bravotec.paplib.effect.distort.Whirl
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * Every effect is constructed from the model alone. The fragment is used here only to resolve the
 * tip string, which happens immediately at construction.
 */
class DistortForChromaGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup(
        "Distort", R.drawable.deform, fragment.resources.getString(R.string.tip_distortions_for_chroma),
        arrayOf<EffectType>(Ripples(model), Whirl(model), Bump(model), Globe(model), Marble(model),
                QuickSilver(model)))
