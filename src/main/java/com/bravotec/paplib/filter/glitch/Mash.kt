/*
 * Drives the shader program "glitch_mash" with mostly fixed uniforms. Only five arguments reach
 * it: intensity, balance, offset_x, offset_y and scale. Inverse model transform and texture
 * mirroring are both turned off. The user's intensity feeds u_Power, while u_Intensity is always
 * 0. A separate glitch transform built from the offset and scale arguments is sent alongside the
 * model placement. create() sets model, view and offset arguments together and finishes with
 * initLocusFields().
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class Mash : ImageGeomTransformGL() {

    override fun doInverseModelTransform(): Boolean = false

    override fun getName(): String {
        return "mash"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName() = "glitch_mash"

    override fun mirrorTexture(): Boolean = false

    @Throws(EvalException::class)
    public override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Both mode values are fixed here and are not exposed as arguments.
        val injectionMode = 21.0f
        val injectionMode2 = 10.0f
        program.add("u_Mode", 21, injectionMode)
        program.add("u_Mode2", 21, injectionMode2)

        val injectionCount = 400
        program.add("u_Count", 10, injectionCount)
        // Intensity is read as a percent and mapped to [0, 2] for 0 to 100, so the default 60
        // gives 60 / 100 * 2 = 1.2.
        val injectionPower = getFloat("intensity", args, 60f) / 100f * 2f;
        program.add("u_Power", 21, injectionPower)
        val injectionBalance = 0f
        // Balance is the only other user argument passed straight through; it falls back to 0.
        program.add("u_Balance", 21, getFloat("balance", args, injectionBalance))
        val injectionAll = 0f
        // u_Intensity is always 0; the user's intensity reaches the shader only through u_Power
        // above.
        program.add("u_Intensity", 21, injectionAll)

        val injectionShadows = 0f
        val injectionDistortion = 0f
        program.add("u_Shadows", 21, injectionShadows)
        program.add("u_Distortion", 21, injectionDistortion)
        program.add("u_Pixelation", 21, 0f)
        // These five values are fixed for this filter.
        program.add("u_Regularity", 21, 100f)

        program.add("u_Seed", 21, 0f);


        // Opaque white and opaque black.
        program.add("u_Color1", 24, colorToFloat4(0xffffffff.toInt()))
        program.add("u_Color2", 24, colorToFloat4(0xff000000.toInt()))


        val tx = getFloat("offset_x", args, 0f)
        val ty = getFloat("offset_y", args, 0f)
        val scale = getFloat("scale", args, 1f)
        // The angle is fixed at 0, so this matrix combines only the offset and the uniform scale.
        // With create()'s defaults of offset 0 and scale 1, the matrix comes from getTransform(0,
        // 0, 1, 0).
        val u_grt = ImageTransformGL.getTransform(tx, ty, scale, 0f)
        // The matrix is sent as its backing array.
        program.add("u_GlitchTransform", 33, u_grt.array)
    }

    override fun copy(): Filter {
        val copy = Mash()
        copyChildren(copy)
        return copy
    }

    companion object {

        val TAG: String = Mash::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float): Filter {
            val r = Mash()
            r.setArg("source", source)
            r.setArg("intensity", 60.0f)
            r.setArg("balance", 0.0f)
            r.setArg("model_x", tx)
            r.setArg("model_y", ty)
            r.setArg("model_scale", scale)
            // The model angle is fixed at 0 and the view starts at offset 0, scale 1 and angle 0;
            // only the model position and scale come from the caller.
            r.setArg("model_angle", 0.0f)
            r.setArg("view_x", 0.0f)
            r.setArg("view_y", 0.0f)
            r.setArg("view_scale", 1.0f)
            r.setArg("view_angle", 0f)
            r.setArg("offset_x", 0.0f)
            r.setArg("offset_y", 0.0f)
            // This scale is the glitch-transform scale read in completeProgram, separate from the
            // model_scale set above.
            r.setArg("scale", 1.0f)
            r.initLocusFields()
            return r
        }
    }
}
