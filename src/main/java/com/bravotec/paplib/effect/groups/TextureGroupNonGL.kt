/*
 * Puts nine texture and enhancement effects into the "Texture" group: grain, emboss, contours,
 * dehaze, sharpening, edge detection and a median filter.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.color.FineGrain
import com.bravotec.paplib.effect.color.LargeGrain
import com.bravotec.paplib.effect.enhance.DarkContour
import com.bravotec.paplib.effect.enhance.Dehaze
import com.bravotec.paplib.effect.enhance.Emboss
import com.bravotec.paplib.effect.enhance.GaussianDifferenceEdges
import com.bravotec.paplib.effect.enhance.LightContour
import com.bravotec.paplib.effect.enhance.MedianGL
import com.bravotec.paplib.effect.enhance.Sharpen
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * The grain effects come from the color package and the rest from the enhance package. All nine
 * are built from the model alone, and the fragment only supplies the tip text at construction.
 */
class TextureGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup(
        "Texture", R.drawable.ic_texture,
        fragment.resources.getString(R.string.tip_textures),
        arrayOf<EffectType>(LargeGrain(model), FineGrain(model),
                Emboss(model), DarkContour(model),
                LightContour(model),
                Dehaze(model), Sharpen(model),
                GaussianDifferenceEdges(model),
                MedianGL(model)))
