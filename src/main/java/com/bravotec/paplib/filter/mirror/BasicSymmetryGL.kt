/*
 * Draws the source twice, one copy for each half of the output. For each half, completeProgram
 * builds an android.graphics.Matrix that scales, offsets and flips the source and then moves it to
 * that half's centre. It sends each matrix as a uniform, together with the orientation flag. The
 * class is open, and the uid is made once in the companion and returned for any arguments.
 */
package com.bravotec.paplib.filter.mirror

import android.graphics.Matrix
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

/**
 * GL form of MirrorImage: the source is drawn twice, side by side (orientation true) or stacked,
 * each half after offset_x, offset_y and scale, with its own flips (flip_x1 ... flip_y2).
 */
open class BasicSymmetryGL : ImageGeomTransformGL() {
    override fun getName(): String {
        return "mirror_basic_sym"
    }

    override fun getProgramFileName(): String {
        return "mirror_basic_sym"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    /**
     * Each half gets the inverse of its placement, from output coordinates (x in [-aspect,
     * aspect], y in [-1, 1]) back to the source, as u_Half1Transform and u_Half2Transform.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // A missing orientation means the halves sit side by side.
        val horizontal = getBoolean("orientation", args, true)
        // For example, 1920 by 1080 gives about 1.78. A zero outHeight makes this infinite or NaN.
        val aspect = outWidth / outHeight
        val scale = getFloat("scale", args, 1f)
        val tx = getFloat("offset_x", args, 0f)
        val ty = getFloat("offset_y", args, 0f)
        program.add("u_Orientation", 10, horizontal)
        for (half in 1..2) {
            // As in MirrorImage, the second half is flipped across the seam by default.
            val fx = if (getBoolean("flip_x$half", args, half == 2 && horizontal)) -1f else 1f
            val fy = if (getBoolean("flip_y$half", args, half == 2 && !horizontal)) -1f else 1f
            // Side-by-side halves sit at x = ±aspect/2, the middles of [-aspect, aspect], and
            // stacked halves sit at y = ±0.5, the middles of [-1, 1]. With aspect 2, the
            // side-by-side centres are -1 and 1.
            val cx = if (horizontal) (if (half == 1) -aspect / 2 else aspect / 2) else 0f
            val cy = if (horizontal) 0f else (if (half == 1) -0.5f else 0.5f)
            val placement = Matrix()
            // The post calls apply in call order: scale, offset, flip, then centre. For half 2
            // side by side, with aspect 2, scale 1 and no offset, the point (1, 0) flips to (-1,
            // 0) and then moves to (0, 0).
            placement.postScale(scale, scale)
            placement.postTranslate(tx, ty)
            placement.postScale(fx, fy)
            placement.postTranslate(cx, cy)
            // BasicSymmetryGLKt.array turns the matrix into the value sent as this half's uniform.
            program.add("u_Half${half}Transform", 33, BasicSymmetryGLKt.array(placement))
        }
    }

    override fun copy(): Filter {
        val filter = BasicSymmetryGL()
        copyChildren(filter)
        return filter
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        /**
         * Side by side, the second half flipped in x, shifted by offsetX and offsetY.
         */
        @JvmStatic
        fun create(source: Filter, offsetX: Int, offsetY: Int): Filter {
            val filter = BasicSymmetryGL()
            filter.setArg("source", source)
            filter.setArg("orientation", true)
            filter.setArg("aspect_ratio", 1f)
            filter.setArg("offset_x", offsetX.toFloat())
            filter.setArg("offset_y", offsetY.toFloat())
            filter.setArg("flip_x1", false)
            filter.setArg("flip_y1", false)
            filter.setArg("flip_x2", true)
            filter.setArg("flip_y2", false)
            filter.setArg("scale", 1f)
            return filter
        }
    }
}
