/*
 * Sets up a GL image filter that runs the "blur_quasi_gaussian_vdebug" program, with intensity as
 * a uniform. create, the uid and the intensity handling mirror GaussianBlurTwoPass. This class
 * overrides no pass handler and keeps a single program id. Its getName returns the same string as
 * GaussianBlurTwoPass.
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

class GaussianBlurTwoPassDebug : ImageGeomTransformGL() {

	companion object {
		@JvmStatic
		fun create(source : Filter, intensity : Float) : Filter {
			val blur = GaussianBlurTwoPassDebug()
			blur.setArg("source", source)
			blur.setArg("intensity", intensity)
			return blur
		}

		val TAG = GaussianBlurTwoPassDebug::class.java.toString()
		/**
		 * Generated once per class load and returned for any args, so every instance shares it.
		 */
		internal var uid = GLUtilities.generateUid()
	}

	@Throws(EvalException::class)
	override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
		// A missing intensity arg is sent as 0.0f.
		program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
	}

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		return uid
	}

	override fun getProgramFileName(): String {
		return "blur_quasi_gaussian_vdebug"
	}

	override fun copy(): Filter {
		// copyChildren is the only step that fills the copy.
		val filter: Filter = GaussianBlurTwoPassDebug()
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
