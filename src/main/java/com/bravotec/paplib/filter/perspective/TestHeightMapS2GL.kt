/*
 * Renders the source image through a height-map shader that an integer mode selects, applying a 3D
 * model transform. create fills the argument map with the source, rotations, view scale, intensity
 * and count. At render time, getProgramUid and the pass handler pick the shader for that mode.
 * completeProgram reads the same arguments back to set uniforms, bind an optional second texture,
 * and pass the forward and inverse model matrices. The companion uids array is shared by all
 * instances, so each mode keeps one program id no matter how many filters exist.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Bitmap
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
import java.io.InputStream
import java.util.HashMap

import kotlin.jvm.JvmStatic

class TestHeightMapS2GL : ImageGeomTransformGL() {

    override fun getName() = "planar_height_map";

    /**
     * Returns a fresh instance whose child arguments are copied over by copyChildren, so the copy
     * renders the same way as this filter.
     */
    override fun copy() : Filter {
        val testHeightMapGL = TestHeightMapS2GL();
        copyChildren(testHeightMapGL)
        return testHeightMapGL
    }

    companion object {

        val TAG = TestHeightMapS2GL::class.java.toString()

        /**
         * Holds one program id per mode, fourteen in all, generated once when the companion loads;
         * getProgramUid indexes it with mode minus one.
         */
        internal var uids = arrayOf<Long>(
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
                GLUtilities.generateUid()
        )

        /**
         * Only mode is stored as a raw Int, and every other numeric setting is wrapped in
         * Constant. model_scale is fixed at 1, and rotation_z, the model and view offsets and
         * view_angle are fixed at 0, so only rx, ry, scale, intensity and count vary between
         * calls.
         */
        @JvmStatic fun create(source: Filter, mode: Int, rx: Float, ry: Float, scale: Float, intensity: Float, count: Int): Filter {
            val tt = TestHeightMapS2GL()
            tt.setArg("source", source);
            tt.setArg("model_scale", Constant(1f));
            tt.setArg("rotation_x", Constant(rx));
            tt.setArg("rotation_y", Constant(ry));
            tt.setArg("rotation_z", Constant(0f));
            tt.setArg("model_x", Constant(0f));
            tt.setArg("model_y", Constant(0f));
            tt.setArg("view_scale", Constant(scale));
            tt.setArg("view_x", Constant(0f));
            tt.setArg("view_y", Constant(0f));
            tt.setArg("view_angle", Constant(0f));
            tt.setArg("intensity", Constant(intensity));
            tt.setArg("count", Constant(count));
            tt.setArg("color_scheme", Constant(0f));
            tt.setArg("mode", mode)
            return tt;
        }
    }

    /**
     * The mode number is appended to the shader name, so mode 3 gives the raw resource name
     * testhm3.
     */
    fun getProgramFileName(args: HashMap<String,Value>) = "testhm" + ImageTransform.getInt("mode",args, 0)

    override fun getProgramUid(args: HashMap<String,Value>): Long {
        val mode = ImageTransform.getInt("mode", args, 0)
        // Valid modes are 1 through 14: mode 1 reads uids[0] and mode 14 reads uids[13].
        return uids[mode-1]
    }

    override fun getPassHandler(): MultiPassHandler {
        return TestMultiPassHandler()
    }

    inner class TestMultiPassHandler : MultiPassHandler() {
        override fun getProgramString(args: HashMap<String, Value>, evalContext: EvalContext): String {
            // The shader source is looked up by name among the app's raw resources, so every mode
            // in use needs a matching raw file.
            val `is`: InputStream = evalContext.context.resources.openRawResource(
                    evalContext.context.resources.getIdentifier(
                            getProgramFileName(args),
                            "raw", evalContext.context.packageName))
            try {
                return GLUtilities.getCodeFromInputStream(`is`, evalContext)
            } catch (e: IOException) {
                // A read failure is rethrown as an unchecked exception that names the filter.
                throw RuntimeException("Could not load shader program for " + getName())
            }
        }
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args,defaultIntensity))
        program.add("u_Count", 10,getInt("count", args,100))
        program.add("u_ColorScheme", 21,getFloat("color_scheme", args,0f))
        // source2 is optional; when it is absent, nothing is bound to texture unit 1.
        val image2bitmap: Bitmap? = getBitmap("source2", args, null)
        if (image2bitmap != null) {
            val image2Aspect = image2bitmap.width.toFloat() / image2bitmap.height.toFloat()
            // The second image is fitted to the output aspect; for example, a 4:3 bitmap (about
            // 1.33) is fitted into a 16:9 output (about 1.78).
            program.addTexture(1, image2bitmap,ImageTransformGL.getFitTransform(image2Aspect, outWidth/outHeight, 0f, 0f, 1f, 0f).array)
        }
        val model_x = getFloat("model_x",args,0f)
        val model_y = getFloat("model_y",args,0f)
        val rotationX = getFloat("rotation_x",args,0f)
        val rotationY = getFloat("rotation_y",args,0f)
        val modelScale = getFloat("model_scale",args,1f)
        val angle = getFloat("model_angle",args,0f)
        // Rotation inputs are applied as multiples of 60 degrees
        val transformMatrix = Matrix4f()
        // The model is pushed back along -z by modelScale; with create's value of 1 it sits one
        // unit in front of the camera.
        transformMatrix.translate(model_x,model_y,-modelScale)
        // Matrix4f.rotate takes degrees, so rotationX 1.5 gives a 90 degree turn about the y axis;
        // rotationY is negated and turns about x.
        transformMatrix.rotate(rotationX * 60f, 0f, 1f, 0f)
        transformMatrix.rotate(-rotationY * 60f, 1f, 0f, 0f)
        // inv starts from the same transform values and is inverted, giving shaders a matrix that
        // maps view points back into model space.
        val inv : Matrix4f  = Matrix4f(transformMatrix.array)
        inv.inverse()
        program.add("u_Model3DTransform", 34, transformMatrix.array)
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inv.array)
        }
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean = true

}
