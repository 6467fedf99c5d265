/*
 * Sets up a GL image filter that runs the "blur_vignetted_axial" program over a source filter,
 * with intensity and dampening as float uniforms. create stores the source, a model position of
 * 0,0, a model scale of 0.7 and the two strengths as args. completeProgram reads the two strengths
 * back from those args at evaluation.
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

class AxialBlur : ImageGeomTransformGL() {

	companion object {

		@JvmStatic
		fun create(source : Filter, intensity : Float, dampening : Float) : Filter {
			val filter = AxialBlur()
			filter.setArg("source", source)
			filter.setArg("model_x", 0.0f)
			filter.setArg("model_y", 0.0f)
			filter.setArg("model_scale", 0.7f)
			filter.setArg("intensity", intensity)
			filter.setArg("dampening", dampening)
			return filter
		}

		val TAG = AxialBlur::class.java.toString()
		/**
		 * Generated once, when the companion object initialises. getProgramUid returns it for any
		 * args, so every AxialBlur instance reports the same program id.
		 */
		internal var uid = GLUtilities.generateUid()
	}

	override fun supplyInverseModelTransform(): Boolean {
		// Of the blur filters in this package, only this one overrides this method to report true.
		return true
	}

	@Throws(EvalException::class)
	override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
		// A missing arg falls back to 0.0f. For example, a filter built without create sends 0 for
		// both intensity and dampening.
		program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
		program.add("u_Dampening", 21, getFloat("dampening", args, 0.0f))
	}

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		return uid
	}

	override fun getProgramFileName(): String {
		return "blur_vignetted_axial"
	}

	override fun copy(): Filter {
		// copy sets no args itself, so copyChildren is the only step that fills the new filter.
		val filter: Filter = AxialBlur()
		copyChildren(filter)
		return filter
	}

	override fun getName(): String {
		return "axial_blur"
	}

	override fun isIntensityBlendable(): Boolean {
		return true
	}
}
