/*
 * Blurs the source bitmap in a single pass, using a shader loaded from the "blur_quasi_gaussian2"
 * program file, at the source's own size. There is no preProcess and no pass loop: eval sets the
 * uniforms for output size, view transform, fitted source texture, aspect and intensity itself,
 * then runs the program tiled on the GL worker. Errors are mapped as in the per-pixel base class,
 * and postProcess gives the returned bitmap. All instances share the companion's single program
 * uid, and create builds an instance wired to a source and an intensity.
 */
package com.bravotec.paplib.filter.blur

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import com.bravotec.paplib.engine.CancelledException
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.Log
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import app.render2.TaskTimer
import com.bravotec.gui.FluidSelector

class GaussianBlurOnePass2 : ImageTransformGL() {
	override fun getName(): String = "quasi_gaussian_blur_1pass"
	override fun isBlendable() = true
	override fun isIntensityBlendable() = false

	override fun getProgramFileName(): String = "blur_quasi_gaussian2"
	/**
	 * Returns the shared companion uid for every instance and every set of arguments.
	 */
	override fun getProgramUid(args: HashMap<String, Value>) = uid
	/**
	 * Base tile size, which eval halves within 2000 ms of the last value change.
	 */
	val tileSize: Int get() = 512

	override fun completeProgram(
		program: GLFrameBufferWorker.DefaultProgram,
		args: HashMap<String, Value>, dstWidth: Float, dstHeight: Float, evalContext: EvalContext,
	) {
		TODO("not implemented")
	}

	override fun copy(): Filter {
		// The copy is a fresh instance that is passed to copyChildren before it is returned.
		val fi = GaussianBlurOnePass2()
		copyChildren(fi)
		return fi
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	override fun eval(
		progressProxy: Task?,
		bitmapSrc: Bitmap?,
		srcWidth: Float, srcHeight: Float, args: HashMap<String, Value>,
		sha1sig: String, evalContext: EvalContext,
	): Bitmap {
		if (LOG) Log.d(TAG, "GLTIME --------------------------------")
		val timer = if (LOG) TaskTimer("ImageGeomTransformGL:prep") else null
		if (LOG) timer!!.indent = "GLTIME "

		GLFrameBufferWorker.start(evalContext.context)

		val program = GLFrameBufferWorker.DefaultProgram { getProgramStringFromFile(evalContext, getProgramFileName()) }
		program.setUid(uid)

		// The output matches the source size; with no source it is -1 by -1 and the aspect is 1.0.
		val dstWidth = bitmapSrc?.width ?: -1
		val dstHeight = bitmapSrc?.height ?: -1
		val dstAspect = dstWidth.toFloat() / dstHeight.toFloat()
		program.add("u_outDim", 22, floatArrayOf(dstWidth.toFloat(), dstHeight.toFloat()))

		// ViewTransform
		val viewX = getFloat("view_x", args, 0f)
		val viewY = getFloat("view_y", args, 0f)
		val viewScale = getFloat("view_scale", args, 1f)
		val viewAngle = getFloat("view_angle", args, 0f)
		val j = ImageTransformGL.getTransform(viewX, viewY, viewScale, viewAngle)
		// The view transform is sent as built and is never inverted.
		val t = j
		program.add("u_ViewTransform", 33, t.array)

		if (bitmapSrc != null) {
			run {
				// The source and output aspects are equal here, so the fit applies only the tex_x,
				// tex_y, tex_scale and tex_angle offsets; the defaults give no offset, unit scale
				// and zero angle.
				val tr = ImageTransformGL.getFitTransform(
					dstAspect,
					dstAspect,
					getFloat("tex_x", args, 0f),
					getFloat("tex_y", args, 0f),
					getFloat("tex_scale", args, 1f),
					getFloat("tex_angle", args, 0f)
				)
				program.addTexture(0, bitmapSrc, tr.array)
			}
		}
		program.add("u_AspectRatio", 21, dstAspect)
		// Intensity is 0 when the argument is absent.
		val intensity = getFloat("intensity", args, 0f)
		program.add("u_Intensity", 21, intensity)

		if (LOG) timer!!.start("ImageGeomTransformGL:runProgram")
		// This gives 512 when more than 2000 ms have passed since the last value change, and 256
		// otherwise.
		val tileSize = if (System.currentTimeMillis() - FluidSelector.timeOfLastValueChange > 2000) tileSize else tileSize / 2
		val result =
			GLFrameBufferWorker.runProgram(evalContext.task, hashCode().toString(), program, dstWidth, dstHeight, tileSize, 1)
		if (LOG) timer!!.reset()
		if (LOG) timer!!.dump(TAG)
		// Cancellation and EvalException are rethrown as they are; anything else becomes a new
		// EvalException.
		if (result.throwable != null) {
			if (result.throwable is CancelledException) throw result.throwable as CancelledException
			if (result.throwable is EvalException) throw result.throwable as EvalException
			throw EvalException()
		}

		// The worker's bitmap goes straight to postProcess, and a null result is raised as an
		// EvalException.
		val bitmapDst = postProcess(progressProxy, result.bitmap, args, evalContext)
		if (bitmapDst == null) throw EvalException()
		return bitmapDst
	}


	companion object {
		val TAG = GaussianBlurOnePass::class.java.toString()

		@JvmStatic
		fun create(image: Filter, intensity: Float): Filter {
			val fi = GaussianBlurOnePass2()
			fi.setArg("source", image)
			fi.setArg("intensity", intensity)
			return fi
		}

		/**
		 * Generated once, when the companion is initialised, and used both by getProgramUid and by
		 * eval's setUid.
		 */
		internal var uid = GLUtilities.generateUid()
	}
}
