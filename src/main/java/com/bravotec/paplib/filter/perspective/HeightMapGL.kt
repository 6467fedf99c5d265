/*
 * Builds the uniform set for a GL program that draws an input image as a height map seen in
 * perspective. The base class calls completeProgram with the evaluated arguments. It uploads
 * intensity and color scheme, binds an optional second image on texture unit 1 fitted to the
 * output aspect, and uploads a model matrix built from position, scale and two rotations, together
 * with that matrix's inverse. create wires a source filter and a fixed set of constant arguments
 * into a new instance.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * Height map generation based upon input image height value, perspective taken into account
 */
class HeightMapGL : ImageGeomTransformGL() {

    override fun isIntensityBlendable() = true

    override fun getName() = "planar_height_map"
    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        val u_baseIntensity = getFloat("intensity", args, defaultIntensity)

        val u_colorScheme = getFloat("color_scheme", args, 0f)

        p.add("u_Intensity", 21, u_baseIntensity)
        p.add("u_ColorScheme", 21, u_colorScheme)

        // Map image
        val source2 = getBitmap("source2", args, null)
        // Without source2, nothing is bound on unit 1 and no transform is uploaded for it. For
        // example, a 1920x1080 map has aspect 1.78, and on a 1000x1000 output the fit transform
        // reconciles 1.78 with 1.0.
        if (source2 != null) {
            val unit = 1
            val sourceAspect = source2.width.toFloat() / source2.height
            val outputAspect = outWidth / outHeight
            p.addTexture(unit, source2, ImageTransformGL.getFitTransform(sourceAspect, outputAspect, 0f, 0f, 1f, 0f).array)
        }

        // Model rotations (component of perspective transform)
        val u_modelX = getFloat("model_x", args, 0f)
        val u_modelY = getFloat("model_y", args, 0f)
        val u_modelRotX = getFloat("rotation_x", args, 0f)
        val u_modelRotY = getFloat("rotation_y", args, 0f)

        val u_modelScale = getFloat("model_scale", args, 1f)
        val u_modelRotZ = getFloat("model_angle", args, 0f)

        // Matrix4f post-multiplies on each call, so the result is T·Ry·Rx. A point is first tilted
        // about X by -rotation_y·60 degrees, then turned about Y by rotation_x·60 degrees, then
        // moved to (model_x, model_y, -model_scale). For example, rotation_x 0.5 gives a 30 degree
        // turn, and with defaults the model sits at z = -1.
        val modelTransform = Matrix4f() // Default loadIdentity
        modelTransform.translate(u_modelX, u_modelY, -u_modelScale)
        modelTransform.rotate(u_modelRotX * 60f, 0f, 1f, 0f)
        modelTransform.rotate(-u_modelRotY * 60f, 1f, 0f, 0f)


        // The inverse is taken on a copy so that modelTransform stays intact for upload. A product
        // of rotations and a translation is always invertible.
        val inverseCopy = Matrix4f(modelTransform.array)
        inverseCopy.inverse()

        p.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform()) {
            p.add("u_InverseModel3DTransform", 34, inverseCopy.array)
        }
    }

    override fun copy(): Filter {
        // The copy is a new instance that copyChildren fills from this one, so edits to the copy's
        // arguments go to a separate filter object.
        val copy = HeightMapGL()
        copyChildren(copy)
        return copy
    }

    override fun getProgramFileName() = "perspective_continuous_height_map"

    /**
     * Every instance and every argument map return the same uid, so all HeightMapGL filters share
     * one program built from the file named above.
     */
    override fun getProgramUid(args:  HashMap<String, Value>) = uid

    override fun supplyInverseModelTransform() = true

    companion object {
        val TAG = HeightMapGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * @param rx            X rotation of model in 3D space
         * @param ry            Y rotation of model in 3D space
         */
        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float,
                   scale: Float, intensity: Float): Filter {
            // The scale parameter goes to view_scale, while model_scale is fixed at 1, which
            // places the model at z = -1 through the translation in completeProgram.
            return HeightMapGL().let {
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
                it
            }
        }
    }
}
