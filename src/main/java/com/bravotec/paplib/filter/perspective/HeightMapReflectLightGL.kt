/*
 * Sets up a GL shader pass that lights a height map with a point light. completeProgram reads each
 * filter argument, with its own default, and passes it on as a shader uniform. Along the way it
 * builds two 4x4 matrices: one places the model and one places the light source. The model matrix
 * is sent together with its inverse, because supplyInverseModelTransform returns true. The other
 * overrides name the shader file, give every instance the same program uid and set a 256 tile
 * size, and create returns an instance already configured around a source filter.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

class HeightMapReflectLightGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // Fill program
        val intensity = getFloat("intensity", args, defaultIntensity)
        program.add("u_Intensity", 21, intensity)

        val color_scheme = getFloat("color_scheme", args, 0f)
        program.add("u_ColorScheme", 21, color_scheme)

        val x = getFloat("model_x", args, 0f)
        val y = getFloat("model_y", args, 0f)
        val rx = getFloat("rotation_x", args, 0f)
        val ry = getFloat("rotation_y", args, 0f)
        val model_scale = getFloat("model_scale", args, 1f)
        val model_angle = getFloat("model_angle", args, 0f)
        // Matrix4f.translate and rotate post-multiply, so a vertex is first turned about x by
        // -rotation_y*60 degrees, then about y by rotation_x*60, then moved by (model_x, model_y,
        // -model_scale). For example, rotation_x 0.5 gives a 30 degree turn about the y axis.
        val matrix = Matrix4f()
        matrix.translate(x, y, -model_scale)
        matrix.rotate(rx * 60f, 0f, 1f, 0f)
        matrix.rotate(-ry * 60f, 1f, 0f, 0f)

        // The array is copied first because inverse() works in place, so matrix keeps the forward
        // transform. A translation combined with rotations can always be inverted, so inverse()
        // cannot fail here.
        val matrix2 = Matrix4f(matrix.array)
        matrix2.inverse()

        program.add("u_Model3DTransform", 34, matrix.array)
        // This class is final and overrides supplyInverseModelTransform to true, so the inverse is
        // always sent.
        if (supplyInverseModelTransform())
            program.add("u_InverseModel3DTransform", 34, matrix2.array)

        program.add("u_Shadows", 21, getFloat("shadows", args, 0f))

        val lightSourceDistance = getFloat("light_source_distance", args, 10f)
        program.add("u_LSDistance", 21, lightSourceDistance)

        // light source angles are converted from radians to degrees for Matrix4f.rotate
        val lightsource_angle_x = getFloat("light_source_angle_x", args, 0f)
        val lightsource_angle_y = getFloat("light_source_angle_y", args, 0f)
        // The light matrix rotates about y, then about x, then moves out along its own z axis by
        // lightSourceDistance. This places the light that far from the origin in the direction the
        // two angles pick. With both angles at 0 it sits at (0, 0, distance), and 0.4 rad becomes
        // about 22.9 degrees.
        val lightsourceTransform = Matrix4f()
        lightsourceTransform.rotate(lightsource_angle_y * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        lightsourceTransform.rotate(lightsource_angle_x * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        lightsourceTransform.translate(0f, 0f, lightSourceDistance)

        program.add("u_LightSourceTransform", 34, lightsourceTransform.array)

        // Both colours fall back to opaque mid grey when the argument is unset.
        program.add("u_AmbientColor", 24, colorToFloat4(getInt("color1", args, 0xff888888.toInt())))
        program.add("u_SourceColor", 24, colorToFloat4(getInt("color2", args, 0xff888888.toInt())))

        program.add("u_Gamma", 21, getFloat("gamma", args, 0f))
        program.add("u_Specular", 21, getFloat("specular", args, 0f))

        // surface
        program.add("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f))
        program.add("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f))
    }

    /**
     * The copy is a new instance of this same class, so it keeps this class's shader file and uid
     * before copyChildren runs on it.
     */
    override fun copy(): Filter {
        val copy = HeightMapReflectLightGL()
        copyChildren(copy)
        return copy
    }

    override fun getProgramFileName() = "perspective_continuous_height_map_reflective_light"

    /**
     * The args are ignored, so every instance and every argument set map to the same program uid.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getName() = "planar_height_map_reflective_light"

    override fun getTileSize() = 256

    override fun isIntensityBlendable() = true

    override fun supplyInverseModelTransform() = true

    companion object {

        /**
         * Generated once when the companion object initialises, then shared by all instances
         * through getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = HeightMapReflectLightGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float, intensity: Float): Filter {
            val mask = HeightMapReflectLightGL()
            mask.setArg("source", source)
            mask.setArg("model_scale", Constant(1f))
            mask.setArg("rotation_x", Constant(rx))
            mask.setArg("rotation_y", Constant(ry))
            mask.setArg("rotation_z", Constant(0f))
            mask.setArg("model_x", Constant(0f))
            mask.setArg("model_y", Constant(0f))
            mask.setArg("view_scale", Constant(scale))
            mask.setArg("view_x", Constant(0f))
            mask.setArg("view_y", Constant(0f))
            mask.setArg("view_angle", Constant(0f))
            mask.setArg("intensity", Constant(intensity))
            mask.setArg("color_scheme", Constant(0f))
            mask.setArg("color1", 0xff000000.toInt())
            mask.setArg("color2", 0xff000000.toInt())
            mask.setArg("gamma", 0f)
            mask.setArg("specular", 0f)
            mask.setArg("surface_smoothness", 100f)
            mask.setArg("normal_smoothing", 100f)
            mask.setArg("shadows", 0f)
            mask.setArg("light_source_distance", 10f)
            mask.setArg("light_source_angle_x", .4f)
            mask.setArg("light_source_angle_y", .4f)

            return mask
        }
    }
}
