/*
 * Defines a GL geometry-transform filter bound to the art_hex_radial_interpolate shader program.
 * The create factory stores the source, the count and a full set of view, model and texture
 * placements, all neutral except model_scale. At evaluation, completeProgram reads the argument
 * map and sends perspective, count and a fixed axial-symmetry flag as uniforms. Every instance
 * reports the same program uid.
 */
package com.bravotec.paplib.filter.art

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class HexRadialInterpolate : ImageGeomTransformGL() {

    companion object {
        val TAG: String = HexRadialInterpolate::class.java.toString()

        /**
         * Generated once when the companion is initialised, and returned by getProgramUid for
         * every instance and every argument map.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * Only the model scale takes a caller value, while position, angle and the view and
         * texture transforms start neutral. initLocusFields runs only after all of them are set.
         */
        @JvmStatic
        fun create(source: Filter?, count: Float, scale: Float): Filter {
            val filter = HexRadialInterpolate()
            filter.setArg("source", source)
            filter.setArg("count", count)

            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)

            filter.initLocusFields()

            return filter
        }
    }

    override fun getName(): String {
        return "art_hex_radial_interpolate"
    }

    override fun getProgramFileName(): String {
        return "art_hex_radial_interpolate"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {

        // Perspective is an angle: π/4 gives a factor of tan(π/4) = 1, while the default 0 gives
        // the tangent of about π/2, which is a very large factor.
        val perspective = getFloat("perspective", args, 0f)

        // NB the shader takes the cotangent of the perspective angle
        val perspectiveFactor = Math.tan(Math.PI/2 - perspective.toDouble()).toFloat()

        getFloat("regularity", args, 100f)
        getFloat("roundedness", args, 0f)

        // Set to 1 whatever the arguments hold.
        program.add("u_AxialSym", 10, 1)
        program.add("u_Perspective", 21, perspectiveFactor)

        // Count falls back to 1 when missing, although create always stores it.
        program.add("u_Count", 21, getFloat("count", args, 1f))
    }

    override fun copy(): Filter {
        val newFilter = HexRadialInterpolate()
        copyChildren(newFilter)
        return newFilter
    }
}
