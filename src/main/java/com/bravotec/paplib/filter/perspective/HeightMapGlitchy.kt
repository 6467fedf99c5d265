/*
 * Fills the uniforms of a shaded, multi-textured height-map program drawn in perspective. It
 * extends the plain height map with optional second and third images on texture units 1 and 2. It
 * also adds a count value, shadow and light-source settings, three colors, a glow level and
 * surface tuning values. completeProgram runs these steps in a fixed order: scalars, textures,
 * model matrix and its inverse, light matrix, then colors and surface parameters. create assembles
 * a source filter with defaults, including two preset colors.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * Height map generation based upon input image height value, perspective taken into account
 */
class HeightMapGlitchy : ImageGeomTransformGL() {

    override fun isIntensityBlendable() = true

    override fun getName() = "perspective_height_map_glitchy"

    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        val u_baseIntensity = getFloat("intensity", args, defaultIntensity)

        val u_colorScheme = getFloat("color_scheme", args, 0f)

        p.add("u_Intensity", 21, u_baseIntensity)
        p.add("u_ColorScheme", 21, u_colorScheme)

        // Map image
        val source2 = getBitmap("source2", args, null)
        // When source2 is absent, nine zeros are uploaded as u_Tex1Transform so that name still
        // receives a value. A present image instead gets a fit transform from its aspect ratio,
        // for example 1.78 for 1920x1080 against 1.0 for a square output.
        if (source2 != null) {
            val unit = 1
            val sourceAspect = source2.width.toFloat() / source2.height
            val outputAspect = outWidth / outHeight
            p.addTexture(unit, source2, ImageTransformGL.getFitTransform(sourceAspect, outputAspect, 0f, 0f, 1f, 0f).array)
        } else {
            p.add("u_Tex1Transform", 33, FloatArray(9) { 0f })
        }

        // Map image
        val source3 = getBitmap("source3", args, null)
        // This uses the same scheme on unit 2: a fitted transform when source3 exists, or nine
        // zeros under u_Tex2Transform when it does not.
        if (source3 != null) {
            val unit = 2
            val sourceAspect = source3.width.toFloat() / source3.height
            val outputAspect = outWidth / outHeight
            p.addTexture(unit, source3,
                    ImageTransformGL.getFitTransform(sourceAspect, outputAspect, 0f, 0f, 1f, 0f).array)
        } else {
            p.add("u_Tex2Transform", 33, FloatArray(9) { 0f })
        }

        // Model rotations (component of perspective transform)
        val u_modelX = getFloat("model_x", args, 0f)
        val u_modelY = getFloat("model_y", args, 0f)
        val u_modelRotX = getFloat("rotation_x", args, 0f)
        val u_modelRotY = getFloat("rotation_y", args, 0f)

        val u_modelScale = getFloat("model_scale", args, 1f)
        val u_modelRotZ = getFloat("model_angle", args, 0f)

        // Post-multiplication gives T·Ry·Rx, so a point is tilted about X, then turned about Y,
        // then translated. For example, rotation_y 1 gives -60 degrees about X, and model_scale 1
        // pushes the model to z = -1.
        val modelTransform = Matrix4f() // Default loadIdentity
        modelTransform.translate(u_modelX, u_modelY, -u_modelScale)
        modelTransform.rotate(u_modelRotX * 60f, 0f, 1f, 0f)
        modelTransform.rotate(-u_modelRotY * 60f, 1f, 0f, 0f)


        // Inverting a copy leaves modelTransform unchanged for u_Model3DTransform. A
        // rotation-and-translation matrix always has an inverse.
        val inverseCopy = Matrix4f(modelTransform.array)
        inverseCopy.inverse()

        p.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform()) {
            p.add("u_InverseModel3DTransform", 34, inverseCopy.array)
        }

        // count falls back to 10 here when the argument is absent.
        p.add("u_Count", 21, getFloat("count", args, 10f))

        val u_shadows = getFloat("shadows", args, 0f)
        val u_lsDist = getFloat("light_source_distance", args, 10f)
        val u_lsAngleX = getFloat("light_source_angle_x", args, 0f)
        val u_lsAngleY = getFloat("light_source_angle_y", args, 0f)

        p.add("u_Shadows", 21, u_shadows)
        p.add("u_LSDistance", 21, u_lsDist)

        // The light angles arrive in radians and are converted to the degrees that Matrix4f.rotate
        // takes. For example, 0.4 rad × 180/π ≈ 22.9 degrees. Because each call post-multiplies,
        // the result is Ry·Rx·T, so the origin is first pushed u_lsDist along z and then swung by
        // both angles. With the defaults of distance 10 and angles 0, the light sits at (0, 0,
        // 10).
        val lightSourceTransform = Matrix4f() // Default loadIdentity
        lightSourceTransform.rotate(u_lsAngleY * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        lightSourceTransform.rotate(u_lsAngleX * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        lightSourceTransform.translate(0f, 0f, u_lsDist)

        p.add("u_LightSourceTransform", 34, lightSourceTransform.array)

        // Each ARGB int passes through colorToFloat4 before upload. Absent colors default to
        // opaque white.
        p.add("u_Color1", 24, getInt("color1", args, 0xFFFFFFFF.toInt()).colorToFloat4())
        p.add("u_Color2", 24, getInt("color2", args, 0xFFFFFFFF.toInt()).colorToFloat4())
        p.add("u_Color3", 24, getInt("color3", args, 0xFFFFFFFF.toInt()).colorToFloat4())
        p.add("u_Blur", 21, getInt("glow", args, 1))

        p.add("u_Gamma", 21, getFloat("gamma", args, 0f))
        p.add("u_Specular", 21, getFloat("specular", args, 0f))
        p.add("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f))
        p.add("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f))
    }

    override fun copy(): Filter {
        val copy = HeightMapGlitchy()
        copyChildren(copy)
        return copy
    }

    override fun getProgramFileName() = "perspective_height_map_glitchy3"

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun getTileSize() = 256

    override fun supplyInverseModelTransform() = true

    companion object {
        val TAG = HeightMapGlitchy::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * @param rx X rotation of model in 3D space
         * @param ry Y rotation of model in 3D space
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float,
                   scale: Float, intensity: Float, count: Float): Filter {
            // color1 is left unset, so completeProgram's default of opaque white applies. color2
            // becomes opaque black and color3 a mid gray.
            return HeightMapGlitchy().let {
                it.setArg("source", source)
                it.setArg("model_scale", Constant(1.0f))
                it.setArg("rotation_x", Constant(rx))
                it.setArg("rotation_y", Constant(ry))
                it.setArg("rotation_z", Constant(0.0f))
                it.setArg("model_x", Constant(0.0f))
                it.setArg("model_y", Constant(0.0f))
                it.setArg("view_scale", Constant(scale))
                it.setArg("view_x", Constant(0.0f))
                it.setArg("view_y", Constant(0.0f))
                it.setArg("view_angle", Constant(0.0f))
                it.setArg("count", count)
                it.setArg("intensity", Constant(intensity))
                it.setArg("color_scheme", Constant(0.0f))
                it.setArg("specular", 0.0f)
                it.setArg("color2", 0xff000000.toInt())
                it.setArg("color3", 0xff888888.toInt())
                it.setArg("gamma", 0.0f)
                it.setArg("glow", 0.0f)
                it
            }
        }
    }
}
