/*
 * A chain is built in stages: TrianglesGL from model.preFilter feeds DefectPap2GL, which feeds
 * LumGradGL, and LinearBlendPap2GL combines model.preFilter with that last stage. Each stage is
 * registered on the blend by name. The init block uses those names to point "locus" at "lum" and
 * to delegate Window gestures to "triangles" and ScaleAndPanShape gestures to "defect".
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.color.LinearBlendPap2GL
import com.bravotec.paplib.filter.generator.TrianglesGL
import com.bravotec.paplib.filter.glitch.DefectPap2GL
import com.bravotec.paplib.filter.statistical.LumGradGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StressMap(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Stress Map", {
    /**
     * The starting arguments come from the companion constants, so every new chain begins with the
     * same layout.
     */
    val tr = TrianglesGL.create(model.preFilter)
    tr.setArg("view_x", TRIANGLES_VIEW_X)
    tr.setArg("view_y", TRIANGLES_VIEW_Y)
    tr.setArg("view_scale", TRIANGLES_VIEW_SCALE)

    val dt = DefectPap2GL.create(tr)
    dt.setArg("mode", 6709)
    dt.setArg("model_x", DEFECT_X)
    dt.setArg("model_y", DEFECT_Y)
    dt.setArg("model_scale", DEFECT_SCALE)
    dt.setArg("model_angle", DEFECT_ANGLE)

    val lum = LumGradGL.create(dt)
    lum.setArg("step", 55.02f)
    lum.setArg("mode", 0f)

    /**
     * The addRef names must match the strings that init passes to applySetRefAction and
     * setAsDelegatedFilters.
     */
    val linear = LinearBlendPap2GL.create(model.preFilter, lum, 4)
    linear.addRef("triangles", tr)
    linear.addRef("defect", dt)
    linear.addRef("lum", lum)
    /**
     * The blend is the last expression, so the lambda returns it rather than any earlier stage.
     */
    linear
}
,Utils.LOCUS_MODE_WITH_CD,
"moveAndScale", "moveAndScaleShape", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "locus", "lum")

        // The Window gesture calls that follow use the view_ argument names set on "triangles".
        setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "triangles")
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        setAsDelegatedFilters(FragmentMain.DelegationMode.ScaleAndPanShape, "defect")
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        addChecked("moveAndScaleShape")
    }

    companion object {
        const val TRIANGLES_VIEW_X = 0.6091565f
        const val TRIANGLES_VIEW_Y = 2.063514f
        const val TRIANGLES_VIEW_SCALE = 0.64211667f
        const val DEFECT_X = 2.4422545f
        const val DEFECT_Y = 4.797678f
        const val DEFECT_SCALE = 3.1019604f
        const val DEFECT_ANGLE = 0.32812825f
    }

}
