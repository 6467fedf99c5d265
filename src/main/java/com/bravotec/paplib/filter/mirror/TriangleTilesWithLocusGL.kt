/*
 * Sets up a GPU mirror-tiling pass. The base geometric-transform filter loads the shader named by
 * getProgramFileName and calls completeProgram, which converts this filter's arguments into extra
 * float uniforms. create builds a ready node with neutral view, model and texture transforms, plus
 * the caller's intensity, distortion and model scale. Every instance reports the same program uid.
 */
package com.bravotec.paplib.filter.mirror

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class TriangleTilesWithLocusGL : ImageGeomTransformGL() {
    /**
     * Maps argument values to shader values. Perspective becomes tan(π/2 − p), which is cot p, so
     * p = 0.5 gives about 1.830. The default p = 0 set by create gives an extremely large value.
     */
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val perspective = Math.tan(Math.PI / 2.0 - getFloat("perspective", args, 0.0f)).toFloat()
        val distortion = getFloat("distortion", args, 0.0f)
        val sub_aspect_ratio = getFloat("sub_aspect_ratio", args, 0.0f)
        val intensity = getFloat("intensity", args, defaultIntensity).toFloat()
        val lowres_color_bleed = getFloat("lowres_color_bleed", args, defaultIntensity).toFloat()
        // The exponential mapping keeps the ratio positive and makes 0 neutral: 0 gives 1.0, 10
        // gives about 1.344 and −10 gives about 0.744.
        val actualSubAspect = java.lang.Math.pow(1.03, sub_aspect_ratio.toDouble()).toFloat()

        // 21 = float uniform
        program.add("u_Distortion", 21, distortion)
        program.add("u_Perspective", 21, perspective)
        program.add("u_SubAspectRatio", 21, actualSubAspect)
        program.add("u_Intensity", 21, intensity)
        program.add("u_LowResColorBleed", 21, lowres_color_bleed)
    }

    public override fun copy(): Filter {
        val r = TriangleTilesWithLocusGL()
        copyChildren(r)
        return r
    }

    public override fun getName(): String {
        return "triangletiles_with_locus_gl"
    }

    override fun getProgramFileName(): String = "mirror_triangletiles_locus"

    /**
     * Ignores args and returns the class-wide uid that the companion generates once, so all
     * instances map to the same program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        val TAG = TriangleTilesWithLocusGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float, distortion: Float, scale: Float): Filter {
            val node = TriangleTilesWithLocusGL()
            node.setArg("source", source)
            node.setArg("perspective", 0f)
            node.setArg("view_x", 0f)
            node.setArg("view_y", 0f)
            node.setArg("view_angle", 0f)
            node.setArg("view_scale", 1f)
            node.setArg("model_x", 0f)
            node.setArg("model_y", 0f)
            node.setArg("model_angle", 0f)
            node.setArg("model_scale", scale)
            node.setArg("tex_x", 0f)
            node.setArg("tex_y", 0f)
            node.setArg("tex_angle", 0f)
            node.setArg("tex_scale", 1f)
            node.setArg("intensity", intensity)
            node.setArg("distortion", distortion)
            node.setArg("sub_aspect_ratio", 0f)
            node.setArg("lowres_color_bleed", 0f)
            // Called last, so locus setup runs only after every argument above is in place.
            node.initLocusFields()
            return node
        }
    }
}
