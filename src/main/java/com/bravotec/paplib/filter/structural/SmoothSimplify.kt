/*
 * Runs a RenderScript pass that reads a blurred, resized copy of a "source" bitmap alongside the
 * main input, with the strength of the effect scaled to the output width. runForEach reads its
 * arguments and sets the script globals. It uploads the blurred copy as input2 and then hands
 * rsCompute a launcher for forEach_searchClosest. create builds an instance whose arguments are
 * fixed constants.
 */
package com.bravotec.paplib.filter.structural

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Script

import com.bravotec.paplib.filter.CenteredEffectWithIntensityImage2
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransform
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.image.ScriptC_distort2
import com.bravotec.util.Bitmaps

import java.util.HashMap

class SmoothSimplify : CenteredEffectWithIntensityImage2() {

    @TargetApi(11)
    @Throws(EvalException::class)
    override fun runForEach(args: HashMap<String, Value>,
                            script: ScriptC_distort2,
                            alloc1: Allocation, allocOut: Allocation,
                            width: Int, height: Int,
                            outWidth: Int, outHeight: Int,
                            evalContext: EvalContext) {
        val size = getFloat("size", args, 0.010f)
        // The intensity is a fraction of the output width. For example, the default 0.015 at an
        // outWidth of 1000 gives a radius of 15.0.
        val radius = getFloat("intensity", args, 0.015f) * outWidth
        val step = getInt("step", args, 1)
        val source: Bitmap = getBitmap("source", args)

        script.set_radius(radius)
        script.set_stepSize(step)
        // Blurred, resized copy of the source used as the second input of the script
        val b = Bitmaps.rsAndResizeBlur(source, size * outWidth)
        val a = Allocation.createFromBitmap(evalContext.renderScript, b)
        // input2 must be bound before rsCompute, because the kernel reads it during the pass.
        script.set_input2(a)

        // The two overloads differ only in passing launchOptions through, so the same kernel runs
        // from alloc1 into allocOut whichever one is called.
        rsCompute(object : ImageTransform.RenderscriptLauncher() {
            override fun run() {
                script.forEach_searchClosest(alloc1, allocOut)
            }
            override fun run(launchOptions: Script.LaunchOptions) {
                script.forEach_searchClosest(alloc1, allocOut, launchOptions)
            }
        }, width, height, evalContext)
    }

    override fun copy(): Filter {
        val copy = SmoothSimplify()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "smooth_simplify"
    }

    override fun isBlendable(): Boolean {
        return true
    }

    override fun isPreviewable(): Boolean {
        return true
    }

    companion object {
        /**
         * radius goes to "intensity" and radius2 goes to "size", which is the reverse of the order
         * in which runForEach reads them.
         */
        fun create(source: Filter, radius: Float, radius2: Float, step: Int): SmoothSimplify {
            val fract = SmoothSimplify()
            fract.setArg("source", source)
            fract.setArg("intensity", Constant(radius))
            fract.setArg("size", Constant(radius2))
            fract.setArg("step", Constant(step))
            return fract
        }
    }

}
