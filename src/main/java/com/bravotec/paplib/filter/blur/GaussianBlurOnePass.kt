/*
 * Sets up a GL image filter that applies the "blur_quasi_gaussian" program in one pass, with
 * intensity as its only uniform. Unlike the axial and directional blurs, create stores only the
 * source and the intensity, with no model position, scale or angle.
 */
package com.bravotec.paplib.filter.blur

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class GaussianBlurOnePass : ImageGeomTransformGL() {

	companion object {
		@JvmStatic
		fun create(source : Filter, intensity : Float) : Filter {
			val blur = GaussianBlurOnePass()
			blur.setArg("source", source)
			blur.setArg("intensity", intensity)
			return blur
		}

		val TAG = GaussianBlurOnePass::class.java.toString()
		/**
		 * Generated once per class load and returned for any args, so every instance reports the
		 * same program id.
		 */
		internal var uid = GLUtilities.generateUid()
	}

	@Throws(EvalException::class)
	override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
		// An absent intensity arg becomes 0.0f.
		program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
	}

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		return uid
	}

	override fun getProgramFileName(): String {
		return "blur_quasi_gaussian"
	}

	override fun copy(): Filter {
		// The new instance gets its state only through copyChildren.
		val filter: Filter = GaussianBlurOnePass()
		copyChildren(filter)
		return filter
	}

	override fun getName(): String {
		return "quasi_gaussian_blur_1pass"
	}

	override fun isIntensityBlendable(): Boolean {
		return true
	}
}
