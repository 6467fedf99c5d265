/*
 * Applies brightness, saturation, contrast, hue, vignetting, blurred vignetting and an optional
 * blur to a bitmap by running GL shader programs through GLFrameBufferWorker. eval reads and
 * rescales the arguments, runs adjust only when some color value differs from neutral, then calls
 * resizeAndBlur only when "blur" is nonzero. adjust runs an optional color_blurv pass whose output
 * feeds the color_adjustments pass. Each blur step is a vertical pass kept as a texture followed
 * by a horizontal pass. Every GL run goes through checkResult, and the four shader program uids
 * live in the companion, shared by all instances.
 */
package com.bravotec.paplib.filter.color

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Matrix3f
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.engine.CancelledException
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.MaskBlend
import com.bravotec.paplib.filter.PropagateException
import com.bravotec.paplib.filter.Value
import com.bravotec.util.Log
import com.bravotec.util.Bitmaps
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLFrameBufferWorker.RenderResult
import com.bravotec.util.Chrono
import com.bravotec.util.GLUtilities
import com.bravotec.gui.FluidSelector
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/** Filter implemented with GL   */
class ColorAdjustGL : ImageTransformGL() {

    /**
     * When true, eval times the blur with a Chrono and dumps it under TAG; the Log.d calls
     * elsewhere run regardless of this flag.
     */
    override var LOG: Boolean = false

    /**
     * Does nothing when mask is null; a non-null mask needs a non-null transform or the !! throws,
     * which eval guarantees by setting sourceMaskTransform whenever a mask exists. The mask goes
     * on texture unit 8, and u_InvertArea is sent as 0 when invertArea is true and 1 when it is
     * false.
     */
    private fun addMask(program: GLFrameBufferWorker.DefaultProgram, mask: Bitmap?, transform: Matrix3f?, invertArea: Boolean, blendType: Int) {
        mask?.let { maskBitmap ->
            program.addTexture(8, maskBitmap, transform!!.array)
            program.add("u_InvertArea", 10, if (invertArea) 0 else 1)
            program.add("u_BlendType", 10, blendType)
        }
    }

    // Two-pass blur: vertical pass into a texture, then horizontal pass into the output bitmap
    @Throws(EvalException::class)
    private fun blurRadius(evalContext: EvalContext, srcBitmap: Bitmap?, radius: Float,
                           srcWidth: Int, srcHeight: Int,
                           outWidth: Int, outHeight: Int, tileSize: Int): Bitmap {
        // Intensity scales with radius relative to image height, e.g. radius 10 on a
        // 1000-pixel-high image gives 400*10/1000 = 4.
        val intensity = 400 * radius / srcHeight
        val programV = prepareProgram(evalContext, "blur_quasi_gaussian_v", uidV, srcBitmap, intensity, srcWidth, srcHeight, outWidth, outHeight)
        var result: RenderResult = GLFrameBufferWorker.runProgram(evalContext.task, this.hashCode().toString(), programV,
                outWidth, outHeight, tileSize, 3)
        checkResult(result)
        // The vertical pass result is used through its texture id, so the horizontal pass reads it
        // via the texId overload of prepareProgram.
        val source: Int = result.texId
        val programH = prepareProgram(evalContext, "blur_quasi_gaussian_h", uidH, source, intensity, srcWidth, srcHeight, outWidth, outHeight)
        result = GLFrameBufferWorker.runProgram(evalContext.task, this.hashCode().toString(), programH,
                outWidth, outHeight, tileSize, 1)
        checkResult(result)
        return result.bitmap
    }

    /**
     * Returns normally when no throwable is set; CancelledException and EvalException are rethrown
     * as they are, and any other throwable is replaced by a new EvalException with no cause
     * attached.
     */
    @Throws(EvalException::class)
    private fun checkResult(result: RenderResult) {
        if (result.throwable != null) {
            if (result.throwable is CancelledException) {
                throw result.throwable
            } else if (result.throwable is EvalException) {
                throw result.throwable
            } else {
                throw EvalException()
            }
        }
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, offsetX: Float, offsetY: Float, evalContext: EvalContext): Unit = TODO("not implemented")

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Throws(PropagateException::class)
    override fun eval(progressReporter: Task?,
                      src: Bitmap?,
                      offsetX: Float,
                      offsetY: Float,
                      args: HashMap<String, Value>,
                      sha1sig: String,
                      evalContext: EvalContext
    ): Bitmap {
        // A null source cannot be processed, so it fails as an EvalException rather than returning
        // a bitmap.
        if (src == null) {
            throw EvalException()
        }

        // A FluidSelector value change within the last 2000 ms counts as dragging, and the tile
        // size is halved (512 becomes 256).
        val isDragging = System.currentTimeMillis() - FluidSelector.timeOfLastValueChange <= 2000
        val tileSize = if (isDragging) this.tileSize / 2 else this.tileSize

        val srcWidth = src.width
        val srcHeight = src.height
        // Image aspect ratio used below to fit the source mask onto the image.
        val aspectRatio = srcWidth.toFloat() / srcHeight

        // Arguments arrive as percentages; brightness 50 becomes 0.5 and 0 stays neutral.
        val brightness = getFloat("brightness", args, 0f) / 100f
        var saturation = getFloat("saturation", args, 0f)
        // Negative values map linearly from -100..0 onto 0..1 and positive values quadratically
        // upward, so -50 gives 0.5, 0 gives the neutral 1, 50 gives 3.5 and 100 gives 11.
        saturation = if (saturation < 0) (saturation + 100) / 100 else saturation * saturation / 1000 + 1
        var contrast = getFloat("contrast", args, 0f)
        // Same mapping as saturation: -100 gives 0, 0 gives 1 and 100 gives 11.
        contrast = if (contrast < 0) (contrast + 100) / 100 else contrast * contrast / 1000 + 1
        val hueShift = getFloat("hue", args, 0f)

        val vignetting = getFloat("vignetting", args, 0f) / 100f
        // Capped at 100 percent before conversion, so blurVignetting never exceeds 1.
        val blurVignettingPercent = min(getFloat("blur_vignetting", args, 0f), 100f)
        val blurVignetting: Float = blurVignettingPercent / 100f

        val modelX = getFloat("model_x", args, 0f)
        val modelY = getFloat("model_y", args, 0f)
        val modelScale = getFloat("model_scale", args, 1f)
        val modelAngle = getFloat("model_angle", args, 0f)
        // Both this transform and its inverse are passed to each color pass.
        val modelTransform = getTransform(modelX, modelY, modelScale, modelAngle)

        val sourceMask = getBitmap("source mask", args, null)
        var sourceMaskTransform: Matrix3f? = null
        var invertArea = false
        var blendType = 0
        // Mask offset, scale, angle, inversion and blend type are read only when a mask is
        // supplied; otherwise they stay null, false and 0.
        if (sourceMask != null) {
            val maskX = getFloat("mask_x", args, 0f)
            val maskY = getFloat("mask_y", args, 0f)
            val maskScale = getFloat("mask_scale", args, 1f)
            val maskAngle = getFloat("mask_angle", args, 0f)
            invertArea = getBoolean("invert_area", args, false)

            // The mask's own aspect ratio together with the image ratio and the mask offset, scale
            // and angle build the mask texture transform.
            val ratioMaskNorm = sourceMask.width.toFloat() / sourceMask.height

            sourceMaskTransform = getFitTransform(ratioMaskNorm, aspectRatio, maskX, maskY, maskScale, maskAngle)

            // blend_type may be a name converted by MaskBlend.blendTypeToInt or an Int used
            // directly; a missing argument or any other value type leaves 0.
            val blendTypeArg = args["blend_type"]
            if (blendTypeArg != null) {
                val blendTypeValue = blendTypeArg.value
                blendType = if (blendTypeValue is String) MaskBlend.blendTypeToInt(blendTypeValue)
                else if (blendTypeValue is Int) blendTypeValue
                else 0
            }
        }

        var result: Bitmap? = null
        var glThreadStarted = false

        // Neutral values are brightness 0, saturation 1, contrast 1, hue 0, vignetting 0 and blur
        // vignetting 0; if all hold, no GL color pass runs and the source passes through
        // unchanged.
        if (brightness != 0f || saturation != 1f || contrast != 1f || hueShift != 0f || vignetting != 0f || blurVignetting != 0f) {
            // The worker must be started before any runProgram call; glThreadStarted records this
            // so the blur path does not start it a second time.
            GLFrameBufferWorker.start(evalContext.context)
            run {
                result = adjust(evalContext, src,
                        modelTransform,
                        brightness, saturation, contrast, hueShift,
                        vignetting, blurVignetting,
                        sourceMask, blendType, invertArea, sourceMaskTransform,
                        srcWidth, srcHeight,
                        srcWidth, srcHeight,
                        tileSize)
            }
            glThreadStarted = true
        } else
            result = src

        var blurIntensity = getFloat("blur", args, 0f)
        // Without blur, the color result (or the untouched source) is the final output.
        if (blurIntensity == 0f) {
            return result ?: throw EvalException()
        }
        if (LOG) Log.d(TAG, "GLTIME --------------------------------")
        val timer: Chrono? = if (!LOG) null else Chrono("MultipassBlur")
        if (LOG) timer!!.indent = "GLTIME "

        // Only reached when the color passes were skipped, so the GL worker has not been started
        // yet.
        if (!glThreadStarted)
            GLFrameBufferWorker.start(evalContext.context)

        // The factor is continuous: (0,10] maps to 5+0.75x, reaching 12.5 at 10; (10,20] continues
        // with the same slope, reaching 20 at 20; anything else, including values above 20 or
        // negative ones, is used as is. For a 1000x1000 image, blur 10 gives radius
        // 0.0001*500*12.5*12.5 = 7.8125 and blur 20 gives 20.
        val blurFactor = if (blurIntensity > 0 && blurIntensity <= 10) 5 + 0.75f * blurIntensity
                else if (blurIntensity > 10 && blurIntensity <= 20) (blurIntensity - 10f) * 0.75f + 12.5f
                else blurIntensity
        // (width + height) / 4 is an integer division
        val radius = 0.0001f * ((srcWidth + srcHeight) / 4 * blurFactor * blurFactor)
        Log.d(TAG, "@@@@@@@@@@@@@@ blur at intensity=" + blurIntensity + " width= " + srcWidth + " => radius=" + radius)
        // result is non-null here because it was set either by adjust or to src.
        result = resizeAndBlur(evalContext, result!!, radius, sourceMask, blendType, invertArea, sourceMaskTransform,
                srcWidth, srcHeight,
                srcWidth, srcHeight,
                tileSize)

        // The timer exists only when LOG is true.
        if (LOG) {
            timer?.stop()
            timer?.dump(TAG)
        }

        return result ?: throw EvalException()
    }

    /**
     * A fresh instance carries over the children through copyChildren.
     */
    override fun copy(): Filter {
        val copy = ColorAdjustGL()
        copyChildren(copy)
        return copy
    }

    @Throws(EvalException::class)
    fun adjust(evalContext: EvalContext,
               source: Bitmap,
               modelTransform: Matrix3f,
               brightness: Float, saturation: Float, contrast: Float, hueShift: Float,
               vignetting: Float, blurVignetting: Float,
               sourceMask: Bitmap?, blendType: Int, invertArea: Boolean, sourceMaskTransform: Matrix3f?,
               srcWidth: Int, srcHeight: Int,
               outWidth: Int, outHeight: Int,
               tileSize: Int
    ): Bitmap {
        // When blurVignetting is 0 the first pass is skipped and the color pass reads the source
        // bitmap directly.
        var reducedVignetting: Bitmap? = source
        var errorResult: RenderResult
        if (blurVignetting != 0f) {
            Log.d(TAG, "@@@@@@@@@@@@@@ ajust pass1 (blurv) with source " + reducedVignetting)
            // First pass applies the blurred vignetting, using the model transform, its inverse
            // and the optional mask.
            val programV = prepareProgram(evalContext, "color_blurv", uidaV, reducedVignetting, srcWidth, srcHeight, outWidth, outHeight)
            programV.add("u_ModelTransform", 33, modelTransform.getArray())
            programV.add("u_InverseModelTransform", 33, ImageTransformGL.inverse(modelTransform).array)
            programV.add("u_BlurVignetting", 21, blurVignetting)
            addMask(programV, sourceMask, sourceMaskTransform, invertArea, blendType)
            errorResult = GLFrameBufferWorker.runProgram(evalContext.task, this.hashCode().toString(), programV,
                    outWidth, outHeight, tileSize, 1)
            checkResult(errorResult)
            // The first pass output becomes the input of the color pass.
            reducedVignetting = errorResult.bitmap
        }

        Log.d(TAG, "@@@@@@@@@@@@@@ ajust pass2 with source " + reducedVignetting)
        val programH = prepareProgram(evalContext, "color_adjustments", uidaH, reducedVignetting, srcWidth, srcHeight, outWidth, outHeight)
        programH.add("u_ModelTransform", 33, modelTransform.getArray())
        programH.add("u_InverseModelTransform", 33, ImageTransformGL.inverse(modelTransform).array)
        programH.add("u_Brightness", 21, brightness)
        programH.add("u_Saturation", 21, saturation)
        programH.add("u_Contrast", 21, contrast)
        programH.add("u_HueShift", 21, hueShift)
        programH.add("u_Vignetting", 21, vignetting)
        // blurVignetting is sent again so the color pass also receives it alongside the other
        // adjustments.
        programH.add("u_BlurVignetting", 21, blurVignetting)
        addMask(programH, sourceMask, sourceMaskTransform, invertArea, blendType)
        errorResult = GLFrameBufferWorker.runProgram(evalContext.task, this.hashCode().toString(), programH,
                outWidth, outHeight, tileSize, 1)
        checkResult(errorResult)
        return errorResult.bitmap
    }

    override fun getName(): String {
        return "color_adjust_gl"
    }

    /**
     * The passes built in this class load shaders by the prog argument given to prepareProgram.
     */
    override fun getProgramFileName(): String {
        return "blur_quasi_gaussian2"
    }

    /**
     * Returns the vertical blur uid whatever the arguments hold.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uidV
    }

    /**
     * Builds a program whose shader source is loaded by the lambda, with output size, a view
     * transform of zero offset, unit scale and zero angle, and the aspect ratio. A non-null bitmap
     * is bound to texture unit 0 with a transform fitting the source ratio into the output ratio;
     * a null bitmap adds no texture.
     */
    fun prepareProgram(evalContext: EvalContext, prog: String, uid: Long, bitmap: Bitmap?,
                       srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int): GLFrameBufferWorker.DefaultProgram {
        val program = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(evalContext, prog) }
        program.uid = uid
        val outW = outWidth.toFloat()
        val outH = outHeight.toFloat()
        program.add("u_outDim", 22, floatArrayOf(outW, outH))
        program.add("u_ViewTransform", 33, getTransform(0f, 0f, 1f, 0f).array)
        val srcRatio = srcWidth.toFloat() / srcHeight
        val outRatio = outW / outH
        if (bitmap != null) {
            program.addTexture(0, bitmap, getFitTransform(srcRatio, outRatio, 0f, 0f, 1f, 0f).array)
        }
        program.add("u_AspectRatio", 21, outRatio)
        return program
    }

    /**
     * Same setup as the bitmap overload, plus u_Intensity for the blur shaders.
     */
    fun prepareProgram(evalContext: EvalContext, prog: String, uid: Long, bitmap: Bitmap?, intensity: Float,
                       srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int): GLFrameBufferWorker.DefaultProgram {
        val program = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(evalContext, prog) }
        program.uid = uid
        val outW = outWidth.toFloat()
        val outH = outHeight.toFloat()
        program.add("u_outDim", 22, floatArrayOf(outW, outH))
        program.add("u_ViewTransform", 33, getTransform(0f, 0f, 1f, 0f).array)
        val srcRatio = srcWidth.toFloat() / srcHeight
        val outRatio = outW / outH
        if (bitmap != null) {
            program.addTexture(0, bitmap, getFitTransform(srcRatio, outRatio, 0f, 0f, 1f, 0f).array)
        }
        program.add("u_AspectRatio", 21, outRatio)
        program.add("u_Intensity", 21, intensity)
        return program
    }

    /**
     * Binds an existing GL texture id to unit 0 instead of a Bitmap, so the texture transform and
     * u_Tex0Dim are set by hand; u_Tex0Dim takes the output dimensions.
     */
    fun prepareProgram(evalContext: EvalContext, prog: String, uid: Long, texId: Int, intensity: Float,
                       srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int): GLFrameBufferWorker.DefaultProgram {
        val program = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(evalContext, prog) }
        program.uid = uid
        val outW = outWidth.toFloat()
        val outH = outHeight.toFloat()
        program.add("u_outDim", 22, floatArrayOf(outW, outH))
        program.add("u_ViewTransform", 33, getTransform(0f, 0f, 1f, 0f).array)
        val outRatio = outW / outH
        program.add("u_Tex0", 110, 0, texId)
        program.add("u_Tex0Transform", 33, getFitTransform(srcWidth.toFloat() / srcHeight, outRatio, 0f, 0f, 1f, 0f).array)
        program.add("u_Tex0Dim", 22, floatArrayOf(outWidth.toFloat(), outHeight.toFloat()))
        program.add("u_AspectRatio", 21, outRatio)
        program.add("u_Intensity", 21, intensity)
        return program
    }

    // Small radii are blurred directly; large ones are split into passes on a downscaled copy
    @Throws(EvalException::class)
    fun resizeAndBlur(evalContext: EvalContext, source: Bitmap, radius: Float,
                      sourceMask: Bitmap?, blendType: Int, invertArea: Boolean, sourceMaskTransform: Matrix3f?,
                      srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int, tileSize: Int): Bitmap {
        // Radii below 40 take one blurRadius call, which is itself a vertical and a horizontal
        // pass.
        if (radius < 40f) {
            Log.d(TAG, "@@@@@@@@@@@@@@ blur at radius=" + radius + " in one (x2) pass")
            return blurRadius(evalContext, source, radius, srcWidth, srcHeight, outWidth, outHeight, tileSize)
        }
        Log.d(TAG, "@@@@@@@@@@@@@@ blur at radius=" + radius + " in 3 (x2) passes")
        // Example, radius 100: reducedRadius 94, downscale max(2, ceil(3.76)) = 4, first radius 4
        // at full size, second round(90/4) = 23 on the quarter-size copy, and third
        // round(100-4-92) = 4 after upscaling, so 4+23*4+4 = 100.
        val reducedRadius = radius - 6f
        val downscale = max(2.0, ceil((reducedRadius / 25).toDouble())).toInt()
        // The first radius equals the downscale factor, capped at 25.
        val firstRadius = min(25, downscale).toFloat()
        val firstPass = blurRadius(evalContext, source, firstRadius, srcWidth, srcHeight, srcWidth, srcHeight, tileSize)
        val firstWidth = firstPass.width.toFloat()
        val scale = downscale.toFloat()
        val smallWidth = Math.round(firstWidth / scale)
        val smallHeight = Math.round(firstPass.height / scale)
        // The remaining radius is divided by the scale because it is applied on the downscaled
        // copy, where each pixel covers scale source pixels.
        val secondRadius = Math.round((reducedRadius - firstRadius) / scale).toFloat()
        val small = Bitmaps.resize(firstPass, smallWidth, smallHeight)
        // If the second radius rounds below 1, the small copy is upscaled unblurred; otherwise it
        // is blurred at no more than 25 first.
        val upscaled = Bitmaps.resize(if (secondRadius >= 1f)
            blurRadius(evalContext, small, min(25f, secondRadius), smallWidth, smallHeight, smallWidth, smallHeight, tileSize)
        else small, outWidth, outHeight)
        // Whatever the first two passes did not cover, measured in full-size pixels, is applied
        // after upscaling when it rounds to at least 1.
        val thirdRadius = Math.round(radius - firstRadius - secondRadius * scale).toFloat()
        if (thirdRadius >= 1f) {
            return blurRadius(evalContext, upscaled, min(25f, thirdRadius), outWidth, outHeight, outWidth, outHeight, tileSize)
        }
        return upscaled!!
    }

    /**
     * eval halves this value while a selector is being dragged.
     */
    open val tileSize: Int
        get() = 512

    override fun isBlendable(): Boolean {
        return false
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Uids are generated once per class load and shared by all instances: uidV and uidH for the
     * blur passes, uidaV and uidaH for the blurred-vignetting and color passes.
     */
    companion object {
        internal var uidH: Long = GLUtilities.generateUid()
        internal var uidV: Long = GLUtilities.generateUid()
        internal var uidaV: Long = GLUtilities.generateUid()
        internal var uidaH: Long = GLUtilities.generateUid()
        val TAG: String = ColorAdjustGL::class.java.toString()

        /**
         * Sets the given filter as "source" and wraps every value in a Constant, with model_scale
         * fixed at 1; no model_angle or mask arguments are set, so eval falls back to angle 0 and
         * no mask. The values are raw percentages that eval rescales.
         */
        @JvmStatic
        fun create(filter: Filter?, modelX: Float, modelY: Float, brightness: Float, contrast: Float,
                   saturation: Float, hue: Float, vignetting: Float, blurVignetting: Float, blur: Float): Filter {
            val result: Filter = ColorAdjustGL()
            result.setArg("source", filter)
            result.setArg("model_scale", Constant(1f))
            result.setArg("model_x", Constant(modelX))
            result.setArg("model_y", Constant(modelY))
            result.setArg("brightness", Constant(brightness))
            result.setArg("contrast", Constant(contrast))
            result.setArg("saturation", Constant(saturation))
            result.setArg("hue", Constant(hue))
            result.setArg("vignetting", Constant(vignetting))
            result.setArg("blur_vignetting", Constant(blurVignetting))
            result.setArg("blur", Constant(blur))
            return result
        }
    }
}
