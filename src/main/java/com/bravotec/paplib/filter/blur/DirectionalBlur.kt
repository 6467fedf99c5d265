/*
 * Sets up a GL image filter that runs the "blur_directional" program over a source filter, with
 * intensity as its only uniform. create stores the source, a model position of 0,0, a scale of 1
 * and an angle of 0. completeProgram reads intensity back from the args at evaluation.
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

class DirectionalBlur : ImageGeomTransformGL() {

	companion object {

		@JvmStatic
		fun create(source : Filter, intensity : Float) : Filter {
			val filter = DirectionalBlur()
			filter.setArg("source", source)
			filter.setArg("model_x", 0.0f)
			filter.setArg("model_y", 0.0f)
			filter.setArg("model_scale", 1.0f)
			filter.setArg("model_angle", 0.0f)
			filter.setArg("intensity", intensity)
			return filter
		}

		val TAG = DirectionalBlur::class.java.toString()
		/**
		 * Created once per class load. getProgramUid returns it whatever the args, so all
		 * instances share one program id.
		 */
		internal var uid = GLUtilities.generateUid()
	}

	@Throws(EvalException::class)
	override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
		// When no intensity arg is present, 0.0f is sent.
		program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
	}

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		return uid
	}

	override fun getProgramFileName(): String {
		return "blur_directional"
	}

	override fun copy(): Filter {
		// copy sets no args itself, so copyChildren is the only step that fills the new instance.
		val filter: Filter = DirectionalBlur()
		copyChildren(filter)
		return filter
	}

	override fun getName(): String {
		// This name differs from the program file name, "blur_directional".
		return "blur_directional_gl"
	}

	override fun isIntensityBlendable(): Boolean {
		return true
	}
}
