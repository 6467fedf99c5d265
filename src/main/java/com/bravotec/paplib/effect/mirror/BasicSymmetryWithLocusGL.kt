/*
 * Defines a locus-based symmetry effect whose four flip flags are chosen by the caller. The flags
 * are stored as properties and captured by the factory lambda, so every filter it builds gets the
 * same flips. The init block links aspect ratio and phase to the model, then registers Window
 * offset/scale and ScaleAndPanShape texture gestures.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BasicSymmetryWithLocusGL(
    model: Model,
    fragment: FragmentMain,
    name: String,
    private val flipX1: Boolean,
    private val flipY1: Boolean,
    private val flipX2: Boolean,
    private val flipY2: Boolean
) : LocusEffectType(model, fragment, name,
    {
        /**
         * Runs on each filter creation, so preFilter is read at that time; the true flag and the
         * four flips are forwarded unchanged.
         */
        val filter: Filter = com.bravotec.paplib.filter.mirror.BasicSymmetryWithLocusGL.create(
            model.preFilter, true,
            flipX1, flipY1, flipX2, flipY2)
        /**
         * Each new filter starts with aspect_ratio 0.8; the filter is then returned as the
         * lambda's last expression.
         */
        filter.setArg("aspect_ratio", .8f)
        filter
    }, Parameters.Utils.ASPECT_RATIO,
    Parameters.Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus")
{
    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "phase", "this")
        // Window moves offset_x/offset_y and scales scale, while ScaleAndPanShape below works on
        // the tex_* arguments.
        addTranslationAndScaling(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", "scale", true, true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale")
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("scale"),
            true
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("tex_scale"),
            true
        )
        addChecked("moveAndScaleShape")
    }
}
