/*
 * Builds the "Heat Map" effect as a three-stage chain. First the pre-filter output is blurred,
 * then a Contour is computed over the blurred image, and finally a gradient map colours the
 * contour result using a 16-colour palette. The blur and contour stages are registered as refs so
 * that the blur, count and thickness parameters reach those inner nodes rather than the gradient
 * map at the top.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.color.GradientMapGL
import com.bravotec.paplib.filter.palette.PaletteToImageJ
import com.bravotec.paplib.filter.structural.Contour
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class HeatMap(model: Model, fragment:FragmentMain): LocusEffectType(model, fragment,"Heat Map",
    {
        /**
         * The blur is made by the static helper on DynamicEffectType and starts from BLUR (22).
         */
        val blur = DynamicEffectType.makeBlur(model, model.preFilter, BLUR)
        /**
         * The blurred node is given as both image inputs; LEVELS (10) is the starting level count
         * that the count parameter later overrides through the "contour" ref.
         */
        val contour = Contour.create(blur, blur, LEVELS, 0, -1).apply {
            setArg("thickness", THICKNESS)
        }
        val palette = PaletteToImageJ().apply {
            setArg("palette", JANUS)
        }
        GradientMapGL.create(contour, palette).apply {
            addRef("blur", blur)
            addRef("contour", contour)
        }
    }, Utils.BLUR, Utils.COUNT_1_32, Utils.THICKNESS) {
        companion object {
            private const val BLUR = 22.0f
            private const val LEVELS = 10
            private const val THICKNESS = 10.0f
            /**
             * These sixteen ARGB stops form the gradient map's palette; toInt() is needed because
             * literals above 0x7FFFFFFF are Long.
             */
            private val JANUS = intArrayOf(0xFFEEF9F1.toInt(), 0xFFCBEFFD.toInt(), 0xFF94D2F7.toInt(), 0xFF5AA6E2.toInt(),
                    0xFF2A6FBD.toInt(), 0xFF0C3E87.toInt(), 0xFF011B4E.toInt(), 0xFF0C0924.toInt(),
                    0xFF25080A.toInt(), 0xFF521C02.toInt(), 0xFF8B3F0D.toInt(), 0xFFC07228.toInt(),
                    0xFFE6A758.toInt(), 0xFFF9D392.toInt(), 0xFFFBEEC7.toInt(), 0xFFECF8EA.toInt())
        }
        init {
            applySetRefAction(model, "blur", "blur")
            // Count and thickness both target the contour node, not the gradient map.
            applySetRefAction(model, "count", "contour")
            applySetRefAction(model, "thickness", "contour")
        }
    }
