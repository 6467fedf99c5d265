/*
 * Runs the "glitch_streaked_stripes" shader program as a geometry-transform GL filter over a
 * source filter, passing a variability derived from regularity together with thickness, balance,
 * shadows, a seed and a colour. Every value comes from the argument map, with a default when
 * absent. The companion's create sets the view, model and texture transforms: the view and texture
 * ones take x and y 0, angle 0 and scale 1, while the model ones take the caller's angle and
 * scale. It also sets the caller's thickness, regularity and colour before calling
 * initLocusFields.
 */
package com.bravotec.paplib.filter.glitch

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

class StreakedStripes : ImageGeomTransformGL()
{
    override fun getName(): String = NAME

    /**
     * The uid is generated once in the companion and ignores args, so all instances share it.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName(): String = "glitch_streaked_stripes"

    override fun supplyInverseModelTransform(): Boolean = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext)
    {
        // Variability is 100 minus regularity, so the default 100 gives 0 and a regularity of 70
        // gives 30. The 100.0 literal makes this value a Double, while the other uniforms pass
        // Float.
        program.add("u_Variability", 21, (100.0 - getFloat("regularity", args, 100f)))
        program.add("u_Thickness", 21, getFloat("thickness", args, 1f))
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
        // create never sets shadows, so a created filter sends 0 unless the argument is added
        // later.
        program.add("u_Shadows", 21, getFloat("shadows", args, 0f))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        // The colour is an Int argument, Color.BLACK by default, converted by colorToFloat4 before
        // upload.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, Color.BLACK)))
    }

    override fun copy(): Filter
    {
        val filter = StreakedStripes()
        copyChildren(filter)
        return filter
    }

    companion object
    {
        internal var uid = GLUtilities.generateUid()
        val NAME = "glitch_streaked_stripes"
        val TAG = StreakedStripes::class.java.toString()

        @JvmStatic
        fun create(source: Filter, scale: Float, angle: Float, thickness: Float, regularity: Float, color: Int): Filter
        {
            val ret = StreakedStripes()
            ret.setArg("source", source)
            ret.setArg("color1", color)
            ret.setArg("random_seed", 0f)
            ret.setArg("balance", 0f)
            ret.setArg("regularity", regularity)
            ret.setArg("thickness", thickness)
            // These view arguments hold no offset, no rotation and unit scale; only the model
            // angle and scale come from the caller.
            ret.setArg("view_x", 0f)
            ret.setArg("view_y", 0f)
            ret.setArg("view_angle", 0f)
            ret.setArg("view_scale", 1f)
            ret.setArg("model_x", 0f)
            ret.setArg("model_y", 0f)
            ret.setArg("model_angle", angle)
            ret.setArg("model_scale", scale)
            ret.setArg("tex_x", 0f)
            ret.setArg("tex_y", 0f)
            ret.setArg("tex_angle", 0f)
            ret.setArg("tex_scale", 1f)
            ret.initLocusFields()
            return ret
        }
    }

}
