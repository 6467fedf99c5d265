/*
 * Runs a ripple shader itself instead of going through the per-pixel GL base class. eval reads
 * size, offset and intensity, builds a texture-coordinate matrix from the image aspect ratio, and
 * gives the shader source to GLFrameBufferWorker through a generator that reads a raw resource. It
 * then renders at the source's size and returns the bitmap, or throws an EvalException. The LOG
 * flag turns on the timing output for each call.
 */
package com.bravotec.paplib.filter.distort

import android.graphics.Bitmap
import android.renderscript.Matrix3f
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransform
import com.bravotec.paplib.filter.Value
import com.bravotec.util.Chrono
import com.bravotec.util.Files
import com.bravotec.util.GLFrameBuffer
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.Generator
import com.bravotec.util.Log
import java.io.IOException
import java.util.HashMap

class RipplesGLOld : ImageTransform() {

    /**
     * When true, eval logs the size and Chrono timings with the GLTIME prefix.
     */
    internal var LOG = false

    override fun getName(): String = "RipplesGL"

    override fun isBlendable(): Boolean {
        return true
    }


    public override fun copy(): Filter {
        val out = RipplesGLOld()
        copyChildren(out)
        return out
    }

    @Throws(EvalException::class)
    override fun eval(task: Task?, source: Bitmap, sx: Float, sy: Float, args: HashMap<String, Value>,
                      sha1sig: String, evalContext: EvalContext): Bitmap {

        if (LOG) { Log.d(TAG, "GLTIME --------------------------------") }
        val prep = if (LOG) Chrono("ripple:prep") else null
        if (LOG) { prep!!.setPrefix("GLTIME ") }

        // Size defaults to 0.75 and the offset to (0, 0).
        val scale = getFloat("size", args, 0.75f)
        val offsetX = getFloat("x", args, 0f)
        val offsetY = getFloat("y", args, 0f)
        val intensity = getFloat("intensity", args, defaultIntensity)

        // The render size equals the source size, so renderAspect equals imageAspect and newScale
        // works out to 1.
        val glWidth = source.width
        val glHeight = source.height

        if (LOG) { Log.d(TAG, "****** RipplesGLOld EVAL $glWidth $glHeight") }

        val imageAspect = source.width.toFloat() / source.height

        // Matrix3f post-multiplies, so a point is translated first and then scaled: x becomes
        // (x+aspect)*0.5/aspect and y becomes (y+1)*0.5. For a 400x200 image (aspect 2), x in [-2,
        // 2] maps to [0, 1].
        val tx = Matrix3f()
        tx.scale(0.5f / imageAspect, 0.5f)
        tx.translate(imageAspect, 1f)
        val renderAspect = glWidth.toFloat() / glHeight
        val newScale = Math.min(1f, imageAspect / renderAspect)
        tx.scale(newScale, newScale)

        val matrix = tx.array
        // The shader text is read only when the generator runs; getIdentifier returns 0 for an
        // unknown name, which makes openRawResource throw, and an IOException is rethrown as a
        // RuntimeException that names this filter.
        val programGenerator = Generator {
            val inputStream = evalContext.context.resources
                    .openRawResource(evalContext.context.resources.getIdentifier(
                            "distort_ripples",
                            "raw",
                            evalContext.context.packageName))
            try {
                return@Generator Files.inputStreamToString(inputStream)
            } catch (e: IOException) {
                throw RuntimeException("Could not load shader program for ${getName()}")
            }
        }

        val program = GLFrameBufferWorker.DefaultProgram(programGenerator)
        // Every instance tags its program with the same companion uid.
        program.setUid(uid)
        // texture unit 0; 22: float2 uniform, 21: float uniform
        program.addTexture(0, source, matrix)
        program.add("u_Offset", 22, floatArrayOf(offsetX, offsetY))
        program.add("u_Scale", 21, scale)
        program.add("u_Intensity", 21, intensity)

        if (LOG) { prep!!.start("ripple:runProgram") }

        // The run is keyed by this instance's hashCode and uses evalContext.task rather than the
        // task parameter.
        val result = GLFrameBufferWorker.runProgram(
                evalContext.task,
                this.hashCode().toString(),
                program,
                glWidth,
                glHeight)

        if (LOG) { prep!!.stop() }

        if (LOG) { prep!!.logAll(TAG) }

        if (result.throwable != null) {
            // An EvalException from the GL run is rethrown as it is; any other throwable is
            // replaced by a bare EvalException without its cause.
            if (result.throwable is EvalException) {
                throw result.throwable
            } else {
                throw EvalException()
            }
        }

        // This assumes that a result without a throwable always carries a bitmap.
        return result.bitmap!!
    }

    /**
     * Used as the intensity when the argument is missing.
     */
    val defaultIntensity: Float
        get() = 50f

    companion object {
        val TAG = RipplesGLOld::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        internal var glFrameBuffer = GLFrameBuffer()

        /**
         * Stores scale under "size" and tx/ty under "x"/"y", the names that eval reads.
         */
        fun create(source: Filter?, tx: Float, ty: Float, scale: Float, intensity: Float, balance: Float): Filter {
            val ripples = RipplesGLOld()
            ripples.setArg("source", source)
            ripples.setArg("size", Constant(scale))
            ripples.setArg("x", Constant(tx))
            ripples.setArg("y", Constant(ty))
            ripples.setArg("intensity", Constant(intensity))
            ripples.setArg("dampening", Constant(balance))
            return ripples
        }

    }

}
