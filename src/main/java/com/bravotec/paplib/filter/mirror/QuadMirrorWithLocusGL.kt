/*
 * Builds a mirror filter on the mirror_quad_locus program that takes only the transform args and
 * no effect inputs. create sets the source and the view, model and tex transforms with the
 * caller's model scale, then calls initLocusFields. completeProgram adds nothing, and all
 * instances share one program uid.
 */
package com.bravotec.paplib.filter.mirror

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import kotlin.jvm.JvmStatic

class QuadMirrorWithLocusGL : ImageGeomTransformGL() {

    /**
     * Empty because create stores no effect args, so this filter has nothing of its own to turn
     * into uniforms.
     */
    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Nothing to add.
    }

    public override fun copy(): Filter {
        val copy = QuadMirrorWithLocusGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "quad_mirror_with_locus_gl"

    override fun getProgramFileName(): String = "mirror_quad_locus"

    /**
     * args is ignored; the uid comes from GLUtilities.generateUid once, when the companion object
     * is initialized.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return QuadMirrorWithLocusGL.uid
    }

    companion object {

        val TAG: String = QuadMirrorWithLocusGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, modelScale: Float): Filter {
            val filter = QuadMirrorWithLocusGL()

            filter.setArg("source", source)

            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", modelScale)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)

            filter.initLocusFields()

            return filter
        }
    }
}
