/*
 * Sets up the "Photo Mask" effect as a two-stage chain. A dichotomic break stage on the model's
 * pre-filter, named "shatter", feeds an edge-grid filter that serves as the effect's own filter.
 * Intensity, count and seed go to the break stage, color and thickness go to the edge grid, and
 * shape gestures are delegated to the break stage.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.glitch.BreakDichotomic
import com.bravotec.paplib.filter.glitch.EdgeGridGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class PhotoMask(model: Model, fragment: FragmentMain) : DynamicEffectType(
    "Photo Mask", { createPhotoMask(model.preFilter) }, arrayOf(
        Parameters.INTENSITY,
        Parameters.COUNT_1_32,
        Parameters.RANDOMSEED,
        Parameters.COLOR1A,
        Parameters.THICKNESS,
        "moveAndScaleShape"
    )
) {

    init {

        pictureReferential = PictureReferential.HEIGHT2

        applySetRefAction(model, "intensity", "shatter")
        applySetRefAction(model, "count", "shatter")
        applySetRefAction(model, "random", "shatter")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "thickness", "this")

        // Names the shatter ref as the target for ScaleAndPanShape gestures, the mode used by the
        // translation and scaling added next.
        this.setAsDelegatedFilters(FragmentMain.DelegationMode.ScaleAndPanShape, "shatter")
        add2xTranslationAndScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x",
            "model_y",
            "model_scale", false, false
        )

        addChecked("moveAndScaleShape")
    }

    companion object {

        // BreakDichotomic
        const val BREAK_MODE = 9
        const val BREAK_INTENSITY = 18.3927f
        const val BREAK_SCALE = .056881383f
        const val BREAK_ITERATIONS = 12
        const val BREAK_SEED = 38.96837f

        /**
         * Builds the break stage with positional arguments, sets mode, count and random_seed on it
         * by name from the constants above, and wraps it in the edge grid. The break stage is kept
         * as a ref so bindings and gestures can reach it.
         */
        private fun createPhotoMask(prev: Filter): Filter {
            val shatter = BreakDichotomic.create(
                prev,
                BREAK_INTENSITY,
                BREAK_SCALE,
                0f,
                0f
            ).apply {
                setArg("mode", BREAK_MODE)
                setArg("count", BREAK_ITERATIONS)
                setArg("random_seed", BREAK_SEED)
            }
            return EdgeGridGL.create(shatter).apply {
                addRef("shatter", shatter)
            }
        }
    }
}
