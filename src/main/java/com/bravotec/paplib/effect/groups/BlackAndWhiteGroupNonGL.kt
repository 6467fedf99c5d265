/*
 * Groups six black-and-white conversion effects under the "B&W" label, with an icon and a
 * localized tip.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.color.BWChannelMixer
import com.bravotec.paplib.effect.color.BWChannelMixerNormalized
import com.bravotec.paplib.effect.color.BWHueProjection
import com.bravotec.paplib.effect.color.BWPerceptual
import com.bravotec.paplib.effect.color.BWRGBAverage
import com.bravotec.paplib.effect.color.BWRGBFilter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * The tip text is fetched from the fragment's resources during construction, so the fragment must
 * be able to supply resources before this group is built. All six effects share the same model.
 */
class BlackAndWhiteGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup("B&W", R.drawable.ic_bw,
        fragment.resources.getString(R.string.tip_black_and_white_group),
        arrayOf<EffectType>(BWRGBAverage(model), BWPerceptual(model), BWHueProjection(model),
                BWRGBFilter(model), BWChannelMixer(model), BWChannelMixerNormalized(model)))
