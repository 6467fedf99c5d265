/*
 * Draws a box made of repeated blocks, framed by a line color and a sheet color, and can
 * optionally fill it from a second texture. `create` stores the defaults as arguments.
 * `completeProgram` later converts each argument into a uniform, scaling percentages and rounding
 * the block count. When the optional "source2" bitmap is present, it is bound as texture 2 with an
 * identity transform. When it is absent, a zero transform and unit size are uploaded instead, so
 * those uniforms are always set. Unlike `TargetLineGL`, this filter turns off the inverse model
 * transform and asks for it to be supplied.
 */
package com.bravotec.paplib.filter.shapes

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

/**
 * A simple box of modifiable width.
 */
class TechnicalBoxGL : ImageGeomTransformGL() {
    /**
     * Returns the shared companion uid whatever the arguments, so all instances use one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getName(): String {
        return "shape_technical_box"
    }

    override fun getProgramFileName(): String =
            "shape_technical_box"

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Returns false, while `supplyInverseModelTransform` returns true; what these flags change is
     * decided by the base class.
     */
    override fun doInverseModelTransform(): Boolean {
        return false
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    /**
     * Worked defaults: thickness 25 becomes 0.25, separation 10 becomes a 0.1 border, and length
     * 25 uses the 0.02 factor to become 0.5. Count is read as a float and rounded, then clamped at
     * zero. For example, 12 gives 12, 2.5 rounds to 3, and -3.6 rounds to -4 and is clamped to 0.
     * The aspect ratio is passed unchanged, so an unset value sends -1.
     */
    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float,
        evalContext: EvalContext
    ) {
        // what kind of shape
        program.add("u_Mode", 10, getInt("mode", args, DEFAULT_MODE))
        // block thickness adjustment
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        // border size adjustment
        program.add("u_Border", 21, getFloat("separation", args, DEFAULT_BORDER) * 0.01f)
        // length adjustment
        program.add("u_Length", 21, getFloat("length", args, DEFAULT_LENGTH) * 0.02f)
        // count of repeated blocks
        program.add("u_Count", 10, Math.max(0, Math.round(getFloat("count", args, DEFAULT_COUNT))))
        // aspect ratio
        program.add("u_BoxAspect", 21, getFloat("shape_aspect_ratio", args, AUTO_ASPECT))
        // line color
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, DEFAULT_LINE)))
        // sheet color
        program.add("u_Color5", 24, colorToFloat4(getInt("color5", args, DEFAULT_SHEET)))
        // replacement texture.  if missing, a zero transform is supplied instead
        val bitmap = getBitmap("source2", args, null)
        // Binding texture 2 also fills in its own transform. The fallback sets dimensions of 1 by
        // 1, which keeps the size uniform defined without a bitmap.
        if (bitmap != null) {
            program.addTexture(2, bitmap, IDENTITY_TRANSFORM)
        } else {
            program.add("u_Tex2Transform", 33, ZERO_TRANSFORM)
            program.add("u_Tex2Dim", 22, floatArrayOf(1f, 1f))
        }
    }

    override fun copy(): Filter {
        val copy = TechnicalBoxGL()
        copyChildren(copy)
        return copy
    }

    companion object {
        val TAG = TechnicalBoxGL::class.java.toString()

        /**
         * A 3x3 matrix stored as nine floats. Multiplying any coordinate by it gives the zero
         * vector. The same array is shared by every instance.
         */
        private val ZERO_TRANSFORM = floatArrayOf(
            0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f
        )

        private val IDENTITY_TRANSFORM = floatArrayOf(
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 1.0f
        )

        internal var uid = GLUtilities.generateUid()

        // params
        const val DEFAULT_SCALE = 0.5f
        const val DEFAULT_MODE = 0x35 // 00110101
        const val DEFAULT_THICKNESS = 25.0f
        const val DEFAULT_BORDER = 10.0f
        const val DEFAULT_LENGTH = 25.0f
        /**
         * Kept as a float because `completeProgram` reads "count" with `getFloat` before rounding
         * it.
         */
        const val DEFAULT_COUNT = 12f
        const val DEFAULT_LINE = Color.WHITE
        const val DEFAULT_SHEET = Color.BLACK
        /**
         * Used when "shape_aspect_ratio" is unset. `create` never sets that argument, so new boxes
         * send -1 unless it is set later.
         */
        const val AUTO_ASPECT = -1f

        /**
         * @param source child
         */
        @JvmStatic
        fun create(source: Filter?): Filter {
            // Sets no "source2" and no aspect ratio. A fresh box therefore takes the
            // zero-transform branch and the -1 aspect ratio, and uses half-size model scale.
            val f = TechnicalBoxGL()
            // source
            f.setArg("source", source)
            // default locus
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_angle", 0f)
            f.setArg("model_scale", DEFAULT_SCALE)
            // default settings
            f.setArg("mode", DEFAULT_MODE)
            f.setArg("thickness", DEFAULT_THICKNESS)
            f.setArg("separation", DEFAULT_BORDER)
            f.setArg("length", DEFAULT_LENGTH)
            f.setArg("count", DEFAULT_COUNT)
            f.setArg("color1", DEFAULT_LINE)
            f.setArg("color5", DEFAULT_SHEET)
            // done
            f.initLocusFields()
            return f
        }
    }
}
