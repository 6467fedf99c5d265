/*
 * Runs a quasi-Gaussian blur as two GL passes: the vertical shader source and then the horizontal
 * one, each loaded as a raw resource under its own program id. An anonymous pass handler reads the
 * current pass number and picks the matching id and source. Its passReady decides whether each
 * pass runs. The intensity read on pass 0 is cached in the handler and reused on pass 1.
 * completeProgram sends that intensity as a uniform.
 */
package com.bravotec.paplib.filter.blur

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.io.IOException
import java.util.HashMap

class GaussianBlurTwoPass : ImageGeomTransformGL() {

	companion object {
		@JvmStatic
		fun create(source : Filter, intensity : Float) : Filter {
			val blur = GaussianBlurTwoPass()
			blur.setArg("source", source)
			blur.setArg("intensity", intensity)
			return blur
		}

		val TAG = GaussianBlurTwoPass::class.java.toString()
		internal var uid = GLUtilities.generateUid()
		/**
		 * A second id, separate from uid, so that the horizontal program does not share the
		 * vertical program's id.
		 */
		internal var uid2 = GLUtilities.generateUid()
	}

	@Throws(EvalException::class)
	override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
		program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
	}

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		// This matches the id the pass handler returns for pass 0.
		return uid
	}

	override fun getProgramFileName(): String {
		return "blur_quasi_gaussian_v"
	}

	// Pass 0 runs the vertical shader, pass 1 the horizontal one; skipped entirely at zero intensity.
	override fun getPassHandler(): ImageTransformGL.MultiPassHandler {
		return object : ImageTransformGL.MultiPassHandler() {
			/**
			 * Set by passReady on pass 0 and reused unchanged on pass 1, without reading the args
			 * again.
			 */
			var intensity = 0.0f

			override fun getProgramUid(args: HashMap<String, Value>): Long {
				return if (pass == 0) GaussianBlurTwoPass.uid else GaussianBlurTwoPass.uid2
			}

			override fun getProgramString(args: HashMap<String, Value>, evalContext: EvalContext): String {
				// The resource id is looked up by name in the app's own package each time the
				// source is requested.
				val iStream = if (pass == 0) evalContext.context.resources.openRawResource(evalContext.context.resources.getIdentifier("blur_quasi_gaussian_v", "raw", evalContext.context.packageName)) else evalContext.context.resources.openRawResource(evalContext.context.resources.getIdentifier("blur_quasi_gaussian_h", "raw", evalContext.context.packageName))
				try {
					return GLUtilities.getCodeFromInputStream(iStream, evalContext)
				} catch (e: IOException) {
					// The IOException is rethrown unchecked with the filter's name, and the
					// original exception is not attached as the cause.
					throw RuntimeException("Could not load shader program for " + this@GaussianBlurTwoPass.getName())
				}

			}

			@Throws(EvalException::class)
			override fun passReady(args: HashMap<String, Value>): Boolean {
				// As a trace: with intensity 0.5, passes 0 and 1 return true and pass 2 returns
				// false. With intensity 0 or a missing arg, pass 0 returns false.
				if (pass == 0) intensity = getFloat("intensity", args, 0.0f)
				if (intensity == 0.0f) return false
				return pass <= 1
			}
		}
	}

	override fun copy(): Filter {
		val filter: Filter = GaussianBlurTwoPass()
		copyChildren(filter)
		return filter
	}

	override fun getName(): String {
		return "blur_quasi_gaussian_2pass"
	}

	override fun isIntensityBlendable(): Boolean {
		return true
	}
}
