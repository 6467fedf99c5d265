/*
 * Base class for GL image transforms that render one or more passes through GLFrameBufferWorker.
 * eval pre-processes the input, then asks the pass handler whether another pass is ready. For each
 * pass it builds a shader program whose uniforms carry the output size, view and model transforms,
 * input and mask texture placement, blend type and locus settings. completeProgram lets a subclass
 * add its own values, and the program is then rendered in tiles. Each pass's bitmap becomes the
 * next pass's input, and postProcess shapes the final result. The open flags let subclasses change
 * tile size, texture wrapping and which inverse transforms are supplied.
 */
package com.bravotec.paplib.filter

import android.annotation.TargetApi
import android.graphics.Bitmap
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.Chrono
import com.bravotec.gui.FluidSelector
import com.bravotec.paplib.engine.CancelledException
import com.bravotec.paplib.engine.Task
import com.bravotec.util.Log
import java.util.HashMap

abstract class ImageGeomTransformGL : ImageTransformGL() {

    /**
     * Tile edge passed to the renderer, halved while the user changed a value within the last two
     * seconds.
     */
    open fun getTileSize() : Int {
        return 512
    }

    /**
     * True samples the input with addTexture, false with addTextureRepeat.
     */
    open fun mirrorTexture() : Boolean {
        return true
    }

    open fun blurSourceAsSource2() : Boolean {
        return false
    }

    /** whether the inverse view transform is also passed as u_InverseViewTransform */
    open fun supplyInverseViewTransform() : Boolean {
        return false
    }

    /** whether the inverse model transform is also passed as u_InverseModelTransform */
    open fun supplyInverseModelTransform() : Boolean {
        return false
    }

    /** whether u_ModelTransform holds the inverted model transform */
    open fun doInverseModelTransform() : Boolean {
        return false
    }

    @TargetApi(17)
    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun eval(parentTaskReporter: Task?, bitmap: Bitmap?, previewScale: Float, boxScale: Float,
                      args: HashMap<String, Value>, sha1sig: String, evalContext: EvalContext): Bitmap {
        // May be null, in which case input sizes become -1 and no input texture is bound.
        var currentInputBitmap = preProcess(parentTaskReporter, bitmap, args, evalContext)
        if (LOG) Log.d(TAG, "GLTIME --------------------------------")
        val taskTimer = if (LOG) Chrono("ImageGeomTransformGL:prep") else null
        if (LOG) taskTimer!!.indent = "GLTIME "

        // The worker is started before any program is built or run.
        GLFrameBufferWorker.start((evalContext.context))
        var multiPassHandler = getPassHandler()

        // If no pass is ready at all, the pre-processed input goes straight to postProcess.
        while (multiPassHandler.passReady(args)) {
            var program = GLFrameBufferWorker.DefaultProgram { getProgramString(args, evalContext, multiPassHandler) }
            program.setUid(multiPassHandler.getProgramUid(args))

            // With no input both sides are -1, so the ratio comes out as 1; a 1920x1080 input
            // gives about 1.78.
            val inWidth = currentInputBitmap?.width?.toFloat() ?: -1f
            val inHeight = currentInputBitmap?.height?.toFloat() ?: -1f
            val inAspectRatio = inWidth / inHeight

            val edges = getExternalBorders(args)
            val frameAspectRatioArg = getFloat("aspect_ratio", args, inAspectRatio)
            var frameAspectRatio = getAspectRatio(frameAspectRatioArg, inWidth, inHeight, edges)

            // Each dimension defaults to -1 when it is not supplied.
            val requestedWidth = getInt("width", args, -1)
            val requestedHeight = getInt("height", args, -1)

            val outputDim = getOutputDimensions(
                    requestedWidth, requestedHeight, currentInputBitmap?.width ?: -1,
                    currentInputBitmap?.height ?: -1, evalContext.maxBitmapSize, frameAspectRatio)

            var outWidth = outputDim.width.toFloat()
            var outHeight = outputDim.height.toFloat()

            // This ratio, not the output ratio, is what both input textures are fitted into.
            val internalFrameAspectRatio = getInternalAspectRatio(outWidth, outHeight, edges)

            program.add("u_outDim", 22, floatArrayOf(outWidth, outHeight))

            val viewCx = getFloat("view_x", args, 0.0f)
            val viewCy = getFloat("view_y", args, 0.0f)
            val viewScale = getFloat("view_scale", args, 1.0f)
            // The output's own ratio, used for fitting the mask and for u_AspectRatio.
            val viewAspectRatio = outWidth / outHeight
            val viewAngle = getFloat("view_angle", args, 0f)

            var viewTransform = ImageTransformGL.getTransform(viewCx, viewCy, viewScale, viewAngle)
            program.add("u_ViewTransform", 33, viewTransform.array)
            if (supplyInverseViewTransform()) {
                program.add("u_InverseViewTransform", 33, ImageTransformGL.inverse(viewTransform).array)
            }

            val modelCx = getFloat("model_x", args, 0.0f)
            val modelCy = getFloat("model_y", args, 0.0f)
            val modelScale = getFloat("model_scale", args, 1f)
            val modelAngle = getFloat("model_angle", args, 0f)

            var modelTransform = ImageTransformGL.getTransform(modelCx, modelCy, modelScale, modelAngle)
            // When inverted here, u_InverseModelTransform ends up holding the original, uninverted
            // model transform.
            if (doInverseModelTransform()) {
                modelTransform = ImageTransformGL.inverse(modelTransform)
            }
            program.add("u_ModelTransform", 33, modelTransform.array)
            if (supplyInverseModelTransform()) {
                program.add("u_InverseModelTransform", 33, ImageTransformGL.inverse(modelTransform).array)
            }

            // Fit with no borders and an identity placement, unlike the bordered, tex_-placed
            // transform for texture 0 below.
            val tex00Transform = ImageTransformGL.getFitAndBorderTransform(inAspectRatio, internalFrameAspectRatio, null,
                    0f, 0f, 1f, 0f)

            program.add("u_Tex00Transform", 33, tex00Transform.array)

            // later passes take the previous pass's result as input
            if (currentInputBitmap != null) {
                val tex01Transform = ImageTransformGL.getFitAndBorderTransform(inAspectRatio, internalFrameAspectRatio,
                        edges, getFloat("tex_x", args, 0.0f), getFloat("tex_y", args, 0.0f),
                        getFloat("tex_scale", args, 1.0f), getFloat("tex_angle", args, 0.0f))
                if (mirrorTexture()) {
                    program.addTexture(0, currentInputBitmap, tex01Transform.array)
                } else {
                    program.addTextureRepeat(0, currentInputBitmap, tex01Transform.array)
                }
            }

            val textureBitmap = getBitmap("source mask", args, null)
            // this blend type applies only if the mask is set
            var blendType = 0
            if (textureBitmap != null) {
                val texCx = getFloat("mask_x", args, 0.0f)
                val texCy = getFloat("mask_y", args, 0.0f)
                val texScale = getFloat("mask_scale", args, 1.0f)
                val texAngle = getFloat("mask_angle", args, 0.0f)
                val invertArea = getBoolean("invert_area", args, false)
                        .let { if (it) 1 else 0 }

                val textureAspectRatioArg = textureBitmap.width.toFloat() / textureBitmap.height

                val tex08Transform = ImageTransformGL.getFitTransform(textureAspectRatioArg, viewAspectRatio, texCx, texCy, texScale, texAngle)
                program.addTexture(8, textureBitmap, tex08Transform.array)
                // Passed flipped: invert_area true sends 0, false sends 1.
                program.add("u_InvertArea", 10, (invertArea xor 1))

                // A string is mapped through MaskBlend, an Int is taken as is, and any other type
                // leaves the blend at 0.
                val blendTypeValue = args.get("blend_type")?.value
                if (blendTypeValue is String) {
                    blendType = MaskBlend.blendTypeToInt(blendTypeValue)
                } else if (blendTypeValue is Int) {
                    blendType = blendTypeValue
                }

            }
            program.add("u_AspectRatio", 21, viewAspectRatio)
            program.add("u_BlendType", 10, blendType)
            // antialiasing is always off
            program.add("u_Antialias", 10, 0)

            val locusMode = getInt("locus_mode", args, 0)
            program.add("u_LocusMode", 10, locusMode)
            if (locusMode != 0) {
                // For example, locus mode 3 reads locus3_x, locus3_y, locus3_scale and
                // locus3_angle.
                val prefix = "locus${locusMode}_"
                val locusViewCx = getFloat(prefix + "x", args, 0.0f)
                val locusViewCy = getFloat(prefix + "y", args, 0.0f)
                val locusViewScale = getFloat(prefix + "scale", args, 1.0f)
                val locusViewAngle = getFloat(prefix + "angle", args, 0f)

                var locusTransform = ImageTransformGL.getTransform(locusViewCx, locusViewCy,
                        locusViewScale, locusViewAngle)

                // modes 4 to 8 use the transform without inverting it
                if (locusMode != 4 && locusMode != 5 && locusMode != 6
                        && locusMode != 7 && locusMode != 8) {
                    // Every other non-zero mode receives the inverted locus transform.
                    locusTransform = ImageTransformGL.inverse(locusTransform)
                }

                program.add("u_LocusTransform", 33, locusTransform.array)
            }

            completeProgram(program, args, outWidth, outHeight, evalContext)

            if (LOG) taskTimer!!.start("ImageGeomTransformGL:runProgram")
            // Milliseconds since the last value change, e.g. 500 ms gives a tile of 512 / 2 = 256
            // by default, while over 2000 ms gives the full size.
            val lastUiUpdate = System.currentTimeMillis() - FluidSelector.timeOfLastValueChange
            val renderResult = GLFrameBufferWorker.runProgram(evalContext.task, hashCode().toString(), program,
                    outputDim.width, outputDim.height,
                    if (lastUiUpdate > 2000) getTileSize() else getTileSize() / 2, 1)
            if (LOG) taskTimer!!.reset()

            if (LOG) taskTimer!!.dump(TAG)

            // Cancellation and evaluation errors are rethrown unchanged, but any other throwable
            // is replaced by a new EvalException without its cause.
            if (renderResult.throwable != null) {
                var retx = renderResult.throwable!!
                if (retx is CancelledException) {
                    throw retx
                } else if (retx is EvalException) {
                    throw retx
                } else {
                    throw EvalException()
                }
            } else {
                // This bitmap is the input texture and size source for the next pass.
                currentInputBitmap = renderResult.bitmap
            }

            // endPass runs only after a successful render, before passReady is checked again.
            multiPassHandler.endPass(args)
        }

        var retBitmap = postProcess(parentTaskReporter, currentInputBitmap, args, evalContext)
        if (LOG) Log.d(TAG, "Finished with ImageGeomTransformGL with result: $retBitmap")
        // A null from postProcess, including when no input existed and no pass ran, is reported as
        // an evaluation failure.
        if (retBitmap == null) {
            throw EvalException()
        }
        return retBitmap
    }

}
