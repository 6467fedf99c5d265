/*
 * Configures a GL fractal filter whose shader receives an iteration count, power, offsets,
 * thickness, a transition value and a colour as uniforms. create stores the source, the model,
 * view and texture transform args and the fractal args. completeProgram reads them back with
 * defaults and clamps the count before uploading. isGeometricallyLinked ties model_scale to
 * offset_x and offset_y on top of the pairs the base class links.
 */
package com.bravotec.paplib.filter.fractal

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

class KIFS : ImageGeomTransformGL() {

    override fun getName(): String = "fractal_kifs"
    override fun getProgramFileName(): String = "fractal_kifs"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        val filter = KIFS()
        copyChildren(filter)
        return filter
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val offsetX = getFloat("offset_x", args, 0f)
        val offsetY = getFloat("offset_y", args, 0f)
        // The count arg is clamped to 0..10000, so 20000 becomes 10000 and -3 becomes 0; when
        // absent it is 2.
        val iterations = min(10000, max(0, getInt("count", args, 2)))
        val intensity = getFloat("intensity", args, 0f)
        val p = getFloat("POWER", args, 2f)
        val offset = getFloat("offset", args, 0f)
        val transition = getFloat("transition", args, 0f)
        val perspective = getFloat("perspective", args, 0f)
        val thickness = getFloat("thickness", args, 10f)

        with(program) {
            // color1 is a packed Android colour int that colorToFloat4 splits into four floats;
            // the fallback is white even though create stores black.
            add("u_Color1", 24, colorToFloat4(getInt("color1", args, Color.WHITE)))
            add("u_Offset1d", 21, offset)
            // The same clamped value is sent under both u_Count and u_Iterations.
            add("u_Count", 10, iterations)
            add("u_Iterations", 10, iterations)
            add("u_Intensity", 21, intensity)
            // offset_x and offset_y travel together as one two-float uniform, while the scalar
            // offset arg goes separately to u_Offset1d.
            add("u_Offset", 22, floatArrayOf(offsetX, offsetY))
            add("u_Power", 21, p)
            // The transition arg reaches the shader under the name u_Julianess.
            add("u_Julianess", 21, transition)
            add("u_Thickness", 21, thickness)
        }
    }

    /**
     * True for the base class's linked pairs and also for model_scale paired with offset_x or
     * offset_y, so (model_scale, offset_y) is true while (model_scale, model_x) depends on the
     * base class alone.
     */
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        return super.isGeometricallyLinked(argScale, argPosition) || ("model_scale"==argScale && ("offset_x"==argPosition || "offset_y"==argPosition))
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = KIFS::class.java.toString()

        /**
         * Short form that passes modelX and modelY as 0, power as 2 and offset as 0 to the full
         * factory.
         */
        fun create(source: Filter, count: Int, iterations: Int, modelScale: Float): Filter {
            return create(source, count, iterations, modelScale, 0f, 0f, 2f, 0f)
        }

        @JvmStatic
        fun create(source: Filter, count: Int, iterations: Int, modelScale: Float, modelX: Float, modelY: Float, power: Float, offset: Float): Filter {
            val gl = KIFS()
            gl.setArg("source", source)
            // The stored count arg is taken from the iterations parameter.
            gl.setArg("count", iterations)
            gl.setArg("intensity", 0f)
            gl.setArg("POWER", power)
            gl.setArg("offset", offset)
            gl.setArg("model_x", modelX)
            gl.setArg("model_y", modelY)
            gl.setArg("model_angle", 0f)
            gl.setArg("model_scale", modelScale)
            gl.setArg("view_x", 0f)
            gl.setArg("view_y", 0f)
            gl.setArg("view_angle", 0f)
            gl.setArg("view_scale", 1f)
            gl.setArg("tex_x", 0f)
            gl.setArg("tex_y", 0f)
            gl.setArg("tex_angle", 0f)
            // Texture scale starts at 2 here, unlike the identity scale of 1 used for the view.
            gl.setArg("tex_scale", 2f)
            gl.setArg("offset_x", 0f)
            gl.setArg("offset_y", 0f)
            gl.setArg("thickness", 5f)
            gl.setArg("color1", Color.BLACK)
            gl.setArg("aspect_ratio", 1f)
            return gl
        }
    }
}
