/*
 * Does the same setup as PlanarHeightMapGL but without the extra textures: completeProgram uploads
 * intensity, the integer count and the colour scheme unchanged, then the model matrix and its
 * inverse. create fills the same argument set with the same defaults, and all instances share one
 * program id from the companion.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class PlanarHeightMapLightGL : ImageGeomTransformGL() {

    companion object {
        val TAG: String = PlanarHeightMapLightGL::class.java.toString()

        /**
         * intensity and count are stored as given. model_scale 1 places the model one unit back
         * along z once completeProgram builds the matrix.
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float,
                   intensity: Float, count: Int): Filter {
            val heightMap = PlanarHeightMapLightGL()
            heightMap.setArg("source", source)
            heightMap.setArg("model_scale", Constant(1f))
            heightMap.setArg("rotation_x", Constant(rx))
            heightMap.setArg("rotation_y", Constant(ry))
            heightMap.setArg("rotation_z", Constant(0f))
            heightMap.setArg("model_x", Constant(0f))
            heightMap.setArg("model_y", Constant(0f))
            heightMap.setArg("view_scale", Constant(scale))
            heightMap.setArg("view_x", Constant(0f))
            heightMap.setArg("view_y", Constant(0f))
            heightMap.setArg("view_angle", Constant(0f))
            heightMap.setArg("intensity", Constant(intensity))
            heightMap.setArg("count", Constant(count))
            heightMap.setArg("color_scheme", Constant(0f))
            return heightMap
        }

        /**
         * Generated once and returned by getProgramUid for every instance, ignoring args.
         */
        internal var uid: Long = GLUtilities.generateUid()
    }

    override fun copy(): Filter {
        val c = PlanarHeightMapLightGL()
        copyChildren(c)
        return c
    }

    override fun getName(): String {
        return "perspective_planar_height_map_light"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float,
                                 outHeight: Float, evalContext: EvalContext) {
        // Without "intensity" the inherited defaultIntensity applies, and without "count" the
        // value is 100.
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        val count = Filter.getInt("count", args, 100)
        val scheme = Filter.getFloat("color_scheme", args, 0f)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Count", 10, count)
        program.add("u_ColorScheme", 21, scheme)

        val rx = Filter.getFloat("rotation_x", args, 0f)
        val ry = Filter.getFloat("rotation_y", args, 0f)
        val scale = Filter.getFloat("model_scale", args, 1f)
        val mx = Filter.getFloat("model_x", args, 0f)
        val my = Filter.getFloat("model_y", args, 0f)
        val mr = Filter.getFloat("model_angle", args, 0f)

        // In post-multiplied order, a vertex rotates about X by -ry * 60 degrees, then about Y by
        // rx * 60, then moves by (mx, my, -scale). ry = 1 tilts it -60 degrees about X.
        val ma = Matrix4f()
        ma.translate(mx, my, -scale)
        ma.rotate(rx * 60f, 0f, 1f, 0f)
        ma.rotate(-ry * 60f, 1f, 0f, 0f)

        // The copy leaves ma's array unchanged for u_Model3DTransform.
        val inverseModel = Matrix4f(ma.array)
        inverseModel.inverse()

        program.add("u_Model3DTransform", 34, ma.array)
        // supplyInverseModelTransform is always true here, so both matrices reach the shader.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModel.array)
        }
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Unlike in PlanarHeightMapGL, the program file name and getName return the same string.
     */
    override fun getProgramFileName(): String {
        return "perspective_planar_height_map_light"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }
}
