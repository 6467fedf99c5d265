/*
 * Draws a border around a source image, with per-side widths, a colour, shader values named
 * intensity, phase and blur, and an optional second texture. completeProgram turns the arguments
 * into uniforms. getExternalBorders and getExternalBordersPre compute the same four side widths,
 * from final and from pre-evaluation values, so the reported margins match what is drawn. Each
 * side falls back to the shared thickness argument, which itself defaults to 5. The two factories
 * differ only in setting one thickness or four separate sides.
 */
package com.bravotec.paplib.filter.border

import android.graphics.RectF

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.PreValue
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class DisplacedBorderGL : ImageGeomTransformGL() {

    override fun copy(): Filter {
        val copy = DisplacedBorderGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "displaced_border_gl"

    override fun getProgramFileName(): String {
        return "border_displaced"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        // Extends the parent's pairs: model_scale also counts as linked to offset_x and to
        // offset_y.
        return super.isGeometricallyLinked(argScale, argPosition) || "model_scale" == argScale && ("offset_x" == argPosition || "offset_y" == argPosition)
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // With no color1 set, the border is opaque black.
        program.add("u_Color", 24, colorToFloat4(getInt("color1", args, 0xff000000.toInt())))

        val thickness = getFloat("thickness", args, 5f)
        // Each side is scaled by 0.0025. The default thickness of 5 gives 0.0125, and a left value
        // of 8 gives 0.02.
        program.add("u_Left", 21, getFloat("left", args, thickness) * 0.0025f)
        program.add("u_Right", 21, getFloat("right", args, thickness) * 0.0025f)
        program.add("u_Top", 21, getFloat("top", args, thickness) * 0.0025f)
        program.add("u_Bottom", 21, getFloat("bottom", args, thickness) * 0.0025f)

        // Defaults to 15 when unset, though both factories set 30.
        program.add("u_Intensity", 21, getFloat("intensity", args, 15f))
        program.add("u_Phase", 21, getFloat("phase", args, 0f))
        program.add("u_Blur", 21, getFloat("blur", args, 0f))

        // additional texture
        val borders = getBitmap("source2", args, null)
        // When source2 yields no bitmap, nothing is bound on texture unit 1.
        if (borders != null) {
            val bAspectRatio = borders.width.toFloat() / borders.height.toFloat()
            val aspectRatio = outWidth / outHeight

            // Fits the texture's width-to-height ratio to the output's. For example, a 1000x500
            // bitmap has ratio 2.0 and is fitted to an 800x800 output with ratio 1.0.
            val texTransformMatrix = ImageTransformGL.getFitTransform(bAspectRatio, aspectRatio,
                    0f, 0f, 1f, 0f)
            program.addTexture(1, borders, texTransformMatrix.array)
        }
    }

    /**
     * Must keep the same fallback and the same 0.0025 factor as completeProgram so the reported
     * margins match the drawn ones.
     */
    override fun getExternalBorders(args: HashMap<String, Value>): RectF {
        val thickness = getFloat("thickness", args, 5f)
        val l = getFloat("left", args, thickness) * 0.0025f
        val r = getFloat("right", args, thickness) * 0.0025f
        val t = getFloat("top", args, thickness) * 0.0025f
        val b = getFloat("bottom", args, thickness) * 0.0025f
        // RectF takes left, top, right, bottom, so t comes before r.
        return RectF(l, t, r, b)
    }

    /**
     * Same computation as getExternalBorders, but read from PreValue arguments.
     */
    override fun getExternalBordersPre(args: HashMap<String, PreValue>): RectF {
        val thickness = getFloatPreValue("thickness", args, 5f)
        val l = getFloatPreValue("left", args, thickness) * 0.0025f
        val r = getFloatPreValue("right", args, thickness) * 0.0025f
        val t = getFloatPreValue("top", args, thickness) * 0.0025f
        val b = getFloatPreValue("bottom", args, thickness) * 0.0025f
        return RectF(l, t, r, b)
    }

    companion object {

        internal var uid = GLUtilities.generateUid()

        val TAG = DisplacedBorderGL::class.java.toString()

        fun create(source: Filter, color: Int, thickness: Float): Filter {
            val r = DisplacedBorderGL()
            r.setArg("source", source)
            // source2 is set to the same filter as source.
            r.setArg("source2", source)
            r.setArg("color1", color)
            r.setArg("tex_x", 0f)
            r.setArg("tex_y", 0f)
            r.setArg("tex_scale", 1f)
            r.setArg("thickness", thickness)
            r.setArg("model_x", 0f)
            r.setArg("model_y", 0f)
            r.setArg("model_scale", 1f)
            r.setArg("model_angle", 0f)
            r.setArg("intensity", 30f)
            r.setArg("phase", 0f)
            r.setArg("blur", 0f)
            return r
        }
        /**
         * Sets no thickness; because all four sides are set, the default of 5 never reaches the
         * side values.
         */
        fun createUneven(source: Filter, color: Int, left: Float, right: Float, top: Float, bottom: Float): Filter {
            val r = DisplacedBorderGL()
            r.setArg("source", source)
            r.setArg("source2", source)
            r.setArg("color1", color)
            r.setArg("tex_x", 0f)
            r.setArg("tex_y", 0f)
            r.setArg("tex_scale", 1f)
            r.setArg("left", left)
            r.setArg("right", right)
            r.setArg("top", top)
            r.setArg("bottom", bottom)
            r.setArg("model_x", 0f)
            r.setArg("model_y", 0f)
            r.setArg("model_scale", 1f)
            r.setArg("model_angle", 0f)
            r.setArg("intensity", 30f)
            r.setArg("phase", 0f)
            r.setArg("blur", 0f)
            return r
        }
    }

}
