/*
 * Drives the "perspective_height_map_balls" GL program, processed in 256-pixel tiles, with
 * lighting, shadow and colour uniforms layered on a 3D model transform. completeProgram uploads
 * intensity and colour-scheme values first. It then handles up to two optional overlay bitmaps
 * with aspect-fitting transforms, and builds the same model transform and inverse as the other
 * perspective filters. After that it uploads a light-source matrix, three colours and several
 * shading parameters. create sets a default argument set, and completeProgram reads it back,
 * falling back to its own default for each missing arg.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Bitmap
import android.graphics.Color
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class HeightMapBalls : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getName(): String {
        return "perspective_height_map_balls"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_height_map_balls"
    }

    override fun getTileSize(): Int {
        return 256
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext): Unit {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, defaultIntensity))
        program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f))

        // source2 and source3 are optional. Each bitmap that is present is passed to addTexture
        // with index 1 or 2 and a transform fitting its aspect to the output's. For a 1000x500
        // overlay on an 800x800 output, imageAspect is 2.0 and viewAspect is 1.0.
        val overlay : Bitmap? = Filter.getBitmap("source2", args, null)
        if (overlay != null) {
            val imageAspect = overlay!!.width.toFloat() / overlay!!.height.toFloat()
            val viewAspect = outWidth.toFloat() / outHeight.toFloat()
            program.addTexture(1, overlay, ImageTransformGL.getFitTransform(imageAspect, viewAspect, 0.0f, 0.0f, 1.0f, 0.0f).array)
        } else {
            // With no source2 bitmap, the nine-value u_Tex1Transform is filled with zeros instead.
            program.add("u_Tex1Transform", 33, floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f))
        }

        val overlay2 : Bitmap? = Filter.getBitmap("source3", args, null)
        if (overlay2 != null) {
            val imageAspect = overlay2!!.width.toFloat() / overlay2!!.height.toFloat()
            val viewAspect = outWidth.toFloat() / outHeight.toFloat()
            program.addTexture(2, overlay2, ImageTransformGL.getFitTransform(imageAspect, viewAspect, 0.0f, 0.0f, 1.0f, 0.0f).array)
        } else {
            program.add("u_Tex2Transform", 33, floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f))
        }

        val model_x = Filter.getFloat("model_x", args, 0.0f)
        val model_y = Filter.getFloat("model_y", args, 0.0f)

        val rotation_x = Filter.getFloat("rotation_x", args, 0.0f)
        val rotation_y = Filter.getFloat("rotation_y", args, 0.0f)

        val model_scale = Filter.getFloat("model_scale", args, 1.0f)

        val model_angle = Filter.getFloat("model_angle", args, 0.0f)
        // The model is pushed to depth -model_scale and turned 60 degrees per rotation unit; for
        // example, rotation_x = 0.5 turns 30 degrees about the Y axis. Its inverse, built on a
        // second matrix from these values, always exists because translations and rotations are
        // invertible.
        val mproj = Matrix4f()

        // These transforms are applied in reverse order (last is applied first)

        mproj.translate(model_x, model_y, -model_scale)

        mproj.rotate(rotation_x * 60.0f, 0.0f, 1.0f, 0.0f)
        mproj.rotate(-rotation_y * 60.0f, 1.0f, 0.0f, 0.0f)

        val improj = Matrix4f(mproj.array)
        improj.inverse();

        program.add("u_Model3DTransform", 34, mproj.array)

        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, improj.array)
        }

        // count is read as a float with a default of 10. create stores its count argument directly
        // rather than wrapping it in a Constant.
        val count = Filter.getFloat("count", args, 10.0f)
        program.add("u_Count", 21, count)

        val shadows = Filter.getFloat("shadows", args, 0.0f)
        program.add("u_Shadows", 21, shadows)

        val ls_distance = Filter.getFloat("light_source_distance", args, 10.0f)
        program.add("u_LSDistance", 21, ls_distance)

        val ls_angle_x = Filter.getFloat("light_source_angle_x", args, 0.0f)
        val ls_angle_y = Filter.getFloat("light_source_angle_y", args, 0.0f)

        // Angles are given in radians, Matrix4f.rotate expects degrees
        val ls_matrix = Matrix4f()
        ls_matrix.rotate(ls_angle_y * 180.0f / Math.PI.toFloat(), 0.0f, 1.0f, 0.0f);
        ls_matrix.rotate(ls_angle_x * 180.0f / Math.PI.toFloat(), 1.0f, 0.0f, 0.0f);
        // With post-multiplied transforms, a point is first pushed ls_distance along z, then
        // rotated about X and then Y, so the light always stays ls_distance from the origin. With
        // the defaults (distance 10, angles 0) it sits at (0, 0, 10). An ls_angle_y of π/2
        // converts to 90 degrees and swings the light round the Y axis.
        ls_matrix.translate(0.0f, 0.0f, ls_distance)

        program.add("u_LightSourceTransform", 34, ls_matrix.array)

        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.WHITE)))
        program.add("u_Color2", 24, colorToFloat4(Filter.getInt("color2", args, Color.WHITE)))
        program.add("u_Color3", 24, colorToFloat4(Filter.getInt("color3", args, Color.WHITE)))

        // The "glow" arg feeds u_Blur; it is read as an integer with a default of 1.
        program.add("u_Blur", 21, Filter.getInt("glow", args, 1))

        program.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0f))
        program.add("u_Specular", 21, Filter.getFloat("specular", args, 0.0f))
        // When absent, gamma, specular and normal smoothing default to 0, and surface smoothness
        // defaults to 100.
        program.add("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0f))
        program.add("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0f))
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val o = HeightMapBalls()
        this.copyChildren(o)
        return o
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = HeightMapBalls::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, rx: Float, ry: Float, scale: Float, intensity: Float, count: Float): Filter {
            val o = HeightMapBalls()
            o.setArg("source", source)
            o.setArg("model_scale", Constant(1.0f))
            o.setArg("rotation_x", Constant(rx))
            o.setArg("rotation_y", Constant(ry))
            o.setArg("rotation_z", Constant(0.0f))

            o.setArg("model_x", Constant(0.0f))
            o.setArg("model_y", Constant(0.0f))
            o.setArg("view_scale", Constant(scale))
            o.setArg("view_x", Constant(0.0f))
            o.setArg("view_y", Constant(0.0f))
            o.setArg("view_angle", Constant(0.0f))

            o.setArg("count", count)

            o.setArg("intensity", Constant(intensity))
            o.setArg("color_scheme", Constant(0.0f))


            o.setArg("specular", 0.0f)
            // color1 is left unset, so completeProgram falls back to white for it, while color2
            // and color3 get black and gray.
            o.setArg("color2", Color.BLACK)
            o.setArg("color3", Color.GRAY)


            o.setArg("gamma", 0.0f)
            o.setArg("glow", 0.0f)
            return o
        }
    }
}
