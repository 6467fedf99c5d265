/*
 * Defines a second locus effect titled "Static". It is built on the glitch Static2 filter over
 * model.preFilter. After creation, the factory sets two arguments directly on the filter before
 * returning it. Fourteen controls follow: twelve parameter constants plus two toggles. The init
 * block links twelve argument names to "this" and registers Window-mode panning and scaling with a
 * true flag.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.BALANCE
import com.bravotec.paplib.ui.Parameters.Utils.BRIGHTNESS_MUL
import com.bravotec.paplib.ui.Parameters.Utils.COLOR_SCHEME
import com.bravotec.paplib.ui.Parameters.Utils.CONTRAST
import com.bravotec.paplib.ui.Parameters.Utils.COVERAGE
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD
import com.bravotec.paplib.ui.Parameters.Utils.MODE
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.SUB_ASPECT_RATIO

/**
 * The display name is the same string as in Static, though the filter class and controls differ.
 */
class Static2(model: Model, fragment: FragmentMain)
    :
        LocusEffectType(model, fragment, "Static",
            {
                /**
                 * create receives 1.0f and two zeros; brightness and mode are set separately
                 * below.
                 */
                val filter = com.bravotec.paplib.filter.glitch.Static2.create(model.preFilter, 1.0f, 0f, 0f)
                /**
                 * setArg runs after create, so these values replace whatever create set for
                 * brightness and mode.
                 */
                filter.setArg("brightness", 25f)
                /**
                 * Mode is passed as the float 9f, not an integer.
                 */
                filter.setArg("mode", 9f)
                filter
            }, INTENSITY, COVERAGE, BALANCE, COLOR_SCHEME, MODE, SUB_ASPECT_RATIO,
            REGULARITY, RANDOMSEED, MODEL_ANGLE_NAMED_ANGLE, BRIGHTNESS_MUL, CONTRAST,
                LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus")
    {

    init {

        // Twelve names are linked, one for each of the twelve parameter constants in count;
        // "brightness" pairs with BRIGHTNESS_MUL.
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "sub_aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "coverage", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "contrast", "this")

        // The true flag matches addScaling below, and "model_scale" is passed without an angle
        // key.
        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"),  true)
        // Only "moveAndScale" is passed to addChecked; the locus toggle is left unnamed here.
        addChecked("moveAndScale")
    }

}
