/*
 * Drives the perspective_continuous_height_map_lighting_test2 shader with the lit height-map
 * uniforms. completeProgram uploads intensity, color scheme, the model matrix and its inverse, the
 * light-source matrix, and the color, gamma, specular, smoothness and shadow values. Unlike
 * HeightMapLightingGL, it binds no source2 or source3 textures and sets no texture transforms. Its
 * create starts shadows at 0. getProgramUid returns this class's own companion uid.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.math.PI

class HeightMapLightingGLTest2 : ImageGeomTransformGL() {

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun getProgramFileName() = "perspective_continuous_height_map_lighting_test2"

    /**
     * This is the same name string as HeightMapLightingGL; only the program file name and uid
     * separate the two classes.
     */
    override fun getName() = "planar_height_map_lighting"

    override fun getTileSize() = 256

    override fun isIntensityBlendable() = true

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val filter = HeightMapLightingGLTest2()
        copyChildren(filter)
        return filter
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext) {
        // filter args
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, defaultIntensity))
        program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0f))

        // Navigation transform
        // this transform is applied to local coordinates in [-1,1] with z pointing
        // into the screen. Center of view axis is along z. x points right
        // y points up
        val x = Filter.getFloat("model_x", args, 0f)
        val y = Filter.getFloat("model_y", args, 0f)
        val rotX = Filter.getFloat("rotation_x", args, 0f)
        val rotY = Filter.getFloat("rotation_y", args, 0f)
        // generate a Model3DTransform Matrix
        val scale = Filter.getFloat("model_scale", args, 1f)
        val angle = Filter.getFloat("model_angle", args, 0f)
        // Each Matrix4f call post-multiplies, giving m = T(x, y, -scale) · Ry(rotation_x·60°) ·
        // Rx(-rotation_y·60°). For example, rotation_y = 0.5 is a -30° turn about x.
        val m = Matrix4f()
        // ZZZ not taking angle into account for now
        m.translate(x,y,-scale)
        // these matrix calls multiply pre or post? seems to matter less for rotations...
        m.rotate(rotX * 60f,0f,1f,0f)
        m.rotate(-rotY * 60f,1f,0f,0f)
        // m2 gets its own copy of m's array, so inverse() changes only m2. A rotation plus
        // translation always has an inverse.
        val m2 = Matrix4f(m.array)
        m2.inverse()
        program.add("u_Model3DTransform", 34, m.array)
        // Always true in this final class, so the inverse is uploaded on every call.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, m2.array)
        }

        // LIGHTING PART
        // shadows
        program.add("u_Shadows", 21, Filter.getFloat("shadows", args, 0f))

        // the light source position
        val sourceDistance = Filter.getFloat("light_source_distance", args, 10f)
        program.add("u_LSDistance", 21, sourceDistance)
        val excentricity_x = Filter.getFloat("light_source_angle_x", args, 0f)
        val excentricity_y = Filter.getFloat("light_source_angle_y", args, 0f)
        // mLS = Ry · Rx · T(0, 0, distance), so the light point starts distance along +z, is
        // tilted about x, then about y. With angles of 0.4 rad (about 22.9°) and distance 10, it
        // ends 10 units from the origin.
        val mLS = Matrix4f()
        // light source angles are in radians, Matrix4f.rotate takes degrees
        mLS.rotate(excentricity_y * 180f / PI.toFloat(), 0f, 1f, 0f)
        mLS.rotate(excentricity_x * 180f / PI.toFloat(), 1f, 0f, 0f)
        mLS.translate(0f,0f,sourceDistance) // translate first, then rotate
        program.add("u_LightSourceTransform", 34, mLS.array)

        // ambient and source colors and gamma
        program.add("u_AmbientColor", 24,
            colorToFloat4(Filter.getInt("color1", args, 0xFF888888.toInt())))
        program.add("u_SourceColor", 24,
            colorToFloat4(Filter.getInt("color2", args, 0xFF888888.toInt())))
        program.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0f))
        program.add("u_Specular", 21, Filter.getFloat("specular", args, 0f))
        program.add("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100f))
        program.add("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0f))
    }

    companion object {
        /**
         * Create a new instance
         */
        @JvmStatic
        fun create(source: Filter?, rx: Float, ry: Float,
                   scale: Float, intensity: Float): Filter {
            val filter = HeightMapLightingGLTest2()

            filter.setArg("source", source)
            // model
            filter.setArg("model_scale", Constant(1f))
            filter.setArg("rotation_x", Constant(rx))
            filter.setArg("rotation_y", Constant(ry))
            filter.setArg("rotation_z", Constant(0f))
            filter.setArg("model_x", Constant(0f))
            filter.setArg("model_y", Constant(0f))
            // view
            filter.setArg("view_scale", Constant(scale))
            filter.setArg("view_x", Constant(0f))
            filter.setArg("view_y", Constant(0f))
            filter.setArg("view_angle", Constant(0f))
            // mapping
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("color_scheme", Constant(0f))
            // lighting
            filter.setArg("color1", 0xFF888888.toInt()) // ambient color
            filter.setArg("color2", 0xFF000000.toInt()) // source color
            filter.setArg("gamma", 0.0f)
            filter.setArg("specular", 0.0f)
            filter.setArg("surface_smoothness", 100f)
            filter.setArg("normal_smoothing", 0f)
            // shadows starts at 0, the same as completeProgram's default, unlike the 90 in
            // HeightMapLightingGL.create.
            filter.setArg("shadows", 0f)
            filter.setArg("light_source_distance", 10f)
            filter.setArg("light_source_angle_x", 0.4f)
            filter.setArg("light_source_angle_y", 0.4f)
            return filter
        }

        /**
         * Created once with the companion and shared by every instance through getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = HeightMapLightingGLTest2::class.java.toString()
    }
}
