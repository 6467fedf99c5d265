/*
 * Sets up the perspective_sponge_simple GPU program, a reduced form of the fractal-solid filter
 * drawn over a source filter. create stores a default argument set, with count set to 4.
 * completeProgram reads the args back and uploads the model and inverse matrices, an optional
 * reflection texture, and the lighting, fog and colour uniforms. It also uploads the six add/sub
 * mode bits and the seed-derived shape parameters. Unlike FractalSolid, it sends no phase,
 * shadows, glow or glow-colour uniforms and no shape selector, and the companion uid gives every
 * instance the same program id.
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

import java.util.HashMap

import kotlin.math.pow
import kotlin.math.sin

class FractalSolidSimplified : ImageGeomTransformGL() {

    companion object {

        /**
         * Created once with the companion; getProgramUid hands it out for every instance and args
         * map.
         */
        internal var uid = GLUtilities.generateUid()

        val TAG = FractalSolidSimplified::class.java.toString()

        /**
         * Leaves model_angle and source3 unset, so completeProgram reads 0 and null for them; rx
         * and ry become rotation_x and rotation_y, and scale becomes view_scale.
         */
        @JvmStatic
        fun create(source: Filter?, rx: Float, ry: Float, scale: Float): Filter {
            val filter = FractalSolidSimplified()

            filter.setArg("source", source)

            filter.setArg("background_mode", Constants.DOUBLE_PLANE)
            filter.setArg("background_style", 0f)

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

            filter.setArg("intensity", 50f)
            // create sets 4, while completeProgram falls back to 5 only when count is missing.
            filter.setArg("count", 4)
            filter.setArg("fog", 0.0)
            filter.setArg("radius", 0.0)
            filter.setArg("thickness", 50.0)
            filter.setArg("specular", 20.0)
            filter.setArg("variability", 50f)
            filter.setArg("random_seed", 0f)
            filter.setArg("balance", 0f)
            filter.setArg("gamma", 50f)
            filter.setArg("mode", 0f)
            filter.setArg("color_scheme", 100f)
            filter.setArg("color1", Color.rgb(32, 32, 32))
            filter.setArg("color2", Color.rgb(223, 223, 223))
            filter.setArg("light_source_angle_x", 0.4f)
            filter.setArg("light_source_angle_y", 0.4f)

            return filter
        }

    }

    /**
     * Fixed at true, so the inverse model matrix is uploaded on every call.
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
        val dist = getFloat("model_scale", args, 1f)
        getFloat("model_angle", args, 0f)

        // With right-multiplying Matrix4f calls, a point is rotated about X by -60 * rotation_y
        // degrees, then about Y by 60 * rotation_x, then moved to (model_x, model_y,
        // -model_scale); create's model_scale 3 places it at z = -3.
        val modelTransform = Matrix4f()
        modelTransform.translate(tx, ty, -dist)
        modelTransform.rotate(60f*rotx, 0f, 1f, 0f)
        modelTransform.rotate(-60f*roty, 1f, 0f, 0f)


        // The inverse is taken on a copy because Matrix4f.inverse works in place and
        // modelTransform is uploaded as well.
        val modelTransformInv = Matrix4f(modelTransform.array)
        modelTransformInv.inverse()

        program.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform())
            program.add("u_InverseModel3DTransform", 34, modelTransformInv.array)

        val source3 = getBitmap("source3", args, null)
        Log.d(TAG, ">>>>>>>>> REFLET source3 = $source3")

        if (source3 != null) {
            Log.d(TAG, ">>>>>>>>> REFLET set source3")
            // Aspect ratio of the reflection bitmap, e.g. 800x600 gives about 1.33, fitted to
            // outWidth / outHeight for texture unit 2.
            val a = source3.width.toFloat() / source3.height
            val tex2Transform = ImageTransformGL.getFitTransform(a, outWidth / outHeight,
                    0f, 0f, 1f, 0f).array
            program.addTexture(2, source3, tex2Transform)
        } else {
            // An all-zero 3x3 is uploaded when no source3 bitmap is supplied.
            val default = floatArrayOf(
                    0f, 0f, 0f,
                    0f, 0f, 0f,
                    0f, 0f, 0f)
            program.add("u_Tex2Transform", 33, default)
        }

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

        val mParamFog = getFloat("fog", args, 0f)
        // Fog is squared and scaled by 0.01: 30 gives 9 and 100 gives 100.
        program.add("u_Fog", 21, mParamFog * mParamFog * 0.01f)

        val mParamSpecular = getFloat("specular", args, 0f)
        program.add("u_Specular", 21, mParamSpecular)

        // Maps intensity 0 to 100 onto 100 to -100; create's default of 50 sends 0.
        val mParamIntensity = 100f - 2*getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, mParamIntensity)

        val mParamColorScheme = getFloat("color_scheme", args, 0f)
        program.add("u_ColorScheme", 21, mParamColorScheme)

        val mParamGamma = getFloat("gamma", args, 0f)
        program.add("u_Gamma", 21, mParamGamma)

        val mParamBackgroundStyle = getFloat("background_style", args, 0f)
        program.add("u_BackgroundStyle", 21, mParamBackgroundStyle)

        val mParamBackgroundMode = getString("background_mode", args, Constants.DOUBLE_PLANE)
        // Unknown strings give 0; a missing arg falls back to DOUBLE_PLANE and hence to 1.
        val backgroundMode = when (mParamBackgroundMode) {
            Constants.DOUBLE_PLANE -> 1
            Constants.BOX_MAP -> 2
            else -> 0
        }
        program.add("u_BackgroundMode", 10, backgroundMode)

        // Missing colours default to Color.GRAY.
        program.add("u_AmbientColor", 24,
                colorToFloat4(getInt("color1", args, Color.GRAY)))
        program.add("u_SourceColor", 24,
                colorToFloat4(getInt("color2", args, Color.GRAY)))

        val lightAngleX = getFloat("light_source_angle_x", args, 0f)
        val lightAngleY = getFloat("light_source_angle_y", args, 0f)
        // Angles in radians become degrees for Matrix3f.rotate, e.g. 0.4 gives about 22.9; the Y
        // turn is set first and the X turn is multiplied after it, so the order matters.
        val m = Matrix3f()
        m.rotate(lightAngleY * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        m.rotate(lightAngleX * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        program.add("u_LightSourceTransform", 33, m.array)

        // Decode the low six mode bits into add/sub flags
        var mode = getInt("mode", args, 0)
        // The least significant bit goes first, into addSub[0..5]; slots 6 to 10 stay 0 and higher
        // bits of mode are ignored, e.g. mode 5 gives 1,0,1,0,0,0. A negative mode gives -1
        // entries because % keeps the sign.
        var index1 = 0;
        val addSub = IntArray(11)
        while (index1<6) {
            addSub[index1] = mode % 2
            mode /= 2
            index1++
        }
        program.add("u_AddSub", 205, addSub)

        // Eleven pairs from random_seed: even slots are 0.4 + 0.15 sin(...) in [0.25, 0.55] and
        // odd slots are 0.1 + 0.1 sin(...) in [0, 0.2], with frequencies scaled by 1.42^i and
        // 1.52^i. Seed 0 makes every odd slot 0.1.
        val appear = FloatArray(22)
        for (i in 0..10) {
            val p1 = 0.4 + 0.15*sin(-0.4605539919293922+mParamRandomSeed*0.3*1.42.pow(i))
            val p2 = 0.1 + 0.1*sin(mParamRandomSeed*0.5*1.52.pow(i))
            appear[2*i] = p1.toFloat()
            appear[2*i+1] = p2.toFloat()
        }

        program.add("u_Params", 220, appear)

    }

    /**
     * Returns the same string as getName.
     */
    override fun getProgramFileName(): String {
        return "perspective_sponge_simple"
    }

    override fun getName(): String {
        return "perspective_sponge_simple"
    }

    override fun getTileSize(): Int {
        return 512
    }

    /**
     * Ignores args, so the same id is reported for every instance.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun copy(): Filter {
        // The class has no fields of its own, so a fresh instance plus copyChildren forms the
        // copy.
        val copy = FractalSolidSimplified()
        copyChildren(copy)
        return copy
    }

    override fun isIntensityBlendable(): Boolean = true

}
