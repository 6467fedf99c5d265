/*
 * Builds and parameterises the GPU program for a perspective-rendered fractal solid drawn over a
 * source filter, with an optional reflection bitmap and controls for lighting, fog, glow and
 * colour. create fills an instance with a full default argument set. completeProgram reads those
 * arguments back from the evaluated args map through getFloat, getInt, getString and getBitmap,
 * and uploads each one as a named uniform on the given program. On the way it derives rotation
 * matrices, bit flags and seed-based shape parameters. The companion uid is created once, so
 * getProgramUid returns the same id for every instance whatever the args. The shader file name and
 * the filter name are both perspective_sponge_full.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Color
import android.renderscript.Matrix3f
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.Log
import com.bravotec.util.math.interpolateArrays

import java.util.HashMap

import kotlin.math.pow
import kotlin.math.sin

class FractalSolid : ImageGeomTransformGL() {

    companion object {

        /**
         * Generated once when the companion is initialised; every instance and every args map
         * share this id through getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()

        val TAG = FractalSolid::class.java.toString()

        /**
         * Sets every argument completeProgram reads except shadows, model_angle and source3, which
         * then fall back to 0, 0 and null; rx and ry become rotation_x and rotation_y (60 degrees
         * per unit later), and scale becomes view_scale.
         */
        @JvmStatic
        fun create(source: Filter?, rx: Float, ry: Float, scale: Float): Filter {
            val filter = FractalSolid()

            filter.setArg("source", source)

            filter.setArg("background_mode", Constants.DOUBLE_PLANE)
            filter.setArg("background_style", 0f)

            // completeProgram uses model_scale as the z distance, so 3 translates the model to z =
            // -3.
            filter.setArg("model_scale", Constant(3f))
            filter.setArg("rotation_x", Constant(rx))
            filter.setArg("rotation_y", Constant(ry))
            filter.setArg("rotation_z", Constant(0f))

            filter.setArg("model_x", Constant(0f))
            filter.setArg("model_y", Constant(0f))

            filter.setArg("tex_scale", 1f)
            filter.setArg("tex_x", Constant(0f))
            filter.setArg("tex_y", Constant(0f))

            filter.setArg("view_scale", Constant(scale))
            filter.setArg("view_x", Constant(0f))
            filter.setArg("view_y", Constant(0f))
            filter.setArg("view_angle", Constant(0f))

            // Through 100 - 2 * intensity, this default of 50 sends u_Intensity 0.
            filter.setArg("intensity", 50f)
            filter.setArg("count", 5)
            filter.setArg("fog", 0.0)
            filter.setArg("radius", 0.0)
            filter.setArg("thickness", 50.0)
            filter.setArg("glow", 0.0)
            filter.setArg("specular", 20.0)
            filter.setArg("variability", 50f)
            filter.setArg("random_seed", 0f)
            filter.setArg("balance", 0f)
            filter.setArg("gamma", 50f)
            filter.setArg("mode", 0f)
            filter.setArg("phase", 0f)
            filter.setArg("color_scheme", 100f)
            filter.setArg("color1", Color.rgb(32, 32, 32))
            filter.setArg("color2", Color.rgb(223, 223, 223))
            // The only default colour with a non-opaque alpha (0x40); it becomes u_GlowColor.
            filter.setArg("color4", Color.argb(0x40, 10, 200, 255))
            filter.setArg("light_source_angle_x", 0.4f)
            filter.setArg("light_source_angle_y", 0.4f)

            return filter
        }

    }

    /**
     * Always true here, so completeProgram always uploads u_InverseModel3DTransform as well.
     */
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {
        val tx = getFloat("model_x", args, 0f)
        val ty = getFloat("model_y", args, 0f)
        val rotx = getFloat("rotation_x", args, 0f)
        val roty = getFloat("rotation_y", args, 0f)
        // The fallback 1 applies only when model_scale is absent; create sets 3.
        val dist = getFloat("model_scale", args, 1f)
        getFloat("model_angle", args, 0f)

        // Renderscript Matrix4f translate and rotate multiply on the right, so a point is first
        // rotated about X by -60 * rotation_y degrees, then about Y by 60 * rotation_x, then
        // translated; e.g. rotation_x 0.5 turns the model 30 degrees about Y.
        val modelTransform = Matrix4f()
        modelTransform.translate(tx, ty, -dist)
        modelTransform.rotate(60f*rotx, 0f, 1f, 0f)
        modelTransform.rotate(-60f*roty, 1f, 0f, 0f)


        // The matrix is copied from its array so that the in-place inverse leaves modelTransform
        // intact for the upload below.
        val modelTransformInv = Matrix4f(modelTransform.array)
        modelTransformInv.inverse()

        program.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform())
            program.add("u_InverseModel3DTransform", 34, modelTransformInv.array)

        val source3 = getBitmap("source3", args, null)
        Log.d(TAG, ">>>>>>>>> REFLET source3 = $source3")

        if (source3 != null) {
            Log.d(TAG, ">>>>>>>>> REFLET set source3")
            // Width-to-height ratio of the reflection bitmap, e.g. 1024x512 gives 2; it is fitted
            // against the output aspect to build the transform for texture unit 2.
            val a = source3.width.toFloat() / source3.height
            val tex2Transform = ImageTransformGL.getFitTransform(a, outWidth / outHeight,
                    0f, 0f, 1f, 0f).array
            program.addTexture(2, source3, tex2Transform)
        } else {
            // Without source3, an all-zero 3x3 is uploaded under u_Tex2Transform, so that uniform
            // still receives a value.
            val default = floatArrayOf(
                    0f, 0f, 0f,
                    0f, 0f, 0f,
                    0f, 0f, 0f)
            program.add("u_Tex2Transform", 33, default)
        }

        // The fallback 5 matches the default that create sets.
        val mParamCount = getInt("count", args, 5)
        program.add("u_Count", 10, mParamCount)

        val mParamThickness = getFloat("thickness", args, 0f)
        program.add("u_Thickness", 21, mParamThickness)

        val mParamVariability = getFloat("variability", args, 0f)
        program.add("u_Variability", 21, mParamVariability)

        val mParamRandomSeed = getFloat("random_seed", args, 0f)
        program.add("u_Seed", 21, mParamRandomSeed)

        val mParamBalance = getFloat("balance", args, 0f)
        program.add("u_Balance", 21, mParamBalance)

        val mParamDetail = getFloat("radius", args, 0f)
        program.add("u_Detail", 21, mParamDetail)

        val mParamPhase = getFloat("phase", args, 0f)
        program.add("u_Phase", 21, mParamPhase)
        val phaseTransform = Matrix4f()
        // Phase is read in radians and Matrix4f.rotate takes degrees, so phase pi/2 becomes a
        // 90-degree turn about X in u_FractTransform, while u_Phase keeps the raw value.
        phaseTransform.rotate((mParamPhase * 180.0 / Math.PI).toFloat(), 1f, 0f, 0f)
        program.add("u_FractTransform", 34, phaseTransform.array)

        val mParamShadows = getFloat("shadows", args, 0f)
        program.add("u_Shadows", 21, mParamShadows)

        val mParamFog = getFloat("fog", args, 0f)
        // Squared and scaled by 0.01, so fog 50 sends 25 and fog 100 sends 100; the sign of fog is
        // lost.
        program.add("u_Fog", 21, mParamFog * mParamFog * 0.01f)

        val mParamSpecular = getFloat("specular", args, 0f)
        program.add("u_Specular", 21, mParamSpecular)

        // Inverted and doubled around 50: intensity 0 gives 100, 50 gives 0 and 100 gives -100.
        val mParamIntensity = 100f - 2*getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, mParamIntensity)

        val mParamColorScheme = getFloat("color_scheme", args, 0f)
        program.add("u_ColorScheme", 21, mParamColorScheme)

        val mParamGamma = getFloat("gamma", args, 0f)
        program.add("u_Gamma", 21, mParamGamma)

        val mParamGlow = getFloat("glow", args, 0f)
        program.add("u_Glow", 21, mParamGlow)

        val mParamBackgroundStyle = getFloat("background_style", args, 0f)
        program.add("u_BackgroundStyle", 21, mParamBackgroundStyle)

        // Unknown strings map to 0; a missing arg falls back to DOUBLE_PLANE and so to 1.
        val mParamBackgroundMode = getString("background_mode", args, Constants.DOUBLE_PLANE)
        val backgroundMode = when (mParamBackgroundMode) {
            Constants.DOUBLE_PLANE -> 1
            Constants.BOX_MAP -> 2
            else -> 0
        }
        program.add("u_BackgroundMode", 10, backgroundMode)

        // Each colour falls back to Color.GRAY when its arg is absent.
        program.add("u_AmbientColor", 24,
                colorToFloat4(getInt("color1", args, Color.GRAY)))
        program.add("u_SourceColor", 24,
                colorToFloat4(getInt("color2", args, Color.GRAY)))
        program.add("u_GlowColor", 24,
                colorToFloat4(getInt("color4", args, Color.GRAY)))

        val lightAngleX = getFloat("light_source_angle_x", args, 0f)
        val lightAngleY = getFloat("light_source_angle_y", args, 0f)
        // Radians become degrees as in the phase step, e.g. 0.4 is about 22.9 degrees; the Y turn
        // is set first and the X turn is multiplied on its right, so swapping the two calls
        // changes the light direction.
        val m = Matrix3f()
        m.rotate(lightAngleY * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        m.rotate(lightAngleX * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        program.add("u_LightSourceTransform", 33, m.array)

        // Decode the mode bits: six add/sub flags, then a shape selector and four shape flags
        var mode = getInt("mode", args, 0)
        // The low six bits of mode fill addSub[0..5], least significant first, and the remaining
        // entries of the 11-slot array stay 0; a negative mode gives -1 entries because % keeps
        // the sign.
        var index1 = 0;
        val addSub = IntArray(11)
        while (index1<6) {
            addSub[index1] = mode % 2
            mode /= 2
            index1++
        }
        program.add("u_AddSub", 205, addSub)

        val shapes = IntArray(11)
        // Bits 6 and 7 form a selector from 0 to 3 in shapes[0]; e.g. mode 451 (binary 111000011)
        // gives addSub 1,1,0,0,0,0, leaves 7, so shapes[0] = 3 and shapes[1] = 1.
        shapes[0] = mode % 4
        mode /= 4
        // Advancing index1 to 7 makes the loop write shapes[1] to shapes[4] from bits 8 to 11;
        // bits above 11 are ignored.
        index1++
        while (index1<11) {
            shapes[index1-6] = mode % 2
            mode /= 2
            index1++
        }
        program.add("u_Shapes", 205, shapes)

        // Eleven pairs, one per index 0 to 10, stored flat: appear[2i] lies in [0.25, 0.55] and
        // appear[2i+1] in [0, 0.2]. Both are sines of random_seed with frequencies growing as
        // 1.42^i and 1.52^i, so higher indices change faster as the seed moves. With seed 0, every
        // odd slot is 0.1.
        val appear = FloatArray(22)
        for (i in 0..10) {
            val p1 = 0.4 + 0.15*sin(-0.4605539919293922+mParamRandomSeed*0.3*1.42.pow(i))
            val p2 = 0.1 + 0.1*sin(mParamRandomSeed*0.5*1.52.pow(i))
            appear[2*i] = p1.toFloat()
            appear[2*i+1] = p2.toFloat()
        }

        program.add("u_Params", 220, appear)

        // Glow from 0 to 100 is scaled to a 0-to-1 position over the listed float arrays; the
        // first argument 22 equals the size of appear, and the result is uploaded as u_GlowParams.
        val glowprof = interpolateArrays(
                22,
                mParamGlow / 100,
                FloatArray(0),
                floatArrayOf(0f, 1f),
                floatArrayOf(0f, 1f, 0f, 1f),
                floatArrayOf(0f, 0f, 0f, 1f),
                FloatArray(0),
                floatArrayOf(0.01f),
                floatArrayOf(0.01f, 0f, 0.01f),
                floatArrayOf(0f, 0f, 0.01f),
                FloatArray(0),
                floatArrayOf(0f, 0f, 0f, 0f, 0.01f),
                floatArrayOf(0f, 0f, 0f, 0f, 0.01f, 0f, 0.01f),
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0.01f),
                FloatArray(0),
                floatArrayOf(0.01f, 0f, 0.0025f, 0.0f, 0.001250f, 0.0f, 0.000625f, 0.0f, 0.00031250f))


        program.add("u_GlowParams", 220, glowprof)

    }

    /**
     * Returns the same string as getName.
     */
    override fun getProgramFileName(): String {
        return "perspective_sponge_full"
    }

    override fun getName(): String {
        return "perspective_sponge_full"
    }

    override fun getTileSize(): Int {
        return 512
    }

    /**
     * Ignores args and returns the shared companion id, so every instance reports the same program
     * id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun copy(): Filter {
        val copy = FractalSolid()
        // FractalSolid declares no instance fields of its own, so the copy is a fresh instance
        // plus copyChildren.
        copyChildren(copy)
        return copy
    }

    override fun isIntensityBlendable(): Boolean = true

}
