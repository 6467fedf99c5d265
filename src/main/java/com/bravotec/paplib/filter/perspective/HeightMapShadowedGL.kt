/*
 * Configures a shadow-casting height-map render. create fills a new instance with argument values.
 * completeProgram later reads those arguments back through getFloat and getBitmap, each with its
 * own fallback, and uploads them as shader uniforms. The model transform is built from translation
 * and rotation arguments and sent together with its inverse, and a light transform places a light
 * source at a set distance in a direction given by two angles. An optional source2 bitmap goes to
 * texture unit 1; when it is missing, a zeroed matrix is sent under u_Tex1Transform instead.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.PI

class HeightMapShadowedGL : ImageGeomTransformGL() {
	companion object {
		internal var uid = GLUtilities.generateUid()
		val TAG = HeightMapShadowedGL::class.java.toString()

		@JvmStatic
		fun create(source: Filter, rx: Float, ry: Float, scale: Float, intensity: Float): Filter {
			return HeightMapShadowedGL().apply {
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
				setArg("color_scheme", Constant(0f))
				setArg("shadows", 50f)
				setArg("light_source_distance", 10f)
				setArg("light_source_angle_x", 0.4f)
				setArg("light_source_angle_y", 0.4f)
			}
		}
	}

	override fun isIntensityBlendable(): Boolean = true

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		return uid
	}

	override fun getProgramFileName(): String = "perspective_continuous_height_map_shadowed"

	override fun getName(): String = "planar_height_map_shadowed"

	override fun supplyInverseModelTransform(): Boolean {
		return true
	}

	override fun copy(): Filter {
		val kernel = HeightMapShadowedGL()
		copyChildren(kernel)
		return kernel
	}

	@Throws(EvalException::class)
	override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
	                             outWidth: Float, outHeight: Float, evalContext: EvalContext) {
		program.add("u_Intensity", 21,
				getFloat("intensity", args, defaultIntensity))
		program.add("u_ColorScheme", 21,
				getFloat("color_scheme", args, 0f))

		getBitmap("source2", args, null)?.let {
			val bmAspectRatio = it.width.toFloat() / it.height.toFloat()
			// The fit transform compares the bitmap and output aspect ratios; a 1200x800 bitmap,
			// for example, gives 1.5 against the output width divided by height.
			val transform = ImageTransformGL.getFitTransform(bmAspectRatio, outWidth / outHeight, 0f, 0f, 1f, 0f)
			program.addTexture(1, it, transform.array)
		} ?: run {
			program.add("u_Tex1Transform", 33,
					floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
		}

		val modelX = getFloat("model_x", args, 0f)
		val modelY = getFloat("model_y", args, 0f)
		val modelXAngle = getFloat("rotation_x", args, 0f)
		val modelYAngle = getFloat("rotation_y", args, 0f)
		val modelZoom = getFloat("model_scale", args, 1f)
		val modelAngle = getFloat("model_angle", args, 0f)

		val modelTransform = Matrix4f()
		// Matrix4f calls post-multiply, so this composes as translation·Ry·Rx: the model is
		// rotated first and then moved. model_scale pushes it along negative z, so a larger value
		// moves it farther away.
		modelTransform.translate(modelX, modelY, -modelZoom)
		// rotation_x turns about the y axis and is scaled by 60, so 0.5 becomes 30 degrees;
		// rotation_y turns about x with its sign flipped.
		modelTransform.rotate(modelXAngle * 60f, 0f, 1f, 0f)
		modelTransform.rotate(-modelYAngle * 60f, 1f, 0f, 0f)

		// The array is copied before inverting in place, so modelTransform itself stays unchanged
		// for u_Model3DTransform.
		val inverseModelTransform = Matrix4f(modelTransform.array)
		inverseModelTransform.inverse()

		program.add("u_Model3DTransform", 34, modelTransform.array)
		if (supplyInverseModelTransform()) {
			program.add("u_InverseModel3DTransform", 34,
					inverseModelTransform.array)
		}

		program.add("u_Shadows", 21,
				getFloat("shadows", args, 0f))

		val lightSourceDistance = getFloat("light_source_distance", args, 10f)
		program.add("u_LSDistance", 21, lightSourceDistance)

		val lightSourceAngleX = getFloat("light_source_angle_x", args, 0f)
		val lightSourceAngleY = getFloat("light_source_angle_y", args, 0f)

		// Light source angles are in radians, Matrix4f.rotate expects degrees
		val lightTransform = Matrix4f()
		lightTransform.rotate(lightSourceAngleY * 180f / PI.toFloat(), 0f, 1f, 0f)
		lightTransform.rotate(lightSourceAngleX * 180f / PI.toFloat(), 1f, 0f, 0f)
		// Translating after both rotations puts the light at lightSourceDistance along the rotated
		// z axis; the default 0.4 radians becomes about 22.9 degrees per rotation.
		lightTransform.translate(0f, 0f, lightSourceDistance)

		program.add("u_LightSourceTransform", 34,
				lightTransform.array)
	}

}
