/*
 * Builds the "Saturation" group from four effects: selective saturation, selective desaturation,
 * and saturation and brightness S-curves.
 */
package com.bravotec.paplib.effect.groups

import com.bravotec.paplib.R
import com.bravotec.paplib.effect.EffectGroup
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.color.BrightnessSCurve
import com.bravotec.paplib.effect.color.SaturationSCurve
import com.bravotec.paplib.effect.color.SelectiveDesaturation
import com.bravotec.paplib.effect.color.SelectiveSaturation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain

/**
 * Each effect is created from the model only, and the array order fixes the sequence in which the
 * group holds them.
 */
class SaturationGroupNonGL(model: Model, fragment: FragmentMain) : EffectGroup("Saturation",
        R.drawable.ic_saturation2, fragment.resources.getString(R.string.tip_saturation_group),
        arrayOf<EffectType>(SelectiveSaturation(model), SelectiveDesaturation(model),
                SaturationSCurve(model), BrightnessSCurve(model)))
