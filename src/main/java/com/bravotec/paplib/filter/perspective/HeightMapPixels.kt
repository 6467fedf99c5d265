/*
 * Renders a source image as a height map seen in perspective, configured through named arguments.
 * create() fills the argument map with starting values. At render time completeProgram reads each
 * value back, using its own default for any missing key, and sends it to the shader as a uniform.
 * The uniforms cover scalars, colors converted by colorToFloat4, optional extra textures fitted to
 * the output aspect ratio, and two 4x4 transforms for the model and the light source. Every
 * instance reports the same program file name and the same class-wide uid.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Color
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

class HeightMapPixels : ImageGeomTransformGL() {
    companion object {
        val TAG = HeightMapPixels::class.java.toString()
        /**
         * Generated once for the class; getProgramUid returns it for every instance and for any
         * args, so all HeightMapPixels filters share one program id.
         */
        internal var uid = GLUtilities.generateUid()
        /**
         * Returns a filter with its arguments preset. rx and ry become rotation_x and rotation_y,
         * which completeProgram multiplies by 60 to get degrees, and scale becomes view_scale.
         * Model offset, z rotation and view offset start at zero. Keys such as color1 and shadows
         * are not set here, so they take completeProgram's defaults.
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float, intensity: Float, count: Float): Filter {
            val gl = HeightMapPixels()
            gl.setArg("source", source)
            gl.setArg("model_scale", Constant(1f))
            gl.setArg("rotation_x", Constant(rx))
            gl.setArg("rotation_y", Constant(ry))

            gl.setArg("rotation_z", Constant(0f))
            gl.setArg("model_x", Constant(0f))
            gl.setArg("model_y", Constant(0f))

            gl.setArg("view_scale", Constant(scale))
            gl.setArg("view_x", Constant(0f))
            gl.setArg("view_y", Constant(0f))
            gl.setArg("view_angle", Constant(0f))

            gl.setArg("count", count)
            gl.setArg("intensity", Constant(intensity))

            // color_scheme and thickness start at zero here; if the thickness key were absent,
            // completeProgram would send 10 instead.
            gl.setArg("color_scheme", Constant(0f))
            gl.setArg("thickness", Constant(0f))
            gl.setArg("specular", 0f)

            gl.setArg("color2", Color.BLACK) //Black
            gl.setArg("color3", Color.GRAY) //Gray
            gl.setArg("gamma", 0f)
            gl.setArg("glow", 0f)

            return gl
        }
    }

    /**
     * Returning true makes completeProgram upload u_InverseModel3DTransform next to the forward
     * model matrix.
     */
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "perspective_height_map_pixels"
    }

    override fun getTileSize(): Int {
        return 256
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Runs while the shader program for one render is being built; each value is read from args
     * with a per-key default, so every uniform gets a value even when a key is absent.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val intensity = getFloat("intensity", args, defaultIntensity)
        program.add("u_Intensity", 21, intensity)

        val color_scheme = getFloat("color_scheme", args, 0f)
        program.add("u_ColorScheme", 21, color_scheme)

        // When present, the optional second image is bound to texture unit 1 with a transform
        // fitted from its aspect ratio to the output's, with no offset, rotation or extra scale.
        // For example, a 1024x512 bitmap gives sourceAR 2.0 and a 1080x1080 output gives targetAR
        // 1.0. A bitmap of height 0 makes the float division give infinity rather than throw.
        val source2 = getBitmap("source2", args, null)
        if (source2 != null) {
            val scaleY = 1f
            val translX = 0f
            val translY = 0f
            val rotation = 0f

            val sourceAR = source2.width.toFloat() / source2.height
            val targetAR = outWidth / outHeight
            val transform = ImageTransformGL.getFitTransform(sourceAR, targetAR, translX, translY, scaleY, rotation)

            program.addTexture(1, source2, transform.array)
        } else {
            // Without a bitmap, the nine-value transform uniform is still set, to all zeros, so
            // u_Tex1Transform gets a value either way.
            program.add("u_Tex1Transform", 33, floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
        }

        // Handled the same way as source2, but bound to unit 2 with u_Tex2Transform as the
        // fallback.
        val source3 = getBitmap("source3", args, null)
        if (source3 != null) {
            val scaleY = 1f
            val translX = 0f
            val translY = 0f
            val rotation = 0f

            val sourceAR = source3.width.toFloat() / source3.height
            val targetAR = outWidth / outHeight
            val transform = ImageTransformGL.getFitTransform(sourceAR, targetAR, translX, translY, scaleY, rotation)

            program.addTexture(2, source3, transform.array)
        } else {
            program.add("u_Tex2Transform", 33, floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
        }

        val modelX = getFloat("model_x", args, 0f)
        val modelY = getFloat("model_y", args, 0f)
        val rotationX = getFloat("rotation_x", args, 0f)
        val rotationY = getFloat("rotation_y", args, 0f)
        val modelScale = getFloat("model_scale", args, 1f)
        val modelAngle = getFloat("model_angle", args, 0f)
        // Matrix4f translate and rotate post-multiply, so the result is T * Ry * Rx. A point is
        // first turned about X by -rotationY*60 degrees, then about Y by rotationX*60 degrees,
        // then moved to (modelX, modelY, -modelScale). With rotation_x = 0.5 the Y turn is 30
        // degrees.
        val modelTransform = Matrix4f()
        modelTransform.translate(modelX, modelY, -modelScale)
        modelTransform.rotate(rotationX * 60f, 0f, 1f, 0f)
        modelTransform.rotate(-rotationY * 60f, 1f, 0f, 0f)
        // The inverse is taken on a second matrix built from the forward values, so modelTransform
        // keeps the forward matrix that is uploaded.
        val inverseModelTransform = Matrix4f(modelTransform.array)
        inverseModelTransform.inverse()
        program.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModelTransform.array)
        }

        // These defaults (count 10, thickness 10) apply only when a key is absent; create() sets
        // both keys.
        program.add("u_Count", 21, getFloat("count", args, 10f))
        program.add("u_Thickness", 21, getFloat("thickness", args, 10f))
        program.add("u_Shadows", 21, getFloat("shadows", args, 0f))
        // The light angles are in radians and are converted to degrees for Matrix4f.rotate; for
        // example, 0.4 becomes about 22.9 degrees. The light origin is pushed lsDistance along z,
        // then turned about X by lsRx and about Y by lsRy.
        val lsDistance = getFloat("light_source_distance", args, 10f)
        program.add("u_LSDistance", 21, lsDistance)
        val lsRx = getFloat("light_source_angle_x", args, 0f)
        val lsRy = getFloat("light_source_angle_y", args, 0f)

        val lsTransform = Matrix4f()
        lsTransform.rotate(lsRy * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        lsTransform.rotate(lsRx * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        lsTransform.translate(0f, 0f, lsDistance)
        program.add("u_LightSourceTransform", 34, lsTransform.array)
        // Colors are packed Android color ints expanded to four floats; any color left unset falls
        // back to white.
        val color1Short = getInt("color1", args, Color.WHITE)
        program.add("u_Color1", 24, colorToFloat4(color1Short))
        val color2Short = getInt("color2", args, Color.WHITE)
        program.add("u_Color2", 24, colorToFloat4(color2Short))
        val color3Short = getInt("color3", args, Color.WHITE)
        program.add("u_Color3", 24, colorToFloat4(color3Short))
        // The glow argument is read as an int and sent under the name u_Blur.
        program.add("u_Blur", 21, getInt("glow", args, 1))
        program.add("u_Gamma", 21, getFloat("gamma", args, 0f))
        program.add("u_Specular", 21, getFloat("specular", args, 0f))
        program.add("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f))
        program.add("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f))
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_height_map_pixels"
    }

    /**
     * Creates a fresh instance and has copyChildren fill it from this filter; the copy reports the
     * same class-wide uid.
     */
    override fun copy(): Filter {
        val c = HeightMapPixels()
        copyChildren(c)
        return c
    }
}
