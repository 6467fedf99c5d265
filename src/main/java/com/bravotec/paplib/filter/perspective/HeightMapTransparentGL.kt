/*
 * Configures a translucent height-map render. create fills a new instance with argument values,
 * and completeProgram reads them back with per-argument fallbacks. It uploads intensity,
 * dampening, and the model transform with its inverse as shader uniforms. Only the model position,
 * scale and rotation arguments feed the matrix; the view_ values set in create are not read in
 * this method.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

// Height map that renders a translucent surface

class HeightMapTransparentGL : ImageGeomTransformGL() {
	companion object {
		internal var uid = GLUtilities.generateUid()
		val TAG = HeightMapTransparentGL::class.java.toString()

		@JvmStatic
		fun create(source: Filter, rx: Float, ry: Float, scale: Float, intensity: Float, dampening: Float): Filter {
			return HeightMapTransparentGL().apply {
				setArg("source", source)
				setArg("model_scale", Constant(1f))
				setArg("rotation_x", Constant(rx))
				setArg("rotation_y", Constant(ry))
				setArg("rotation_z", Constant(0f))
				setArg("model_x", Constant(0f))
				setArg("model_y", Constant(0f))
				setArg("view_scale", Constant(scale))
				setArg("view_x", Constant(0f))
				setArg("view_y", Constant(0f))
				setArg("view_angle", Constant(0f))
				setArg("intensity", Constant(intensity))
				setArg("dampening", dampening)
			}
		}
	}

	override fun isIntensityBlendable(): Boolean = true

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		return uid
	}

	override fun getProgramFileName(): String = "perspective_continuous_height_map_transparent"

	override fun getName(): String = "planar_height_map"

	override fun supplyInverseModelTransform(): Boolean {
		return true
	}

	override fun copy(): Filter {
		val kernel = HeightMapTransparentGL()
		copyChildren(kernel)
		return kernel
	}

	@Throws(EvalException::class)
	override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
	                             outWidth: Float, outHeight: Float, evalContext: EvalContext) {
		program.add("u_Intensity", 21,
				getFloat("intensity", args, defaultIntensity))
		program.add("u_Dampening", 21,
				getFloat("dampening", args, 0f))

		val modelX = getFloat("model_x", args, 0f)
		val modelY = getFloat("model_y", args, 0f)
		val modelXAngle = getFloat("rotation_x", args, 0f)
		val modelYAngle = getFloat("rotation_y", args, 0f)
		val modelZoom = getFloat("model_scale", args, 1f)
		val modelAngle = getFloat("model_angle", args, 0f)

		val modelTransform = Matrix4f()
		// Matrix4f calls post-multiply, so the result is translation times the y rotation times
		// the x rotation. Rotation arguments are scaled by 60 degrees per unit, so ry of -1 gives
		// +60 degrees about x after the sign flip.
		modelTransform.translate(modelX, modelY, -modelZoom)
		modelTransform.rotate(modelXAngle * 60f, 0f, 1f, 0f)
		modelTransform.rotate(-modelYAngle * 60f, 1f, 0f, 0f)

		val inverseModelTransform = Matrix4f(modelTransform.array)
		// The inversion runs in place on a copy, because the original matrix is still needed for
		// u_Model3DTransform.
		inverseModelTransform.inverse()

		program.add("u_Model3DTransform", 34, modelTransform.array)
		if (supplyInverseModelTransform()) {
			program.add("u_InverseModel3DTransform", 34,
					inverseModelTransform.array)
		}
	}

}
