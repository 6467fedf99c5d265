/*
 * Configures a lit height-map program drawn in perspective, with an optional image bound on
 * texture unit 2. completeProgram reads the arguments and uploads intensity and color scheme, then
 * the fitted texture, then the model matrix with its inverse. After those it uploads a
 * light-source matrix from two angles and a distance, ambient and source colors, and surface
 * parameters. create returns an instance whose lighting arguments are all preset, so it renders
 * with a tilted light even when the caller supplies only geometry.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * Height map generation based upon input image height value, perspective taken into account
 */
class HeightMapLightingGLTest1 : ImageGeomTransformGL() {

    override fun isIntensityBlendable() = true

    override fun getName() = "planar_height_map_lighting"

    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        val u_baseIntensity = getFloat("intensity", args, defaultIntensity)
        val u_colorScheme = getFloat("color_scheme", args, 0f)

        p.add("u_Intensity", 21, u_baseIntensity)
        p.add("u_ColorScheme", 21, u_colorScheme)

        // Map image
        val source3 = getBitmap("source3", args, null)
        // Only source3 is read, on unit 2; nothing is bound on unit 1. When the image is absent,
        // no transform is uploaded for it. Otherwise its aspect ratio is fitted to the output's
        // aspect ratio, for example 0.75 for a 600x800 image against 1.5 for a 1200x800 output.
        if (source3 != null) {
            val unit = 2
            val sourceAspect = source3.width.toFloat() / source3.height
            val outputAspect = outWidth / outHeight
            p.addTexture(unit, source3,
                    ImageTransformGL.getFitTransform(sourceAspect, outputAspect, 0f, 0f, 1f, 0f).array)
        }

        // Model rotations (component of perspective transform)
        val u_modelX = getFloat("model_x", args, 0f)
        val u_modelY = getFloat("model_y", args, 0f)
        val u_modelRotX = getFloat("rotation_x", args, 0f)
        val u_modelRotY = getFloat("rotation_y", args, 0f)

        val u_modelScale = getFloat("model_scale", args, 1f)
        val u_modelRotZ = getFloat("model_angle", args, 0f)

        // Each call post-multiplies, giving T·Ry·Rx. A point is rotated about X by -rotation_y·60
        // degrees, then about Y by rotation_x·60 degrees, then moved to (model_x, model_y,
        // -model_scale).
        val modelTransform = Matrix4f() // Default loadIdentity
        modelTransform.translate(u_modelX, u_modelY, -u_modelScale)
        modelTransform.rotate(u_modelRotX * 60f, 0f, 1f, 0f)
        modelTransform.rotate(-u_modelRotY * 60f, 1f, 0f, 0f)

        // The inverse is built from a copy so the forward matrix is not overwritten before upload.
        // Rotations and a translation always have an inverse.
        val inverseCopy = Matrix4f(modelTransform.array)
        inverseCopy.inverse()

        p.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform()) {
            p.add("u_InverseModel3DTransform", 34, inverseCopy.array)
        }

        val u_shadows = getFloat("shadows", args, 0f)
        val u_lsDist = getFloat("light_source_distance", args, 10f)
        val u_lsAngleX = getFloat("light_source_angle_x", args, 0f)
        val u_lsAngleY = getFloat("light_source_angle_y", args, 0f)

        p.add("u_Shadows", 21, u_shadows)
        p.add("u_LSDistance", 21, u_lsDist)

        // The angles are in radians and are turned into degrees for Matrix4f.rotate, so create's
        // 0.4 becomes about 22.9 degrees. The product Ry·Rx·T places the light u_lsDist (10 by
        // default) along z from the origin, then tilts that position by both angles.
        val lightSourceTransform = Matrix4f() // Default loadIdentity
        lightSourceTransform.rotate(u_lsAngleY * 180f / Math.PI.toFloat(), 0f, 1f, 0f)
        lightSourceTransform.rotate(u_lsAngleX * 180f / Math.PI.toFloat(), 1f, 0f, 0f)
        lightSourceTransform.translate(0f, 0f, u_lsDist)

        p.add("u_LightSourceTransform", 34, lightSourceTransform.array)

        // Both colors default to opaque gray when absent and are converted by colorToFloat4.
        // create, however, overrides color2 to opaque black.
        p.add("u_AmbientColor", 24, getInt("color1", args, 0xFF888888.toInt()).colorToFloat4())
        p.add("u_SourceColor", 24, getInt("color2", args, 0xFF888888.toInt()).colorToFloat4())

        p.add("u_Gamma", 21, getFloat("gamma", args, 0f))
        p.add("u_Specular", 21, getFloat("specular", args, 0f))
        p.add("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f))
        p.add("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f))
    }

    override fun copy(): Filter {
        val copy = HeightMapLightingGLTest1()
        copyChildren(copy)
        return copy
    }

    override fun getProgramFileName() = "perspective_continuous_height_map_lighting_test1"

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    /**
     * Reports 256 as the tile size to the base class.
     */
    override fun getTileSize() = 256

    override fun supplyInverseModelTransform() = true

    companion object {
        val TAG = HeightMapLightingGLTest1::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * @param rx            X rotation of model in 3D space
         * @param ry            Y rotation of model in 3D space
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float,
                   scale: Float, intensity: Float): Filter {
            // Every lighting and surface argument read by completeProgram is set explicitly here.
            // Most match its fallbacks, except color2, which becomes black, and both light angles,
            // which become 0.4 rad.
            return HeightMapLightingGLTest1().let {
                it.setArg("source", source)
                it.setArg("model_scale", Constant(1.0f))
                it.setArg("rotation_x", Constant(rx))
                it.setArg("rotation_y", Constant(ry))
                it.setArg("rotation_z", Constant(0.0f))
                it.setArg("model_x", Constant(0.0f))
                it.setArg("model_y", Constant(0.0f))
                it.setArg("view_scale", Constant(scale))
                it.setArg("view_x", Constant(0.0f))
                it.setArg("view_y", Constant(0.0f))
                it.setArg("view_angle", Constant(0.0f))
                it.setArg("intensity", Constant(intensity))
                it.setArg("color_scheme", Constant(0.0f))
                it.setArg("color1", 0xFF888888.toInt()) // Default gray
                it.setArg("color2", 0xFF000000.toInt()) // Default black
                it.setArg("gamma", 0.0f)
                it.setArg("specular", 0.0f)
                it.setArg("surface_smoothness", 100.0f)
                it.setArg("normal_smoothing", 0.0f)
                it.setArg("shadows", 0.0f)
                it.setArg("light_source_distance", 10.0f)
                it.setArg("light_source_angle_x", 0.4f)
                it.setArg("light_source_angle_y", 0.4f)
                it
            }
        }
    }
}
