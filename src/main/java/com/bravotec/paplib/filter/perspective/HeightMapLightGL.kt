/*
 * Renders the source as a height map seen in perspective. completeProgram reads the filter's
 * arguments and uploads intensity, color scheme, a 4x4 model matrix and its inverse to the shader
 * program named by getProgramFileName. The model matrix is built from model_x, model_y,
 * model_scale and the two rotation arguments. The inverse is computed on a copy so the forward
 * matrix stays intact. create fills in a full default argument set, and getProgramUid returns the
 * one companion uid for every instance.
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

class HeightMapLightGL : ImageGeomTransformGL() {

    /**
     * args are ignored, so every argument set maps to the same companion uid.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun getProgramFileName() = "perspective_continuous_height_map_light"

    override fun getName() = "planar_height_map"

    override fun isIntensityBlendable() = true

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val filter = HeightMapLightGL()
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
        // Matrix4f post-multiplies on translate and rotate, so m ends up as T(x, y, -scale) · Ry ·
        // Rx. A point is rotated about x, then about y, then moved. With the defaults the model is
        // translated to z = -1.
        val m = Matrix4f()
        // ZZZ not taking angle into account for now
        m.translate(x,y,-scale)
        // these matrix calls multiply pre or post? seems to matter less for rotations...
        m.rotate(rotX * 60f,0f,1f,0f)
        m.rotate(-rotY * 60f,1f,0f,0f)
        // The Matrix4f(float[]) constructor copies the array, so inverting m2 leaves m as it was.
        // Being a rotation plus translation, m always has an inverse.
        val m2 = Matrix4f(m.array)
        m2.inverse()
        program.add("u_Model3DTransform", 34, m.array)
        // supplyInverseModelTransform returns true in this final class, so both matrices are
        // uploaded on every call.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, m2.array)
        }
    }

    companion object {
        /**
         * Create a new instance
         */
        @JvmStatic
        fun create(source: Filter?, rx: Float, ry: Float,
                   scale: Float, intensity: Float): Filter {
            val filter = HeightMapLightGL()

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
            return filter
        }

        /**
         * Created once with the companion and shared by every instance through getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = HeightMapLightGL::class.java.toString()
    }
}
