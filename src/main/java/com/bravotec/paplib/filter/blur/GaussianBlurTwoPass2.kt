/*
 * Blurs an image on the GPU in two chained shader passes and returns the result as a bitmap. The
 * two passes load separate shader files. The first pass renders the input bitmap with view and
 * texture transforms. The second pass reads the first pass's output texture through its id, and
 * its bitmap goes through postProcess. GLFrameBufferWorker.start must run before either pass, and
 * both passes share one tile size and worker key. The program ids are generated once in the
 * companion object and shared by every instance.
 */
package com.bravotec.paplib.filter.blur

import android.annotation.TargetApi
import android.graphics.Bitmap

import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import app.render2.TaskTimer

import com.bravotec.gui.FluidSelector

import com.bravotec.paplib.engine.CancelledException
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value

import com.bravotec.util.Log

class GaussianBlurTwoPass2 : ImageTransformGL() {

    override fun getProgramFileName(): String {
        return "blur_quasi_gaussian2"
    }

    override fun getName(): String {
        return "quasi_gaussian_blur_2pass2"
    }

    override fun isBlendable(): Boolean {
        return true
    }

    override fun isIntensityBlendable(): Boolean {
        return false
    }

    /**
     * Base tile edge in pixels; eval halves it while input is recent.
     */
    fun getTileSize(): Int {
        return 512
    }

    /**
     * Ignores args and returns the first pass's id, so every call reports the same program uid.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uidV
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, context: EvalContext) {
        TODO("not implemented")
    }

    override fun copy(): Filter {
        val out = GaussianBlurTwoPass2()
        copyChildren(out)
        return out
    }

    @TargetApi(17)
    override fun eval(progress: Task?, tex: Bitmap?, outWidth: Float, outHeight: Float, args: HashMap<String, Value>, finalSignature: String, context: EvalContext): Bitmap? {
        if (LOG) Log.d(TAG, "GLTIME --------------------------------")
        // The timer exists only when LOG is set, and the later timer!! calls are guarded by the
        // same flag.
        val timer = if (LOG) TaskTimer("ImageGeomTransformGL:prep") else null

        if (LOG) timer!!.indent = "GLTIME "
        // Started before any program is built or run in this call.
        GLFrameBufferWorker.start(context.context)

        // first pass
        val program0 = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(context, "blur_quasi_gaussian_v") }
        program0.setUid(uidV)

        val texWidth = tex?.width ?: -1
        val texHeight = tex?.height ?: -1
        val correctedWidth = texWidth.toFloat()
        val correctedHeight = texHeight.toFloat()
        // For a 1920x1080 bitmap this gives 1.777…, and the same ratio feeds both the fit
        // transform and u_AspectRatio in both passes.
        val aspectRatio = correctedWidth / correctedHeight

        program0.add("u_outDim", 22, floatArrayOf(correctedWidth, correctedHeight))

        // model matrix
        val viewPan = getFloat("view_x", args, 0.0f)
        val viewTilt = getFloat("view_y", args, 0.0f)
        val viewScale = getFloat("view_scale", args, 1.0f)
        val viewAngle = getFloat("view_angle", args, 0.0f)
        // With no view args, the defaults are pan 0, tilt 0, scale 1 and angle 0.
        val viewXf = getTransform(viewPan, viewTilt, viewScale, viewAngle)
        program0.add("u_ViewTransform", 33, viewXf.array)

        // texture
        if (tex != null) {
            val texPan = getFloat("tex_x", args, 0.0f)
            val texTilt = getFloat("tex_y", args, 0.0f)
            val texScale = getFloat("tex_scale", args, 1.0f)
            val texAngle = getFloat("tex_angle", args, 0.0f)
            val texXf = getFitTransform(aspectRatio, aspectRatio,
                    texPan, texTilt, texScale, texAngle)
            // The texture is bound only when a bitmap is given, so with no input the first pass
            // runs without it.
            program0.addTexture(0, tex, texXf.array)
        }

        program0.add("u_AspectRatio", 21, aspectRatio)

        val intensity = getFloat("intensity", args, 0.0f)
        program0.add("u_Intensity", 21, intensity)

        if (LOG) timer!!.start("ImageGeomTransformGL:runProgram")

        // Milliseconds since the selector last reported a value change.
        val timeSinceLastInput = System.currentTimeMillis() - FluidSelector.timeOfLastValueChange

        // smaller tiles while the slider has been changed within the last 2 seconds
        val tileDim = getTileSize()
        // At 2500 ms the tile stays 512, while at 1500 ms or exactly 2000 ms it drops to 256.
        val tileAtRestDim = if (timeSinceLastInput > 2000) {
            tileDim
        } else {
            tileDim / 2
        }

        // Keyed by this instance's hashCode, which the second pass reuses.
        val result0 = GLFrameBufferWorker.runProgram(
                context.task,
                hashCode().toString(),
                program0,
                correctedWidth.toInt(), correctedHeight.toInt(),
                tileAtRestDim, 3)

        if (LOG) timer!!.reset()
        if (LOG) timer!!.dump(TAG)

        // Cancellation and evaluation errors are rethrown unchanged, and any other throwable is
        // replaced by a plain EvalException, so callers only see these two types.
        if (result0.throwable != null) {
            if (result0.throwable is CancelledException) throw result0.throwable!!
            if (result0.throwable is EvalException) throw result0.throwable!!
            throw EvalException()
        }

        // second pass, reading the texture of the first pass
        val program1 = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(context, "blur_quasi_gaussian_h") }
        // Each pass has its own id from GLUtilities.generateUid(), so the two programs get distinct
        // handles.
        program1.setUid(uidH)

        program1.add("u_outDim", 22, floatArrayOf(correctedWidth, correctedHeight))
        // model matrix
        program1.add("u_ViewTransform", 33, viewXf.array)

        // texture 0
        val blurX_fitXf = getFitTransform(aspectRatio, aspectRatio,
                getFloat("tex_x", args, 0.0f), getFloat("tex_y", args, 0.0f),
                getFloat("tex_scale", args, 1.0f), getFloat("tex_angle", args, 0.0f))
        // The first pass's output texture becomes the input of this pass.
        program1.add("u_Tex0", 110, 0, result0.texId)
        program1.add("u_Tex0Transform", 33, blurX_fitXf.array)
        program1.add("u_Tex0Dim", 22, floatArrayOf(correctedWidth, correctedHeight))

        program1.add("u_AspectRatio", 21, aspectRatio)
        program1.add("u_Intensity", 21, intensity)

        if (LOG) timer!!.start("ImageGeomTransformGL:runProgram")
        // Uses the same key, size and tile edge as the first pass.
        val result1 = GLFrameBufferWorker.runProgram(
                context.task,
                hashCode().toString(),
                program1,
                correctedWidth.toInt(), correctedHeight.toInt(),
                tileAtRestDim, 1)

        if (LOG) timer!!.reset()
        if (LOG) timer!!.dump(TAG)

        if (result1.throwable != null) {
            if (result1.throwable is CancelledException) throw result1.throwable!!
            if (result1.throwable is EvalException) throw result1.throwable!!
            throw EvalException()
        }

        // A null from either the second pass or postProcess ends in EvalException, so eval never
        // returns null.
        var out = result1.bitmap
        out = postProcess(progress, out, args, context)
        if (out == null) throw EvalException()
        return out
    }

    companion object {
        /**
         * Both ids are generated once when the companion is initialised and are shared by all
         * instances.
         */
        internal var uidH = GLUtilities.generateUid()
        internal var uidV = GLUtilities.generateUid()
        val TAG = GaussianBlurOnePass::class.java.toString()

        @JvmStatic
        fun create(input: Filter, intensity: Float): Filter {
            val out = GaussianBlurTwoPass2()
            out.setArg("source", input)
            out.setArg("intensity", intensity)
            return out
        }
    }
}
