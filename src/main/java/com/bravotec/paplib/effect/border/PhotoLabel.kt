/*
 * Builds a case-file label effect from a chain of four filters. model.preFilter is blurred, the
 * blurred and unblurred images both feed Contour, LabelFrameGL wraps the contour result, and
 * LabelTextGL draws on top of the frame. The text filter is returned and keeps refs named
 * "contour" and "frame", the second being the name that init's calls target.
 */
package com.bravotec.paplib.effect.border

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.border.LabelFrameGL
import com.bravotec.paplib.filter.border.LabelTextGL
import com.bravotec.paplib.filter.structural.Contour
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class PhotoLabel(model: Model, fragment: FragmentMain) :
    DynamicEffectType(
        "Case File",
        {
            /**
             * CONTOUR_SMOOTHING (5.0f) goes into the blur, while Contour below receives both the
             * original preFilter and this blurred copy.
             */
            val blurred: Filter = GaussianBlurTwoPass3.create(model.preFilter, CONTOUR_SMOOTHING)
            val contour: Filter = Contour.create(
                    model.preFilter,
                    blurred,
                    CONTOUR_COUNT,
                    LabelFrameGL.DEFAULT_PAPER,
                    LabelFrameGL.DEFAULT_INK
            )

            /**
             * Each stage takes the previous one as input, so these arguments fix the order blur,
             * contour, frame, text.
             */
            val frame: Filter = LabelFrameGL.create(contour)
            val text: Filter = LabelTextGL.create(frame, LabelFrameGL.DEFAULT_INK)
            text.addRef("contour", contour)
            text.addRef("frame", frame)
            text
        },
        arrayOf(
            Parameters.Utils.MODE_0_10,
            Parameters.Utils.RANDOMSEED,
            Parameters.Utils.SEPARATION,
            Parameters.Utils.THICKNESS,
            "moveAndScale",
            "moveAndScaleShape")
    ) {

    companion object {
        const val CONTOUR_COUNT = 12
        const val CONTOUR_SMOOTHING = 5.0f
    }

    init {
        // Unlike the other effects in this package, the picture referential is set first, to
        // HEIGHT2.
        setPictureReferential(PictureReferential.HEIGHT2)

        applySetRefAction(model, "random", "this")
        // "random" goes to the returned text filter, whereas mode, separation and thickness go to
        // the "frame" stage.
        applySetRefAction(model, "mode", "frame")
        applySetRefAction(model, "separation", "frame")
        applySetRefAction(model, "thickness", "frame")

        setAsDelegatedFilters(
            FragmentMain.DelegationMode.Window,
            "frame"
        )
        // Window mode drives offset_x, offset_y and scale_x on the frame, and ScaleAndPanShape
        // below uses the model_* keys on that same frame.
        add2xTranslationAndScaling(
            FragmentMain.DelegationMode.Window,
            "offset_x", "offset_y", "scale_x",
            false, false
        )

        setAsDelegatedFilters(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "frame"
        )
        add2xTranslationAndScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x", "model_y", "model_scale",
            false, false
        )

        addChecked("moveAndScale")
    }
}
