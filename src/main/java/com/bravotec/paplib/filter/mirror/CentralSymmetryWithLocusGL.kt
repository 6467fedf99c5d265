/*
 * Applies a central symmetry to a source filter through a GL program whose file name differs from
 * the filter's getName. It keeps one uid for the class. completeProgram passes a thickness and a
 * colour as uniforms, defaulting to 0 and black. create writes a full set of view, model and
 * texture transform arguments before calling initLocusFields, and copy hands a new instance to
 * copyChildren.
 */
package com.bravotec.paplib.filter.mirror

import android.graphics.Color
import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import java.util.HashMap

class CentralSymmetryWithLocusGL : ImageGeomTransformGL() {
    override fun getName(): String {
        return "central_sym_with_locus_gl"
    }

    override fun getProgramFileName(): String {
        return "mirror_central_sym_locus"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, width: Float, height: Float,
                                 evalContext: EvalContext) {
        // Both values fall back when absent: thickness becomes 0 and color1 becomes opaque black.
        val thickness: Float = getFloat("thickness", args, 0f)
        val color: Int = getInt("color1", args, Color.BLACK)
        // 21 = single float uniform, 24 = four-float uniform
        program.add("u_Thickness", 21, thickness)
        program.add("u_Color1", 24, colorToFloat4(color))
    }

    /**
     * Make a deep copy of the filter
     * @return deep copy of the filter
     */
    override fun copy(): Filter {
        val filter = CentralSymmetryWithLocusGL()
        copyChildren(filter)
        return filter
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG: String = CentralSymmetryWithLocusGL::class.java.toString()

        /**
         * View and texture transforms are set to no offset, no rotation and scale 1. Only the
         * model scale and angle come from the caller, with the model centred at 0, 0. Thickness
         * starts at 0 and the colour at black.
         */
        @JvmStatic
        fun create(source: Filter, modelScale: Float, modelAngle: Float = 0f): Filter {
            val filter = CentralSymmetryWithLocusGL()
            filter.setArg("source", source)
            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", modelAngle)
            filter.setArg("model_scale", modelScale)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)
            filter.setArg("thickness", 0f)
            filter.setArg("color1", Color.BLACK)
            // Runs after every transform argument is set, so it is called with the full set in
            // place.
            filter.initLocusFields()
            return filter
        }
    }

}
