/*
 * Renders its source as a height map seen in perspective, using one of several shaders picked by a
 * mode argument. create fills the argument map, and at render time completeProgram reads those
 * arguments back. It sends intensity, count and colour scheme as uniforms, then builds a model
 * matrix and its inverse. The mode picks both the cached program id in uids and the raw shader
 * resource that TestMultiPassHandler loads, so these two lookups have to stay in step.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransform
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.io.IOException
import java.util.HashMap

import kotlin.jvm.JvmStatic

class TestHeightMapGL : ImageGeomTransformGL() {

    /**
     * Returning true makes the end of completeProgram upload the inverse model matrix as well. The
     * inverse is computed whatever this returns.
     */
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun completeProgram(
            program: GLFrameBufferWorker.DefaultProgram,
            args: HashMap<String, Value>,
            outWidth: Float,
            outHeight: Float,
            evalContext: EvalContext) {

        // Missing arguments fall back to defaults: defaultIntensity for intensity, 100 for count
        // and 0 for the colour scheme.
        program.add("u_Intensity", 21,
                Filter.getFloat("intensity", args, defaultIntensity))
        program.add("u_Count", 10,
                Filter.getInt("count", args, 100))
        program.add("u_ColorScheme", 21,
                Filter.getFloat("color_scheme", args, 0f))

        val modelX = Filter.getFloat("model_x", args, 0f)
        val modelY = Filter.getFloat("model_y", args, 0f)
        val rotX = Filter.getFloat("rotation_x", args, 0f)
        val rotY = Filter.getFloat("rotation_y", args, 0f)
        val modelScale = Filter.getFloat("model_scale", args, 1f)
        Filter.getFloat("model_angle", args, 0f)

        // Translate is applied first and the rotations are post-multiplied. So a point is turned
        // about the x axis, then about the y axis, and only then moved. Each rotation input is
        // scaled by 60 degrees: rotation_x 0.5 gives 30 degrees about y, and rotation_y 0.5 gives
        // -30 degrees about x. With the defaults the model sits one unit down the negative z axis.
        val model3DTransform = Matrix4f()
        model3DTransform.translate(modelX, modelY, -modelScale) //effectively modelScale also impacts perspective
        model3DTransform.rotate(rotX * 60f, 0f, 1f, 0f)
        model3DTransform.rotate(-rotY * 60f, 1f, 0f, 0f)

        // The copy is built from the array, so inverting it leaves model3DTransform as it was for
        // the upload below.
        val inverseModelTransform = Matrix4f(model3DTransform.array)
        inverseModelTransform.inverse()

        program.add("u_Model3DTransform", 34, model3DTransform.array)

        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModelTransform.array)
        }
    }

    override fun copy(): Filter {
        val img = TestHeightMapGL()
        copyChildren(img)
        return img
    }

    /**
     * Mode values 1 to 14 map onto the 14 entries of uids; for example, mode 3 returns uids[2].
     * Mode must be set to one of these values before a program is requested.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        val mode = ImageTransform.getInt("mode", args, 0)
        return uids[mode - 1]
    }

    override fun getName(): String {
        return "planar_height_map"
    }

    /**
     * Gives names such as testhm3 for mode 3. The name must match a raw resource in the app
     * package and the shader whose uid getProgramUid returns.
     */
    fun getProgramFileName(args: HashMap<String, Value>): String {
        val mode = ImageTransform.getInt("mode", args, 0)
        return "testhm" + mode
    }

    override fun getPassHandler(): ImageTransformGL.MultiPassHandler {
        return TestMultiPassHandler()
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Declared inner so it can call the outer filter's getProgramFileName and getName.
     */
    inner class TestMultiPassHandler : ImageTransformGL.MultiPassHandler() {
        override fun getProgramString(args: HashMap<String, Value>, evalContext: EvalContext): String {
            // If no raw resource has that name, getIdentifier returns 0 and openRawResource throws
            // Resources.NotFoundException, which is not caught here. Only an IOException while
            // reading becomes a RuntimeException.
            val ins = evalContext.context.resources.openRawResource(evalContext.context
                    .resources.getIdentifier(getProgramFileName(args), "raw", evalContext.context.packageName))
            return try {
                GLUtilities.getCodeFromInputStream(ins, evalContext)
            } catch (e: IOException) {
                throw RuntimeException("Could not load shader program for " + getName())
            }
        }
    }

    /**
     * The uid array belongs to this class alone and is filled once, when the companion object is
     * initialised.
     */
    companion object {
        // one program uid per mode, indexed by mode - 1
        internal var uids = arrayOf(
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid(),
                GLUtilities.generateUid())

        val TAG = TestHeightMapGL::class.java.toString()

        /**
         * The scale argument goes to view_scale while model_scale is fixed at 1, so the depth
         * offset in completeProgram starts at -1 for filters built here. Every offset and angle
         * other than rx and ry starts at 0.
         */
        @JvmStatic
        fun create(source: Filter, mode: Int, rx: Float, ry: Float, scale: Float, intensity: Float, count: Int): Filter {
            val hmGL = TestHeightMapGL()
            hmGL.setArg("source", source)
            hmGL.setArg("model_scale", Constant(1f))
            hmGL.setArg("rotation_x", Constant(rx))
            hmGL.setArg("rotation_y", Constant(ry))
            hmGL.setArg("rotation_z", Constant(0f))
            hmGL.setArg("model_x", Constant(0f))
            hmGL.setArg("model_y", Constant(0f))
            hmGL.setArg("view_scale", Constant(scale))
            hmGL.setArg("view_x", Constant(0f))
            hmGL.setArg("view_y", Constant(0f))
            hmGL.setArg("view_angle", Constant(0f))
            hmGL.setArg("intensity", Constant(intensity))
            hmGL.setArg("count", Constant(count))
            hmGL.setArg("color_scheme", Constant(0f))
            hmGL.setArg("mode", mode)
            return hmGL
        }
    }
}
