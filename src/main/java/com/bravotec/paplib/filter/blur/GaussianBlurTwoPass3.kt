/*
 * Blurs a bitmap on the GPU by running a vertical shader pass and then a horizontal one, after
 * turning the user's intensity into a pixel radius. eval reads the arguments, computes a blur size
 * and hands it to resizeAndBlur. For radii below 40, resizeAndBlur blurs once at full size. For
 * larger radii it blurs, shrinks, blurs again, enlarges and blurs a last time. Each blur step
 * builds shader programs with prepareProgram, runs them through GLFrameBufferWorker after eval has
 * called start, and passes every render result through checkResult.
 */
package com.bravotec.paplib.filter.blur

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.engine.CancelledException
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import java.util.HashMap
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import com.bravotec.util.Log
import com.bravotec.util.Bitmaps
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker.RenderResult
import com.bravotec.util.Chrono
import com.bravotec.gui.FluidSelector

class GaussianBlurTwoPass3 : ImageTransformGL() {
    override fun getName(): String = "quasi_gaussian_blur_2pass3"

    override fun getProgramFileName(): String = "blur_quasi_gaussian2"

    override fun isBlendable(): Boolean {
        return true
    }

    override fun isIntensityBlendable(): Boolean {
        return false
    }

    /**
     * Only the child filters are carried over; the LOG flag keeps its default on the new instance.
     */
    override fun copy(): Filter {
        val blur = GaussianBlurTwoPass3()
        copyChildren(blur)
        return blur
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun eval(
        progress: Task?,
        src: Bitmap?, x: Float, y: Float,
        args: HashMap<String, Value>,
        sha1sig: String,
        evalContext: EvalContext
    ): Bitmap? {
        if (src == null) throw EvalException()

        // While a FluidSelector value changed within the last 2000 ms, tiles are halved (512
        // becomes 256); this local shadows the tileSize property for the rest of eval.
        var tileSize = if (System.currentTimeMillis() - FluidSelector.timeOfLastValueChange <= 2000L)
             this.tileSize / 2
        else this.tileSize

        // Each lookup falls back to the next, so 'radius' wins over 'blur', which wins over
        // 'intensity', with 0 as the last fallback.
        val intensity = Filter.getFloat("radius", args, getFloat("blur", args, getFloat("intensity", args, 0f)))

        // A zero intensity returns the very same source bitmap and does no GL work at all.
        if (intensity == 0f) return src

        if (LOG) Log.d(TAG, "GLTIME --------------------------------")

        // The timer exists only when LOG is set, which is why the later stop and dump calls are
        // null-safe.
        val timer = if (LOG) Chrono("MultipassBlur") else null
        if (LOG) timer!!.indent = "GLTIME "

        GLFrameBufferWorker.start(evalContext.context)

        val inputWidth = src.width
        val inputHeight = src.height

        // desired internal scale adjust:
        val intensityEdited = if (intensity in 0f..10f) intensity*.75f+5f else if (intensity in 10f..20f) (intensity - 10f) * .75f + 12.5f else intensity

        // intensity is defined as a limiting radius displacement :
        val blurSize = (inputWidth + inputHeight) / 4 * intensityEdited * intensityEdited * .0001f

        // Example for a 1000x1000 image at intensity 10: the first range maps 10 to 12.5, which
        // the second range also gives at 10, so the mapping is continuous. (1000+1000)/4 is
        // integer division and gives 500, and 500*12.5*12.5*0.0001 is about 7.81. Intensities
        // above 20 or below 0 pass through unchanged.
        Log.d(TAG, "@@@@@@@@@@@@@@ blur at intensity=" + intensity + " width= " + inputWidth + " => radius=" + blurSize)
        // Input and output sizes are the same here, so any resizing happens only inside the
        // multi-pass branch.
        val output = resizeAndBlur(evalContext, src, blurSize, inputWidth, inputHeight, inputWidth, inputHeight, tileSize)
        if (LOG) { timer?.stop(); timer?.dump(TAG) }
        if (output==null) throw EvalException()
        return output
    }

    /**
     * Every argument set reports the vertical pass's uid.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uidV
    }

    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        x: Float, y: Float, evalContext: EvalContext
    ) {
        TODO("not implemented")
    }

    override var LOG = false

    /**
     * This is the default tile size; eval halves it during recent slider changes.
     */
    open val tileSize: Int
        get() = 512

    companion object {
        /**
         * Both 'intensity' and 'blur' are set to the same value. eval reads 'blur' before
         * 'intensity', so the result is the same either way.
         */
        @JvmStatic
        fun create(src: Filter?, intensity: Float): Filter {
            val blur = GaussianBlurTwoPass3()
            blur.setArg("source", src)
            blur.setArg("intensity", intensity)
            blur.setArg("blur", intensity)
            return blur
        }

        /**
         * 'radius' is the first key eval reads, but the value still goes through the same
         * intensity-to-size mapping and is not used as a raw radius.
         */
        @JvmStatic
        fun createWithRadius(src: Filter?, radius: Float): Filter {
            val filter = GaussianBlurTwoPass3()
            filter.setArg("source", src)
            filter.setArg("radius", radius)
            return filter
        }

        @JvmStatic
        fun createWithIntensity(src: Filter?, intensity: Float): Filter {
            val filter = GaussianBlurTwoPass3()
            filter.setArg("source", src)
            filter.setArg("intensity", intensity)
            return filter
        }

        val TAG = GaussianBlurTwoPass3::class.java.toString()
        /**
         * These uids live in the companion, so every instance shares them: uidV for the vertical
         * pass, uidH for the horizontal pass and uid2 for the one-pass shader.
         */
        internal var uidH = GLUtilities.generateUid()
        internal var uidV = GLUtilities.generateUid()
        internal var uid2 = GLUtilities.generateUid()
    }

    /**
     * Example for radius 100: passes is max(2, ceil(94/25)) = 4, so firstWidth is min(25, 4) = 4.
     * The image is shrunk to a quarter of its size, and radius2 is round(90/4) = 23. lastRadius is
     * round(100 - 4 - 92) = 4. For radius 40 the values are passes 2, firstWidth 2, radius2 16 and
     * lastRadius 6.
     */
    fun resizeAndBlur(evalContext: EvalContext, source: Bitmap, radius: Float,
                      inputWidth: Int, inputHeight: Int, outputWidth: Int, outputHeight: Int, tileSize: Int): Bitmap {
        val output: Bitmap
        // Below 40, a single vertical-plus-horizontal blur at full resolution is enough.
        if (radius<40) {
            Log.d(TAG, "@@@@@@@@@@@@@@ blur at radius=" + radius + " in one (x2) pass")
            output = blurRadius(evalContext, source, radius, inputWidth, inputHeight, outputWidth, outputHeight, tileSize)
        } else {
            Log.d(TAG, "@@@@@@@@@@@@@@ blur at radius=" + radius + " in 3 (x2) passes")
            val firstPass = 25f
            val passes = max(2.0, ceil(((radius-6)/(firstPass))).toDouble()).toInt()
            val firstWidth = min(firstPass, passes.toFloat())

            val step1 = blurRadius(evalContext, source, firstWidth, inputWidth, inputHeight, inputWidth, inputHeight, tileSize)

            // The pass count doubles as the downscale factor, so the middle blur runs on far fewer
            // pixels.
            val w = Math.round(step1.width / passes.toFloat())
            val h = Math.round(step1.height / passes.toFloat())
            val radius2 = Math.round((radius - 6 - firstWidth) / passes.toFloat()).toFloat()
            val step2 = Bitmaps.resize(step1, w, h)
            // If radius2 rounds below 1, the middle blur is skipped and the reduced image is only
            // scaled back up to output size. Otherwise that blur is capped at 25.
            val step3 = Bitmaps.resize(if (radius2<1f) step2 else
                blurRadius(evalContext, step2, min(25f, radius2), w, h, w, h, tileSize), outputWidth, outputHeight)
            val lastRadius = Math.round(radius - firstWidth - radius2*passes).toFloat()
            // The final blur runs at output size to smooth the enlargement, capped at 25 and
            // skipped when under 1.
            output = if (lastRadius<1f) step3
            else blurRadius(evalContext, step3, min(25f, lastRadius), outputWidth, outputHeight, outputWidth, outputHeight, tileSize)
        }
        return output
    }

    /**
     * Unlike blurRadius, this passes the radius to the shaders unscaled and hands the first pass's
     * bitmap, not a texture id, to the second pass.
     */
    private fun blur(context: EvalContext, src: Bitmap, radius: Float,
                     inputWidth: Int, inputHeight: Int, outputWidth: Int, outputHeight: Int, tileSize: Int): Bitmap {
        val prog1 = prepareProgram(context, "blur_quasi_gaussian_v",
            uidV, src, radius, inputWidth, inputHeight, outputWidth, outputHeight)
        val result1 = GLFrameBufferWorker.runProgram(context.task, hashCode().toString(), prog1, outputWidth, outputHeight, tileSize, 1)
        checkResult(result1)
        val prog2 = prepareProgram(context, "blur_quasi_gaussian_h",
            uidH, result1.bitmap, radius, inputWidth, inputHeight, outputWidth, outputHeight)
        val result2 = GLFrameBufferWorker.runProgram(context.task, hashCode().toString(), prog2, outputWidth, outputHeight, tileSize, 1)
        checkResult(result2)
        return result2.bitmap!!
    }

    private fun blurRadius(context: EvalContext, src: Bitmap, radius: Float,
                           inputWidth: Int, inputHeight: Int, outputWidth: Int, outputHeight: Int, tileSize: Int): Bitmap {
        // The radius is normalised to image height: radius 23 on a 250-pixel-high image gives
        // 400*23/250 = 36.8.
        val blurSize = 400*radius/inputHeight
        val prog1 = prepareProgram(context, "blur_quasi_gaussian_v",
                uidV, src, blurSize, inputWidth, inputHeight, outputWidth, outputHeight)
        // first pass creates texture that _must_ be reused:
        val result1 = GLFrameBufferWorker.runProgram(context.task, hashCode().toString(), prog1, outputWidth, outputHeight, tileSize, 3)
        checkResult(result1)
        // The Int overload of prepareProgram is chosen here because the vertical pass's texture id
        // is handed on directly.
        val prog2 = prepareProgram(context, "blur_quasi_gaussian_h",
                uidH, result1.texId, blurSize, inputWidth, inputHeight, outputWidth, outputHeight)
        // second pass outputs bitmap:
        val result2 = GLFrameBufferWorker.runProgram(context.task, hashCode().toString(), prog2, outputWidth, outputHeight, tileSize, 1)
        checkResult(result2)
        return result2.bitmap!!
    }

    private fun blurOnePassRadius(context: EvalContext, src: Bitmap, radius: Float,
                                  inputWidth: Int, inputHeight: Int, outputWidth: Int, outputHeight: Int, tileSize: Int): Bitmap {
        // A single combined shader with its own uid2 stands in for the vertical/horizontal pair.
        val blurSize = 400*radius/inputHeight
        val prog2 = prepareProgram(context, "blur_quasi_gaussian",
            uid2, src, blurSize, inputWidth, inputHeight, outputWidth, outputHeight)
        val result = GLFrameBufferWorker.runProgram(context.task, hashCode().toString(), prog2, outputWidth, outputHeight, tileSize, 1)
        checkResult(result)
        return result.bitmap!!
    }

    /**
     * This matches blurRadius in scaling, but both passes produce bitmaps and the second pass
     * reads the first one's bitmap.
     */
    private fun blurRadiusAllBitmap(context: EvalContext, src: Bitmap, radius: Float,
                           inputWidth: Int, inputHeight: Int, outputWidth: Int, outputHeight: Int, tileSize: Int): Bitmap {
        val blurSize = 400*radius/inputHeight
        val prog1 = prepareProgram(context, "blur_quasi_gaussian_v",
            uidV, src, blurSize, inputWidth, inputHeight, outputWidth, outputHeight)
        val result1 = GLFrameBufferWorker.runProgram(context.task, hashCode().toString(), prog1, outputWidth, outputHeight, tileSize, 1)
        checkResult(result1)
        val prog2 = prepareProgram(context, "blur_quasi_gaussian_h",
            uidH, result1.bitmap, blurSize, inputWidth, inputHeight, outputWidth, outputHeight)
        // second pass outputs bitmap:
        val result2 = GLFrameBufferWorker.runProgram(context.task, hashCode().toString(), prog2, outputWidth, outputHeight, tileSize, 1)
        checkResult(result2)
        return result2.bitmap!!
    }

    /**
     * CancelledException and EvalException are rethrown as they are. Any other throwable becomes a
     * plain EvalException without the original attached, so callers only ever see these two types.
     */
    private fun checkResult(result: RenderResult) {
        if (result.throwable != null) {
            if (result.throwable is CancelledException) throw result.throwable as CancelledException
            else if (result.throwable is EvalException) throw result.throwable as EvalException
            else throw EvalException()
        }
    }

    /**
     * Bitmap overload. The shader source is passed as a lambda that reads the named program file.
     * The texture transform fits the input aspect into the output aspect; for example, 1000x500
     * gives an input aspect of 2.0. A null src adds no texture.
     */
    fun prepareProgram(evalContext: EvalContext, prog: String, uid: Long, src: Bitmap?, intensity: Float, inputWidth: Int, inputHeight: Int, outputWidth: Int, outputHeight: Int): GLFrameBufferWorker.DefaultProgram {
        val program = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(evalContext, prog) }

        program.setUid(uid)
        val vw = outputWidth.toFloat()
        val vh = outputHeight.toFloat()
        program.add("u_outDim", 22, floatArrayOf(vw, vh))
        program.add("u_ViewTransform", 33, getTransform(0f, 0f, 1f, 0f).getArray())

        val t0Aspect = 1.0f * inputWidth / inputHeight
        val aspectRatio = vw / vh
        if (src != null) {
            val t0Xform = getFitTransform(t0Aspect, aspectRatio, 0f, 0f, 1f, 0f)
            program.addTexture(0, src, t0Xform.getArray())
        }

        program.add("u_AspectRatio", 21, aspectRatio)
        val radius = intensity
        // The intensity reaches the shader unchanged; the callers have already scaled it.
        program.add("u_Intensity", 21, radius)

        return program
    }

    /**
     * Texture-id overload. It binds an existing texture to u_Tex0 and sets its transform and
     * dimensions by hand. u_Tex0Dim uses the output size, not the input size.
     */
    fun prepareProgram(evalContext: EvalContext, prog: String, uid: Long, src: Int, intensity: Float, inputWidth: Int, inputHeight: Int, outputWidth: Int, outputHeight: Int): GLFrameBufferWorker.DefaultProgram {
        val program = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(evalContext, prog) }

        program.setUid(uid)
        val vw = outputWidth.toFloat()
        val vh = outputHeight.toFloat()
        program.add("u_outDim", 22, floatArrayOf(vw, vh))
        program.add("u_ViewTransform", 33, getTransform(0f, 0f, 1f, 0f).getArray())

        val t0Aspect = 1.0f * inputWidth / inputHeight
        val t0Xform = getFitTransform(t0Aspect, vw / vh, 0f, 0f, 1f, 0f)
        program.add("u_Tex0", 110, 0, src)
        program.add("u_Tex0Transform", 33, t0Xform.getArray())
        program.add("u_Tex0Dim", 22, floatArrayOf(outputWidth.toFloat(), outputHeight.toFloat()))

        val aspectRatio = vw / vh
        program.add("u_AspectRatio", 21, aspectRatio)
        val radius = intensity
        program.add("u_Intensity", 21, radius)

        return program
    }
}
