/*
 * Runs a per-pixel GLSL program over an image on the GL framebuffer worker, in one or more passes.
 * preProcess prepares the input first. Then, while the pass handler reports a pass ready, each
 * pass builds a program and sets uniforms for output size, the source texture, an optional mask
 * and a locus transform. The subclass adds its own uniforms through completeProgram, the program
 * runs tiled, and its bitmap becomes the source of the next pass. After the loop, postProcess
 * turns the last bitmap into the returned one, and the companion registers the "mainPerPixel"
 * shader include.
 */
package com.bravotec.paplib.filter

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import com.bravotec.paplib.engine.CancelledException
import com.bravotec.paplib.engine.Task
import com.bravotec.util.Chrono
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.Log
import com.bravotec.gui.FluidSelector

abstract class ImagePerPixelTransformGL : ImageTransformGL() {

	/**
	 * When true, the source is bound as a plain uniform sampler, with its fit transform and pixel
	 * size passed as separate uniforms, instead of going through addTexture.
	 */
	open fun useNearestNeighborForTex0(): Boolean = false

	@Throws(IncorrectArgumentException::class, PropagateException::class)
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	override fun eval(
		progressProxy: Task?, bitmapSrc: Bitmap?,
		srcWidth: Float, srcHeight: Float,
		args: HashMap<String, Value>,
		sha1sig: String, evalContext: EvalContext,
	): Bitmap {
		// Reassigned at the end of each pass, so every later pass reads the previous pass's
		// output.
		var bitmapSrc = preProcess(progressProxy, bitmapSrc, args, evalContext)
		if (LOG) Log.d(TAG, "GLTIME --------------------------------")
		val timer = if (LOG) Chrono("ImageGeomTransformGL:prep") else null
		if (LOG) timer!!.indent = "GLTIME "

		GLFrameBufferWorker.start(evalContext.context)

		val passHandler = getPassHandler()
		// The loop runs while passReady(args) is true, and endPass is reached only after a pass
		// succeeds; a thrown error leaves the loop without calling endPass.
		while (passHandler.passReady(args)) {
			val program = GLFrameBufferWorker.DefaultProgram { getProgramString(args, evalContext, passHandler) }
			program.setUid(passHandler.getProgramUid(args))

			// With no source both sides are -1, so the aspect is 1.0; a 1920x1080 source gives
			// about 1.778.
			val srcAspect = (bitmapSrc?.width?:-1).toFloat() / (bitmapSrc?.height ?: -1).toFloat()
			val aspectRatio = getFloat("aspect_ratio", args, srcAspect)
			val requestedWidth = getInt("width", args, -1)
			val requestedHeight = getInt("height", args, -1)
			// A value of -1 is passed for the width or height argument when it is absent, and for
			// the source sides when there is no source bitmap.
			val outDim = getOutputDimensions(
				requestedWidth,
				requestedHeight,
				bitmapSrc?.width ?: -1,
				bitmapSrc?.height ?: -1,
				evalContext.maxBitmapSize,
				aspectRatio
			)
			val dstWidth = outDim.width
			val dstHeight = outDim.height
			val dstAspect = dstWidth.toFloat() / dstHeight.toFloat()

			program.add("u_outDim", 22, floatArrayOf(dstWidth.toFloat(), dstHeight.toFloat()))

			//- Tex0
			if (bitmapSrc != null) {
				// The source is fitted from its own aspect to the output aspect with no offset,
				// unit scale and zero angle.
				val tr = getFitTransform(srcAspect, dstAspect, 0f, 0f, 1f, 0f)
				if (useNearestNeighborForTex0()) {
					val xform: FloatArray = tr.array
					program.add("u_Tex0", 101, 0, bitmapSrc)
					program.add("u_Tex0Transform", 33, xform)
					val dim = floatArrayOf(
						bitmapSrc.width.toFloat(),
						bitmapSrc.height.toFloat(),
					)
					program.add("u_Tex0Dim", 22, dim)
				} else {
					program.addTexture(0, bitmapSrc, tr.array)
				}
			}

			//- Mask
			val srcBitmapMask = getBitmap("source mask", args, null)
			var blendTypeInt = 0
			if (srcBitmapMask != null) {
				val maskX = getFloat("mask_x", args, 0f)
				val maskY = getFloat("mask_y", args, 0f)
				val maskScale = getFloat("mask_scale", args, 1f)
				val maskAngle = getFloat("mask_angle", args, 0f)
				val invertArea = if (getBoolean("invert_area", args, false)) 1 else 0

				val maskAspect = srcBitmapMask.width.toFloat() / srcBitmapMask.height.toFloat()
				val tr = getFitTransform(maskAspect, dstAspect, maskX, maskY, maskScale, maskAngle)
				program.addTexture(8, srcBitmapMask, tr.array)

				program.add("u_InvertArea", 10, if (invertArea == 1) 0 else 1)
				val blendType = args["blend_type"]
				if (blendType != null) {
					val value = blendType.value
					// blend_type may be a name, which is mapped through MaskBlend.blendTypeToInt,
					// or an Int, which is used as is; any other value type gives 0.
					blendTypeInt = (value as? String)?.let {
						MaskBlend.blendTypeToInt(it)
					} ?: (value as? Int)
							?: 0
				}
			}
			program.add("u_AspectRatio", 21, dstAspect)
			if (srcBitmapMask == null) blendTypeInt = 0
			program.add("u_BlendType", 10, blendTypeInt)

			// Anti-aliasing is always off
			program.add("u_Antialias", 10, 0)

			// Mode 0 sends no locus transform; a nonzero mode picks the argument prefix, so mode 3
			// reads locus3_x, locus3_y, locus3_scale and locus3_angle.
			val locusMode = getInt("locus_mode", args, 0)
			program.add("u_LocusMode", 10, locusMode)
			if (locusMode != 0) {
				val pf = "locus${locusMode}_"
				val locusX = getFloat("${pf}x", args, 0f)
				val locusY = getFloat("${pf}y", args, 0f)
				val locusScale = getFloat("${pf}scale", args, 1f)
				val locusAngle = getFloat("${pf}angle", args, 0f)
				val j = getTransform(locusX, locusY, locusScale, locusAngle)
				// Modes 4 to 8 send the transform as built, and every other nonzero mode sends its
				// inverse.
				val t = if (locusMode == 4 || locusMode == 5 || locusMode == 6 || locusMode == 7 || locusMode == 8) j else inverse(j)
				program.add("u_LocusTransform", 33, t.array)
			}

			// Runs after the base uniforms are set, so the subclass adds its uniforms on top of
			// them.
			completeProgram(program, args, dstWidth * 1f, dstHeight * 1f, evalContext)
			if (LOG) timer!!.start("ImageGeomTransformGL:runProgram")
			// Tiles are 512 when more than 2000 ms have passed since the last FluidSelector value
			// change, and 256 within that window.
			val tileSize = if (System.currentTimeMillis() - FluidSelector.timeOfLastValueChange > 2000) 512 else 256
			val result = GLFrameBufferWorker.runProgram(
				evalContext.task, hashCode().toString(), program,
				dstWidth, dstHeight, tileSize, 1,
			)
			if (LOG) timer!!.reset()
			if (LOG) timer!!.dump(TAG)
			// Cancellation and EvalException are rethrown as they are; any other throwable is
			// replaced by a new EvalException that carries none of its detail.
			if (result.throwable != null) {
				if (result.throwable is CancelledException) throw result.throwable as CancelledException
				if (result.throwable is EvalException) throw result.throwable as EvalException
				throw EvalException()
			}
			bitmapSrc = result.bitmap
			passHandler.endPass(args)
		}

		// A null result from postProcess becomes an EvalException, so eval never returns null.
		val bitmapDst = postProcess(progressProxy, bitmapSrc, args, evalContext)
		if (bitmapDst == null) throw EvalException()
		return bitmapDst
	}

	companion object {
		init {
			// it.strings[0] names the per-pixel function. Its colour at v_OutCoordinate goes through
			// blend before it is written.
			GLUtilities.addInclude("mainPerPixel") {
				"\nvoid main() {\n    vec4 outc;\n    outc = ${it.strings[0]}(v_OutCoordinate);\n    gl_FragColor = blend(outc, v_OutCoordinate);\n}"
			}
		}

		// Calling this loads the class so that the include above gets registered
		fun initialize() {}
	}
}
