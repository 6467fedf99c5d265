/*
 * Configures a triangle-surface height map drawn with a frame. create fills a new instance with
 * argument values, and completeProgram reads them back with per-argument fallbacks and uploads
 * them as shader uniforms. Two optional bitmaps, source2 and source3, go to texture units 1 and 2;
 * each is replaced by a zeroed matrix uniform when absent. The method also sends the model
 * transform and its inverse, a light transform built from radian angles, three colors, surface
 * settings, and a numeric background mode code.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Color
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.PI

/*
  Triangle surface height map rendered with a frame.
  source2 and source3 are optional extra textures.
 */
class HeightMapTriangleSurfaceTest1 : ImageGeomTransformGL() {
	companion object {
		internal var uid = GLUtilities.generateUid()
		val TAG = HeightMapTriangleSurfaceTest1::class.java.toString()

		@JvmStatic
		fun create(
				source: Filter,
				rx: Float,
				ry: Float,
				scale: Float,
				intensity: Float,
				count: Float
		): Filter {
			return HeightMapTriangleSurfaceTest1().apply {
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
				// count and the thickness of 6 set here override the fallback of 10 that each gets
				// when absent. color1 is not set, so it falls back to white.
				setArg("count", count)
				setArg("thickness", 6f)
				setArg("intensity", Constant(intensity))
				setArg("color_scheme", Constant(0f))
				setArg("specular", 0f)
				setArg("color2", Color.BLACK)
				setArg("color3", Color.GRAY)
				setArg("gamma", 0f)
				setArg("glow", 0f)
				// FIXED maps to background code 3 in completeProgram, replacing the DOUBLE_PLANE
				// fallback that would give 1.
				setArg("background_mode", Constants.FIXED)
			}
		}
	}

	override fun isIntensityBlendable(): Boolean = true

	override fun getProgramUid(args: HashMap<String, Value>): Long {
		return uid
	}

	override fun getTileSize(): Int {
		return 256
	}

	override fun getProgramFileName(): String = "perspective_height_map_triangle_surface_with_frame_test1"

	/**
	 * The name reuses the program file name, so renaming the shader file also changes this
	 * filter's name.
	 */
	override fun getName(): String = getProgramFileName()

	override fun supplyInverseModelTransform(): Boolean {
		return true
	}

	override fun supplyInverseViewTransform(): Boolean {
		return true
	}

	override fun copy(): Filter {
		val kernel = HeightMapTriangleSurfaceTest1()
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
			val transform = ImageTransformGL.getFitTransform(bmAspectRatio, outWidth / outHeight, 0f, 0f, 1f, 0f)
			program.addTexture(1, it, transform.array)
		} ?: run {
			program.add("u_Tex1Transform", 33,
					floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
		}

		// source3 follows the same path as source2 but on texture unit 2, with u_Tex2Transform
		// zeroed when it is missing.
		getBitmap("source3", args, null)?.let {
			val bmAspectRatio = it.width.toFloat() / it.height.toFloat()
			val transform = ImageTransformGL.getFitTransform(bmAspectRatio, outWidth / outHeight, 0f, 0f, 1f, 0f)
			program.addTexture(2, it, transform.array)
		} ?: run {
			program.add("u_Tex2Transform", 33,
					floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
		}

		val modelX = getFloat("model_x", args, 0f)
		val modelY = getFloat("model_y", args, 0f)
		val modelXAngle = getFloat("rotation_x", args, 0f)
		val modelYAngle = getFloat("rotation_y", args, 0f)
		val modelZoom = getFloat("model_scale", args, 1f)
		val modelAngle = getFloat("model_angle", args, 0f)

		val modelTransform = Matrix4f()
		// Post-multiplied: translation, then a rotation about y of 60 degrees per unit of
		// rotation_x, then a rotation about x by the negated rotation_y.
		modelTransform.translate(modelX, modelY, -modelZoom)
		modelTransform.rotate(modelXAngle * 60f, 0f, 1f, 0f)
		modelTransform.rotate(-modelYAngle * 60f, 1f, 0f, 0f)

		val inverseModelTransform = Matrix4f(modelTransform.array)
		inverseModelTransform.inverse()
		program.add("u_Model3DTransform", 34, modelTransform.array)
		if (supplyInverseModelTransform()) {
			program.add("u_InverseModel3DTransform", 34,
					inverseModelTransform.array)
		}

		program.add("u_Count", 21,
				getFloat("count", args, 10f))

		// shadows and the light arguments are not set in create, so they take fallbacks of 0, 10
		// and 0 unless supplied elsewhere.
		program.add("u_Shadows", 21,
				getFloat("shadows", args, 0f))

		val lightSourceDistance = getFloat("light_source_distance", args, 10f)
		program.add("u_LSDistance", 21, lightSourceDistance)

		val lightSourceAngleX = getFloat("light_source_angle_x", args, 0f)
		val lightSourceAngleY = getFloat("light_source_angle_y", args, 0f)

		// Light source angles are in radians, Matrix4f.rotate expects degrees
		val lightTransform = Matrix4f()
		// Rotating before translating places the light at light_source_distance along the rotated
		// z axis; an angle of 0.4 radians becomes about 22.9 degrees.
		lightTransform.rotate(lightSourceAngleY * 180f / PI.toFloat(), 0f, 1f, 0f)
		lightTransform.rotate(lightSourceAngleX * 180f / PI.toFloat(), 1f, 0f, 0f)
		lightTransform.translate(0f, 0f, lightSourceDistance)

		program.add("u_LightSourceTransform", 34,
				lightTransform.array)

		// Packed ARGB ints are converted by colorToFloat4 before upload; create supplies black and
		// gray for color2 and color3.
		program.add("u_Color1", 24,
				colorToFloat4(getInt("color1", args, Color.WHITE)))
		program.add("u_Color2", 24,
				colorToFloat4(getInt("color2", args, Color.WHITE)))
		program.add("u_Color3", 24,
				colorToFloat4(getInt("color3", args, Color.WHITE)))
		program.add("u_Glow", 21,
				getFloat("glow", args, 0f))
		program.add("u_Thickness", 21,
				getFloat("thickness", args, 10f))
		program.add("u_Gamma", 21,
				getFloat("gamma", args, 0f))
		program.add("u_Specular", 21,
				getFloat("specular", args, 0f))
		program.add("u_SurfaceSmoothness", 21,
				getFloat("surface_smoothness", args, 100f))
		program.add("u_NormalSmoothing", 21,
				getFloat("normal_smoothing", args, 0f))
		program.add("u_Reflectivity", 21,
				getFloat("reflectivity", args, 0f))

		// Unknown strings map to 0; an absent argument takes the DOUBLE_PLANE fallback and so
		// sends 1.
		program.add("u_BackgroundMode", 10,
				when (getString("background_mode", args, Constants.DOUBLE_PLANE)) {
					Constants.DOUBLE_PLANE -> 1
					Constants.BOX_MAP -> 2
					Constants.FIXED -> 3
					else -> 0
				})
	}

}
