/*
 * Builds the "Blueprint" effect as a chain of five GL filters over the pre-filter output: random
 * cells, a streak pass, a mirror, a luminance gradient and a grid. The lambda returns the grid.
 * Named references to the cells and streak filters let init bind model values straight to those
 * inner stages, while thickness and color use "this". Three pan-and-scale gesture modes each own a
 * distinct set of x, y and scale keys.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.glitch.RandomCellsGL
import com.bravotec.paplib.filter.glitch.Schema4MirrorGL
import com.bravotec.paplib.filter.shapes.Schema4GridGL
import com.bravotec.paplib.filter.statistical.LumGradGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Blueprint(model: Model, fragment: FragmentMain) :
        DynamicEffectType(
                "Blueprint", {
            /**
             * Innermost stage. Its aspect ratio starts at DEFAULT_ASPECT_RATIO, 0.75.
             */
            val randomCells = RandomCellsGL.create(
                    model.preFilter)
            randomCells.setArg("aspect_ratio",
                    Blueprint.DEFAULT_ASPECT_RATIO)
            /**
             * Reads the cell output. Arguments run intensity, scale, 0.0f, regularity, and mode
             * and random_seed are set right after.
             */
            val streak = com.bravotec.paplib.filter.glitch.StreakDichotomic.create(randomCells,
                    Blueprint.STREAK_INTENSITY,
                    Blueprint.STREAK_SCALE,
                    0.0f,
                    Blueprint.STREAK_REGULARITY)
            streak.setArg("mode",
                    Blueprint.STREAK_MODE)
            streak.setArg("random_seed",
                    Blueprint.STREAK_SEED)
            /**
             * Wrapping runs inside out: the streak output feeds Schema4MirrorGL, then LumGradGL.
             * Schema4GridGL is the outermost stage and the filter the lambda returns.
             */
            val scaling = Schema4GridGL.create(LumGradGL.create(Schema4MirrorGL.create(streak)))
            // Expose the intermediate filters so their arguments can be bound by reference
            scaling.addRef("cells", randomCells)
            /**
             * These names are the ones init passes as the third argument to applySetRefAction:
             * "cells" and "streak".
             */
            scaling.addRef("streak", streak)
            scaling
        },
    arrayOf(Parameters.Utils.ASPECT_RATIO, Parameters.Utils.COUNT_1_32, Parameters.Utils.RANDOMSEED,
        Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.THICKNESS, Parameters.Utils.COLOR1A_PRO,
        Parameters.Utils.COLOR2A_PRO,
        "moveAndScale1", "moveAndScale2", "moveAndScaleShape")
) {

    init {
        setPictureReferential(PictureReferential.HEIGHT2)
        // aspect_ratio and count target the cells stage, random and intensity target the streak
        // stage, and thickness and color use "this".
        applySetRefAction(model, "aspect_ratio", "cells")
        applySetRefAction(model, "count", "cells")
        applySetRefAction(model, "random", "streak")
        applySetRefAction(model, "intensity", "streak")
        applySetRefAction(model, "thickness",
                "this")
        applySetRefAction(model, "color", "this")
        // The three modes use distinct keys (x1/y1/scale1, x2/y2/scale2, x3/y3/scale3), so no two
        // gestures share a key.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPan1,
                "x1", "y1",
                "scale1", false, false)
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPan2,
                "x2", "y2",
                "scale2", false, false)
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
                "x3", "y3",
                "scale3", false, false)
        addChecked("moveAndScale1")
    }

    // Starting values for the filter chain above. As const vals they are compile-time constants,
    // so the constructor lambda can read them before any instance exists.
    companion object {

        const val DEFAULT_ASPECT_RATIO = 0.750f
        const val STREAK_SCALE = 0.06424948f
        const val STREAK_INTENSITY = -100.0f
        const val STREAK_REGULARITY = 20.322844f
        const val STREAK_MODE = 4
        const val STREAK_SEED = -1.7475224f
    }
}
