/*
 * Configures a GL perspective program that draws the source through a 3D model transform, with
 * lighting, a colour scheme and background options. create fills in every named argument with a
 * default. completeProgram receives the resolved args map and turns those arguments into shader
 * uniforms and an optional texture. The model matrix comes from the model offset, the scale and
 * two rotations, and its inverse is uploaded next to it. All instances share one program id, which
 * the companion holds.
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
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap
import kotlin.math.PI

class MoebiusTorus : ImageGeomTransformGL() {

    companion object {
        val TAG: String = MoebiusTorus::class.java.toString()

        /**
         * Builds a preset: the model sits at scale 0.5, rx and ry tilt it and scale sets the view
         * zoom, while the background is the sphere-map mode, which completeProgram encodes as 0.
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val gl = MoebiusTorus()
            gl.setArg("source", source)
            gl.setArg("background_mode", Constants.SPHERE_MAP)
            gl.setArg("model_scale", Constant(0.5f))
            gl.setArg("rotation_x", Constant(rx))
            gl.setArg("rotation_y", Constant(ry))
            gl.setArg("rotation_z", Constant(0f))
            gl.setArg("model_x", Constant(0f))
            gl.setArg("model_y", Constant(0f))
            gl.setArg("view_scale", Constant(scale))
            gl.setArg("view_x", Constant(0f))
            gl.setArg("view_y", Constant(0f))
            gl.setArg("view_angle", Constant(0f))
            gl.setArg("tex_scale", Constant(1f))
            gl.setArg("tex_x", Constant(0f))
            gl.setArg("tex_y", Constant(0f))
            gl.setArg("tex_angle", Constant(0f))
            gl.setArg("phase", Constant(0f))
            gl.setArg("count", 1)
            gl.setArg("intensity", 50.0)
            gl.setArg("radius", 7.0)
            gl.setArg("reflectivity", 35.0)
            gl.setArg("blend", 0.0)
            gl.setArg("count", 2.0)
            gl.setArg("color_scheme", 0.0)
            gl.setArg("color1", Color.argb(0xFF, 0x80, 0x80, 0x80))
            gl.setArg("color2", Color.argb(0xFF, 0x00, 0x00, 0x00))
            gl.setArg("color3", Color.argb(0x00, 0x00, 0x00, 0x00))
            gl.setArg("specular", 0.0)
            // The light angles are in radians; completeProgram converts them to degrees, so 0.4
            // becomes about 22.9 degrees on each axis.
            gl.setArg("light_source_distance", 10f)
            gl.setArg("light_source_angle_x", 0.4f)
            gl.setArg("light_source_angle_y", 0.4f)
            return gl
        }

        /**
         * Generated once when the companion is initialised and returned by getProgramUid for every
         * instance, whatever the args.
         */
        internal var uid: Long = GLUtilities.generateUid()
    }

    override fun copy(): Filter {
        val c = MoebiusTorus()
        copyChildren(c)
        return c
    }

    override fun getName(): String {
        return "perspective_moebius_map"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float,
                                 outHeight: Float, evalContext: EvalContext) {
        val ma = Matrix4f()
        val scale = Filter.getFloat("model_scale", args, 1f)
        Filter.getFloat("model_angle", args, 0f)
        val rx = Filter.getFloat("rotation_x", args, 0f)
        val ry = Filter.getFloat("rotation_y", args, 0f)
        val mx = Filter.getFloat("model_x", args, 0f)
        val my = Filter.getFloat("model_y", args, 0f)
        // Each Matrix4f call post-multiplies, so a vertex is rotated about X, then about Y, then
        // moved by (mx, my, -scale). The inputs are scaled by 60 into degrees, so rx = 1.5 gives
        // 90 degrees about Y.
        ma.translate(mx, my, -scale)
        ma.rotate(rx * 60f, 0f, 1f, 0f)
        ma.rotate(-ry * 60f, 1f, 0f, 0f)

        // The inverse is computed on a copy so that ma keeps its forward values for
        // u_Model3DTransform.
        val inverseModel = Matrix4f(ma.array)
        inverseModel.inverse()

        program.add("u_Model3DTransform", 34, ma.array)
        // supplyInverseModelTransform returns true in this final class, so this branch always
        // runs.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModel.array)
        }

        val scheme = Filter.getFloat("color_scheme", args, 0f)
        program.add("u_ColorScheme", 21, scheme)
        val phase = Filter.getFloat("phase", args, 0f)
        program.add("u_Phase", 21, phase)
        // The shader receives one less than the stored count: 2.0 becomes 1, and an absent value
        // becomes -1.
        val count = Filter.getFloat("count", args, 0f) - 1f
        program.add("u_Count", 21, count)
        val intensity = Filter.getFloat("intensity", args, 0f)
        // The mapping is 100 - 2 * intensity, so the preset's 50 gives 0, 0 gives 100 and 100
        // gives -100.
        program.add("u_Intensity", 21, 100f - intensity * 2f)
        // "reflectivity", not "blend", feeds u_Balance with the same mapping, so the preset's 35
        // gives 30. "blend" reaches u_Blend unchanged.
        val blend = Filter.getFloat("reflectivity", args, 0f)
        program.add("u_Balance", 21, 100f - blend * 2f)
        val texBlend = Filter.getFloat("blend", args, 0f)
        program.add("u_Blend", 21, texBlend)
        val radius = Filter.getFloat("radius", args, 0f)
        program.add("u_Radius", 21, radius)

        // An absent mode falls back to DOUBLE_PLANE and so to 1, while SPHERE_MAP and any unknown
        // string map to 0.
        val bgMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE)
        program.add("u_BackgroundMode", 10, when (bgMode) {
            Constants.DOUBLE_PLANE -> 1
            Constants.BOX_MAP -> 2
            Constants.FIXED -> 3
            else -> 0
        })
        // When a "source3" bitmap is present, texture unit 2 gets it with a transform that fits
        // its aspect ratio (1920/1080 ≈ 1.78, for example) to the output's. Otherwise an all-zero
        // 3x3 u_Tex2Transform is uploaded instead.
        val bitmap: Bitmap? = Filter.getBitmap("source3", args, null)
        if (bitmap != null) {
            val ar = bitmap.width.toFloat() / bitmap.height
            val target = ImageTransformGL.getFitTransform(ar, outWidth / outHeight, 0f, 0f, 1f, 0f)
            program.addTexture(2, bitmap, target.array)
        } else {
            val tex2Transform = arrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            program.add("u_Tex2Transform", 33, tex2Transform.toFloatArray())
        }
        program.add("u_Color", 24, colorToFloat4(Filter.getInt("color3", args,
                Color.argb(0,0,0,0))))
        val lsDistance = Filter.getFloat("light_source_distance", args, 10f)
        program.add("u_LSDistance", 21, lsDistance)
        val lsAngleX = Filter.getFloat("light_source_angle_x", args, 0f)
        val lsAngleY = Filter.getFloat("light_source_angle_y", args, 0f)
        // Rotates about Y, then about X, then translates lsDistance along the rotated z axis.
        // Applied to the origin, this puts the light on a sphere of radius lsDistance, and the two
        // angles choose the point on it.
        val lightSourceTransform = Matrix4f()
        lightSourceTransform.rotate(180f * lsAngleY / PI.toFloat(), 0f, 1f, 0f)
        lightSourceTransform.rotate(180f * lsAngleX / PI.toFloat(), 1f, 0f, 0f)
        lightSourceTransform.translate(0f, 0f, lsDistance)
        program.add("u_LightSourceTransform", 34, lightSourceTransform.array)
        // The preset stores mid grey for color1 and opaque black for color2. Color.GRAY applies
        // only when an argument is absent.
        program.add("u_AmbientColor", 24, colorToFloat4(Filter.getInt("color1",
                args, Color.GRAY)))
        program.add("u_SourceColor", 24, colorToFloat4(Filter.getInt("color2",
                args, Color.GRAY)))
        program.add("u_Specular", 21, Filter.getFloat("specular", args, 0f))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseViewTransform(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun mirrorTexture(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "perspective_moebius_map"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }
}
