/*
 * Configures a GL filter that lights a height map as a solid surface under a perspective model
 * transform, by turning the filter's named arguments into shader uniforms. completeProgram gets
 * the arguments and output size and adds, in order, intensity and colour scheme, two optional
 * textures with aspect-fitting transforms, a model matrix and its inverse, a light transform built
 * from two angles and a distance, two colours and four shading scalars. getProgramUid gives one id
 * for every instance whatever the arguments, and create builds a filter with every argument
 * preset.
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
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.jvm.JvmStatic

class HeightMapLightingSolidGL : ImageGeomTransformGL() {
    override fun getName(): String = "solid_planar_height_map_lighting"

    override fun isIntensityBlendable(): Boolean = true

    override fun getTileSize(): Int = 256

    override fun getProgramFileName(): String {
        return "perspective_continuous_solid_height_map_lighting"
    }

    /**
     * Ignores args and returns the companion's uid, so all instances share one program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float, evalContext: EvalContext
    ) {
        // A missing intensity falls back to defaultIntensity.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, defaultIntensity))
        program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0f))

        // Texture 1
        var texBitmap = Filter.getBitmap("source2", args, null)
        // Texture unit 1 gets source2 with a transform that fits its aspect ratio to the output's;
        // a 200x100 bitmap gives 2.0, compared with 1.0 for a 400x400 output.
        if (texBitmap != null) {
            val texAspectRatio = texBitmap.width.toFloat() / texBitmap.height.toFloat()
            val outAspectRatio = outWidth / outHeight
            val transform =
                ImageTransformGL.getFitTransform(texAspectRatio, outAspectRatio, 0f, 0f, 1f, 0f)
            program.addTexture(1, texBitmap, transform.array)
        } else {
            // Without source2, u_Tex1Transform is still set, to nine zeros.
            program.add(
                "u_Tex1Transform", 33,
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            )
        }

        // Texture 2
        texBitmap = Filter.getBitmap("source3", args, null)
        // Same steps for source3, on texture unit 2 and u_Tex2Transform.
        if (texBitmap != null) {
            val texAspectRatio = texBitmap.width.toFloat() / texBitmap.height.toFloat()
            val outAspectRatio = outWidth / outHeight
            val transform =
                ImageTransformGL.getFitTransform(texAspectRatio, outAspectRatio, 0f, 0f, 1f, 0f)
            program.addTexture(2, texBitmap, transform.array)
        } else {
            program.add(
                "u_Tex2Transform", 33,
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            )
        }

        // Model
        val modelX = Filter.getFloat("model_x", args, 0f)
        val modelY = Filter.getFloat("model_y", args, 0f)
        val modelRotX = Filter.getFloat("rotation_x", args, 0f)
        val modelRotY = Filter.getFloat("rotation_y", args, 0f)
        val scale = Filter.getFloat("model_scale", args, 1.0f)
        val modelRotZ = Filter.getFloat("model_angle", args, 0f)

        val model = Matrix4f()
        // Matrix4f calls multiply onto the right, so this translation acts on points after the
        // rotations: the model moves by model_x and model_y and back by model_scale along z, which
        // is -1 for the default 1.0.
        model.translate(modelX, modelY, -scale)

        // Rotation arguments scaled to degrees
        val thetaX = modelRotX * 60.0f
        val thetaY = -modelRotY * 60.0f

        // Apply rotate then translate
        model.rotate(thetaX, 0f, 1f, 0f)
        // Being called last, the X rotation acts on points before the Y rotation.
        model.rotate(thetaY, 1f, 0f, 0f)

        // The inverse is computed in a separate matrix built from model's values; a translation
        // times rotations always has an inverse.
        val modelInverse = Matrix4f(model.array)
        modelInverse.inverse()

        program.add("u_Model3DTransform", 34, model.array)
        // The class is final and supplyInverseModelTransform returns true, so the inverse is
        // always sent.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, modelInverse.array)
        }

        // Lights
        program.add("u_Shadows", 21, Filter.getFloat("shadows", args, 0f))

        // Defaults to 10 and is used both as a uniform and as the light's translation below.
        val lsDistance = Filter.getFloat("light_source_distance", args, 10f)
        program.add("u_LSDistance", 21, lsDistance)

        val lightSourceAngleX = Filter.getFloat("light_source_angle_x", args, 0.0f)
        val lightSourceAngleY = Filter.getFloat("light_source_angle_y", args, 0.0f)

        val lightSourceTransform = Matrix4f()
        // The light angles are radians converted to degrees for rotate: 0.4, as create sets, gives
        // 180*0.4/π ≈ 22.9 degrees.
        lightSourceTransform.rotate(180.0f * lightSourceAngleY / Math.PI.toFloat(), 0.0f, 1.0f, 0.0f)
        lightSourceTransform.rotate(180.0f * lightSourceAngleX / Math.PI.toFloat(), 1.0f, 0.0f, 0.0f)
        // Added last, this translation acts on points first, so the light's origin sits lsDistance
        // along z before being tilted about X and turned about Y.
        lightSourceTransform.translate(0.0f, 0.0f, lsDistance)
        program.add("u_LightSourceTransform", 34, lightSourceTransform.array)

        // Light color 1
        var color = Filter.getInt("color1", args, Color.GRAY)
        // colorToFloat4 turns the packed colour into four floats; both colours fall back to gray
        // when missing.
        program.add("u_AmbientColor", 24, color.colorToFloat4())

        // Light color 2
        color = Filter.getInt("color2", args, Color.GRAY)
        program.add("u_SourceColor", 24, color.colorToFloat4())

        // gamma, specular and normal_smoothing default to 0, surface_smoothness to 100.
        program.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0f))
        program.add("u_Specular", 21, Filter.getFloat("specular", args, 0.0f))
        program.add(
            "u_SurfaceSmoothness",
            21,
            Filter.getFloat("surface_smoothness", args, 100.0f)
        )
        program.add(
            "u_NormalSmoothing",
            21,
            Filter.getFloat("normal_smoothing", args, 0.0f)
        )
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    /**
     * Creates a new instance and hands it to copyChildren before returning it.
     */
    override fun copy(): Filter {
        val filter = HeightMapLightingSolidGL()
        copyChildren(filter)
        return filter
    }

    companion object {

        val TAG = HeightMapLightingSolidGL::class.java.toString()
        /**
         * Set once when the companion is initialised and returned by getProgramUid for every
         * instance.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(
            source: Filter,
            rx: Float,
            ry: Float,
            scale: Float,
            intensity: Float
        ): Filter {
            // rx and ry feed rotation_x and rotation_y, scale goes to view_scale while model_scale
            // stays 1.0, and the light sits 10 units away at 0.4 radians on both axes with shadows
            // at 90.
            val filter = HeightMapLightingSolidGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(1.0f))
            filter.setArg("rotation_x", Constant(rx))
            filter.setArg("rotation_y", Constant(ry))
            filter.setArg("rotation_z", Constant(0.0f))
            filter.setArg("model_x", Constant(0.0f))
            filter.setArg("model_y", Constant(0.0f))
            filter.setArg("view_scale", Constant(scale))
            filter.setArg("view_x", Constant(0.0f))
            filter.setArg("view_y", Constant(0.0f))
            filter.setArg("view_angle", Constant(0.0f))
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("color_scheme", Constant(0.0f))
            filter.setArg("color1", Color.GRAY)
            // color2 is black here, while completeProgram falls back to gray when it is missing.
            filter.setArg("color2", Color.BLACK)
            filter.setArg("gamma", 0.0f)
            filter.setArg("specular", 0.0f)
            filter.setArg("surface_smoothness", 100.0f)
            filter.setArg("normal_smoothing", 0.0f)
            filter.setArg("shadows", 90.0f)
            filter.setArg("light_source_distance", 10.0f)
            filter.setArg("light_source_angle_x", 0.4f)
            filter.setArg("light_source_angle_y", 0.4f)
            return filter
        }
    }
}
