/*
 * Configures a GL perspective program that draws the source through a 3D model transform, passing
 * intensity, count and colour scheme as uniforms along with up to two extra bitmaps. create fills
 * in the named arguments. completeProgram reads the resolved args, uploads textures for "source2"
 * and "source3" when they are present, and ends with the same model matrix and inverse that
 * MoebiusTorus builds. All instances share the companion's program id.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Bitmap
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class PlanarHeightMapGL : ImageGeomTransformGL() {

    companion object {
        val TAG: String = PlanarHeightMapGL::class.java.toString()

        /**
         * Places the model at model_scale 1, twice the depth of the MoebiusTorus preset. rx and ry
         * tilt it, scale sets the view zoom, and intensity and count are stored as given.
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float,
                   intensity: Float, count: Int): Filter {
            val heightMap = PlanarHeightMapGL()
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
         * Created once per class load and returned for every instance regardless of args.
         */
        internal var uid: Long = GLUtilities.generateUid()
    }

    override fun copy(): Filter {
        val c = PlanarHeightMapGL()
        copyChildren(c)
        return c
    }

    override fun getName(): String {
        return "planar_height_map"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float,
                                 outHeight: Float, evalContext: EvalContext) {
        // Unlike in MoebiusTorus, intensity reaches the shader unchanged. count is read as an
        // integer with no offset and falls back to 100.
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        val count = Filter.getInt("count", args, 100)
        val scheme = Filter.getFloat("color_scheme", args, 0f)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Count", 10, count)
        program.add("u_ColorScheme", 21, scheme)
        // "source2" goes to texture unit 1 only when it is present; when it is absent, nothing is
        // uploaded for unit 1.
        val tex2: Bitmap? = Filter.getBitmap("source2", args, null)
        if (tex2 != null) {
            val ar = tex2.width.toFloat() / tex2.height
            val target = ImageTransformGL.getFitTransform(ar, outWidth / outHeight, 0f, 0f, 1f, 0f)
            program.addTexture(1, tex2, target.array)
        }
        run {
            // "source3" follows the MoebiusTorus rule: unit 2 with an aspect-fitting transform, or
            // a zero u_Tex2Transform when it is absent.
            val bitmap: Bitmap? = Filter.getBitmap("source3", args, null)
            if (bitmap != null) {
                val ar = bitmap.width.toFloat() / bitmap.height
                val target = ImageTransformGL.getFitTransform(ar, outWidth / outHeight, 0f, 0f, 1f, 0f)
                program.addTexture(2, bitmap, target.array)
            } else {
                val tex2Transform: Array<Float> = arrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                program.add("u_Tex2Transform", 33, tex2Transform.toFloatArray())
            }
        }
        val rx = Filter.getFloat("rotation_x", args, 0f)
        val ry = Filter.getFloat("rotation_y", args, 0f)
        val scale = Filter.getFloat("model_scale", args, 1f)
        val mx = Filter.getFloat("model_x", args, 0f)
        val my = Filter.getFloat("model_y", args, 0f)
        val mr = Filter.getFloat("model_angle", args, 0f)

        // Because the calls post-multiply, the model rotates about its own origin before it is
        // pushed -scale along z. rx = 0.5 gives 30 degrees about Y.
        val ma = Matrix4f()
        ma.translate(mx, my, -scale)
        ma.rotate(rx * 60f, 0f, 1f, 0f)
        ma.rotate(-ry * 60f, 1f, 0f, 0f)

        // The inverse is taken on a copy so ma stays intact. supplyInverseModelTransform returns
        // true, so the inverse is always uploaded.
        val inverseModel = Matrix4f(ma.array)
        inverseModel.inverse()

        program.add("u_Model3DTransform", 34, ma.array)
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
     * The program file name carries a "perspective_" prefix that getName's string lacks.
     */
    override fun getProgramFileName(): String {
        return "perspective_planar_height_map"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }
}
