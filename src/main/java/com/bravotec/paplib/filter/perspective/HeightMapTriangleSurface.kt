/*
 * Sets up a GL shader pass that draws a height map as a triangle surface. completeProgram passes
 * filter arguments on as uniforms and attaches up to two extra source bitmaps as textures 1 and 2.
 * It builds the model matrix and the light-source matrix exactly as the reflective-light filter
 * does. The model transform and its inverse are both sent, and supplyInverseViewTransform also
 * returns true. Background mode strings become integer codes for the shader, all instances share
 * one program uid, and create returns an instance preset with a FIXED background and a count
 * chosen by the caller.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

class HeightMapTriangleSurface : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // Fill program
        val intensity = getFloat("intensity", args, defaultIntensity)
        program.add("u_Intensity", 21, intensity)

        val color_scheme = getFloat("color_scheme", args, 0f)
        program.add("u_ColorScheme", 21, color_scheme)

        // source2 is optional. When it is present, its width/height ratio and the output's ratio
        // go to getFitTransform, and the resulting matrix is attached with the bitmap in slot 1.
        // For example, a 200x100 bitmap on a 100x100 output gives ratios 2 and 1.
        var bitmap = getBitmap("source2", args, null)
        if (bitmap != null) {
            val sourceRatio = bitmap.width.toFloat() / bitmap.height
            val viewRatio = outWidth / outHeight
            val transform = ImageTransformGL.getFitTransform(sourceRatio, viewRatio, 0f, 0f, 1f, 0f)
            program.addTexture(1, bitmap, transform.array)
        } else {
            // Without source2 no texture is attached, and u_Tex1Transform is instead set to nine
            // zeros.
            program.add("u_Tex1Transform", 33, floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
        }

        // The same variable is reused for source3, which is handled the same way using slot 2 and
        // u_Tex2Transform.
        bitmap = getBitmap("source3", args, null)
        if (bitmap != null) {
            val sourceRatio = bitmap.width.toFloat() / bitmap.height
            val viewRatio = outWidth / outHeight
            val transform = ImageTransformGL.getFitTransform(sourceRatio, viewRatio, 0f, 0f, 1f, 0f)
            program.addTexture(2, bitmap, transform.array)
        } else {
            program.add("u_Tex2Transform", 33, floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
        }

        val x = getFloat("model_x", args, 0f)
        val y = getFloat("model_y", args, 0f)
        val rx = getFloat("rotation_x", args, 0f)
        val ry = getFloat("rotation_y", args, 0f)
        val model_scale = getFloat("model_scale", args, 1f)
        val model_angle = getFloat("model_angle", args, 0f)
        // The translate and rotate calls post-multiply, so a vertex is turned about x by
        // -rotation_y*60 degrees, then about y by rotation_x*60, then shifted by (model_x,
        // model_y, -model_scale). model_scale 1 therefore pushes the model one unit along negative
        // z.
        val matrix = Matrix4f()
        matrix.translate(x, y, -model_scale)
        matrix.rotate(rx * 60f, 0f, 1f, 0f)
        matrix.rotate(-ry * 60f, 1f, 0f, 0f)

        // The copy keeps matrix unchanged while inverse() works in place. Translation and
        // rotations can always be inverted.
        val matrix2 = Matrix4f(matrix.array)
        matrix2.inverse()

        program.add("u_Model3DTransform", 34, matrix.array)
        if (supplyInverseModelTransform())
            program.add("u_InverseModel3DTransform", 34, matrix2.array)

        // count falls back to 10 when unset; create always passes the caller's value.
        program.add("u_Count", 21, getFloat("count", args, 10f))
        program.add("u_Shadows", 21, getFloat("shadows", args, 0f))

        val lightSourceDistance = getFloat("light_source_distance", args, 10f)
        program.add("u_LSDistance", 21, lightSourceDistance)

        // light source angles are converted from radians to degrees for Matrix4f.rotate
        val lightsource_angle_x = getFloat("light_source_angle_x", args, 0f)
        val lightsource_angle_y = getFloat("light_source_angle_y", args, 0f)
        // The light is rotated about y, then about x, then moved out by lightSourceDistance along
        // its turned z axis. With both angles at 0 it sits at (0, 0, 10) under the default
        // distance.
        val lightsourceTransform = Matrix4f()
        lightsourceTransform.rotate(lightsource_angle_y * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        lightsourceTransform.rotate(lightsource_angle_x * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        lightsourceTransform.translate(0f, 0f, lightSourceDistance)

        program.add("u_LightSourceTransform", 34, lightsourceTransform.array)

        // All three colours default to opaque white when unset.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xffffffff.toInt())))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, 0xffffffff.toInt())))
        program.add("u_Color3", 24, colorToFloat4(getInt("color3", args, 0xffffffff.toInt())))
        program.add("u_Glow", 21, getFloat("glow", args, 0f))
        program.add("u_Thickness", 21, getFloat("thickness", args, 10f))

        program.add("u_Gamma", 21, getFloat("gamma", args, 0f))
        program.add("u_Specular", 21, getFloat("specular", args, 0f))

        // surface
        program.add("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f))
        program.add("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f))

        program.add("u_Reflectivity", 21, getFloat("reflectivity", args, 0f))

        // An unset background_mode counts as DOUBLE_PLANE and is sent as 1. Any string not listed
        // is sent as 0.
        val mode = getString("background_mode", args, Constants.DOUBLE_PLANE)
        program.add("u_BackgroundMode", 10,
                when (mode) {
                    Constants.DOUBLE_PLANE -> 1
                    Constants.BOX_MAP -> 2
                    Constants.FIXED -> 3
                    else -> 0
                })
    }

    /**
     * The copy is a new instance of this class, so it keeps the same shader file and uid before
     * copyChildren runs on it.
     */
    override fun copy(): Filter {
        val copy = HeightMapTriangleSurface()
        copyChildren(copy)
        return copy
    }

    override fun getProgramFileName() = "perspective_height_map_triangle_surface_with_frame"

    /**
     * The args are ignored, so every instance and argument set share one program uid.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun supplyInverseViewTransform() = true

    override fun getName() = "perspective_height_map_triangle_surface"

    override fun getTileSize() = 256

    override fun isIntensityBlendable() = true

    override fun supplyInverseModelTransform() = true

    companion object {

        /**
         * Generated once when the companion object initialises and returned for every instance.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = HeightMapTriangleSurface::class.java.toString()

        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float, intensity: Float, count: Float): Filter {
            val mask = HeightMapTriangleSurface()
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
            mask.setArg("count", count)
            mask.setArg("thickness", 6f)
            mask.setArg("intensity", Constant(intensity))
            mask.setArg("color_scheme", Constant(0f))
            mask.setArg("specular", 0f)

            mask.setArg("color2", 0xff000000.toInt())
            mask.setArg("color3", 0xff888888.toInt())
            mask.setArg("gamma", 0f)
            mask.setArg("glow", 0f)
            mask.setArg("background_mode", Constants.FIXED)
            return mask
        }
    }
}
