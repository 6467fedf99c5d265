/*
 * Renders a source image as a reflective height map in perspective. create() presets the
 * arguments, and completeProgram turns them into shader uniforms for optional extra textures, the
 * model and light transforms, ambient and source colors, surface settings and a background mode.
 * Compared with HeightMapPixels, it sends no count, thickness, third color or blur uniform. It
 * also maps the background_mode string to an integer code. getName and getProgramFileName return
 * different strings, so the label and the shader file are named separately. All instances share
 * one class-wide uid as their program id.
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
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.Log

import java.util.HashMap

class HeightMapReflectGL : ImageGeomTransformGL() {
    companion object {
        val TAG = HeightMapReflectGL::class.java.toString()
        /**
         * One id for the class, returned by getProgramUid for every instance and for any args.
         */
        internal var uid = GLUtilities.generateUid()
        /**
         * Presets rx and ry as rotation_x and rotation_y, which are later multiplied by 60 to get
         * degrees, and scale as view_scale. Also presets background_mode to BOX_MAP, black ambient
         * and source colors, and a light 10 units away at 0.4 radians on both axes, about 22.9
         * degrees each.
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float,
                   intensity: Float): Filter {
            val gl = HeightMapReflectGL()
            gl.setArg("source", source)
            gl.setArg("background_mode", Constants.BOX_MAP)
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

            gl.setArg("intensity", Constant(intensity))

            gl.setArg("color_scheme", Constant(0f))
            gl.setArg("color1", Color.BLACK) //Black
            gl.setArg("color2", Color.BLACK) //Black
            gl.setArg("gamma", 0f)
            gl.setArg("specular", 0f)
            gl.setArg("surface_smoothness", 100f)
            // Preset to 100 here, whereas completeProgram would send 0 if the key were absent.
            gl.setArg("normal_smoothing", 100f)
            gl.setArg("shadows", 0f)
            gl.setArg("light_source_distance", 10f)
            gl.setArg("light_source_angle_x", 0.4f)
            gl.setArg("light_source_angle_y", 0.4f)
            return gl
        }
    }

    /**
     * Returning true makes completeProgram also upload u_InverseModel3DTransform.
     */
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "planar_height_map_reflective"
    }

    override fun getTileSize(): Int {
        return 256
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Each value is read from args with a per-key default, so a missing key still produces a
     * defined uniform.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val intensity = getFloat("intensity", args, defaultIntensity)
        program.add("u_Intensity", 21, intensity)

        val color_scheme = getFloat("color_scheme", args, 0f)
        program.add("u_ColorScheme", 21, color_scheme)

        // When present, the optional second image is logged and bound to unit 1 with a transform
        // fitted from its aspect ratio to the output's. For example, 800x600 gives sourceAR about
        // 1.33 against a 1920x1080 output at about 1.78.
        val source2 = getBitmap("source2", args, null)
        Log.d(TAG, ">>>>>>>>> REFLET source2 = $source2")
        if (source2 != null) {
            Log.d(TAG, ">>>>>>>>> REFLET set source2")
            val scaleY = 1f
            val translX = 0f
            val translY = 0f
            val rotation = 0f

            val sourceAR = source2.width.toFloat() / source2.height
            val targetAR = outWidth / outHeight
            val transform = ImageTransformGL.getFitTransform(sourceAR, targetAR, translX, translY, scaleY, rotation)

            program.addTexture(1, source2, transform.array)
        } else {
            // Without a bitmap, u_Tex1Transform is set to nine zeros so the uniform gets a value
            // either way.
            program.add("u_Tex1Transform", 33, floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
        }

        // Handled the same way as source2, using unit 2 and u_Tex2Transform.
        val source3 = getBitmap("source3", args, null)
        Log.d(TAG, ">>>>>>>>> REFLET source3 = $source3")
        if (source3 != null) {
            Log.d(TAG, ">>>>>>>>> REFLET set source3")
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
        // Post-multiplication gives T * Ry * Rx. A point is turned about X by -rotationY*60
        // degrees, then about Y by rotationX*60 degrees, then moved to (modelX, modelY,
        // -modelScale). rotation_y = -0.5 gives a 30 degree X turn.
        val modelTransform = Matrix4f()
        modelTransform.translate(modelX, modelY, -modelScale)
        modelTransform.rotate(rotationX * 60f, 0f, 1f, 0f)
        modelTransform.rotate(-rotationY * 60f, 1f, 0f, 0f)
        // Inverted on a separate matrix so the forward matrix uploaded on the next line stays
        // unchanged.
        val inverseModelTransform = Matrix4f(modelTransform.array)
        inverseModelTransform.inverse()
        program.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModelTransform.array)
        }

        program.add("u_Shadows", 21, getFloat("shadows", args, 0f))
        val lsDistance = getFloat("light_source_distance", args, 10f)
        program.add("u_LSDistance", 21, lsDistance)
        val lsRx = getFloat("light_source_angle_x", args, 0f)
        val lsRy = getFloat("light_source_angle_y", args, 0f)

        // The radian angles are converted to degrees. With the create() presets, the light starts
        // 10 units along z and is turned about 22.9 degrees about X, then about Y.
        val lsTransform = Matrix4f()
        lsTransform.rotate(lsRy * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        lsTransform.rotate(lsRx * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        lsTransform.translate(0f, 0f, lsDistance)
        program.add("u_LightSourceTransform", 34, lsTransform.array)
        // color1 feeds the ambient color and color2 the source color; each falls back to gray only
        // when absent, since create() sets both to black.
        val ambientColorShort = getInt("color1", args, Color.GRAY)
        program.add("u_AmbientColor", 24, colorToFloat4(ambientColorShort))
        val sourceColorShort = getInt("color2", args, Color.GRAY)
        program.add("u_SourceColor", 24, colorToFloat4(sourceColorShort))
        program.add("u_Gamma", 21, getFloat("gamma", args, 0f))
        program.add("u_Specular", 21, getFloat("specular", args, 0f))
        program.add("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f))
        program.add("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f))

        // The string is matched by equality: DOUBLE_PLANE gives 1, BOX_MAP gives 2, and any other
        // string gives 0. A missing key counts as DOUBLE_PLANE, so it sends 1; create() presets
        // BOX_MAP, so it sends 2.
        var backgroundMode = getString("background_mode", args, Constants.DOUBLE_PLANE)
        var backgroundModeValue = 0
        when (backgroundMode) {
            Constants.DOUBLE_PLANE -> backgroundModeValue = 1
            Constants.BOX_MAP -> backgroundModeValue = 2
        }
        program.add("u_BackgroundMode", 10, backgroundModeValue)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_continuous_height_map_reflective"
    }

    /**
     * Creates a fresh instance and has copyChildren fill it from this filter; the copy keeps the
     * shared uid.
     */
    override fun copy(): Filter {
        val c = HeightMapReflectGL()
        copyChildren(c)
        return c
    }
}
