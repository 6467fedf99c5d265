/*
 * Renders a GPU glitch effect by binding the shader program "glitch_defect_pap2" and filling its
 * uniforms from the filter's arguments. create() builds an instance that stores the source, the
 * companion defaults and a neutral model placement (offset 0, angle 0, scale 1), then calls
 * initLocusFields(). At render time completeProgram() reads each argument by key, falling back to
 * the same companion default. It rounds mode and count and scales the percent-style intensity,
 * coverage and power arguments by 0.01. The filter renders in 256-pixel tiles and reports both
 * inverse model transform and intensity blending as enabled.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class DefectPap2GL : ImageGeomTransformGL() {

    override fun doInverseModelTransform(): Boolean = true

    override fun isIntensityBlendable(): Boolean = true

    override fun getName(): String = "glitch_defect_pap2"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getTileSize(): Int = 256

    override fun getProgramFileName(): String = "glitch_defect_pap2"

    @Throws(EvalException::class)
    public override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Mode is rounded to a non-negative whole number; count is clamped to [0, 100].
        program.add("u_Mode",      21, Math.max(0f, Math.round(getFloat("mode", args, DEFAULT_MODE)).toFloat()))
        // Worked example: a count of 150.4 rounds to 150 and is clamped to 100, while -3 becomes
        // 0, so the shader always receives an integer from 0 to 100.
        program.add("u_Count",     10, Math.min(100, Math.max(0, Math.round(getFloat("count", args, DEFAULT_COUNT)))))
        // Percent to fraction: the default of 20 reaches the shader as 0.2.
        program.add("u_Intensity", 21, getFloat("intensity", args, DEFAULT_INTENSITY) * 0.01f)
        program.add("u_Coverage",  21, getFloat("coverage",  args, DEFAULT_COVERAGE)  * 0.01f)
        // The key is upper-case "POWER", the same key create() stores, so any caller setting this
        // argument must use that exact spelling.
        program.add("u_Power",     21, getFloat("POWER",     args, DEFAULT_POWER)     * 0.01f)
        // The seed is passed through unscaled, unlike the three percent-style arguments above.
        program.add("u_Seed",      21, getFloat("random_seed", args, DEFAULT_SEED))
    }

    /**
     * Builds a fresh instance and runs copyChildren on it; the copy shares the class-wide uid, so
     * it reports the same program id.
     */
    override fun copy(): Filter = DefectPap2GL().also { copyChildren(it) }

    companion object {
        val TAG: String = DefectPap2GL::class.java.toString()
        /**
         * Generated once for the class, and getProgramUid returns it whatever the arguments are,
         * so every instance reports one program id.
         */
        internal var uid = GLUtilities.generateUid()

        const val DEFAULT_MODE:      Float = 7046f
        const val DEFAULT_COUNT:     Float = 10f
        const val DEFAULT_INTENSITY: Float = 20f
        const val DEFAULT_COVERAGE:  Float = 50f
        const val DEFAULT_POWER:     Float = 50f
        const val DEFAULT_SEED:      Float = 0f

        const val MODE_SCHEMA_5_6:   Float = 6709f

        @JvmStatic
        fun create(source: Filter): Filter {
            val r = DefectPap2GL()
            r.setArg("source",                source)
            r.setArg("mode",                  DEFAULT_MODE)
            r.setArg("count",                 DEFAULT_COUNT)
            r.setArg("intensity",             DEFAULT_INTENSITY)
            r.setArg("coverage",              DEFAULT_COVERAGE)
            r.setArg("POWER",                 DEFAULT_POWER)
            r.setArg("random_seed",           DEFAULT_SEED)
            r.setArg("model_x",               0.0f)
            r.setArg("model_y",               0.0f)
            r.setArg("model_angle",           0.0f)
            r.setArg("model_scale",           1.0f)
            // Called only after every argument, including the model placement, has been set.
            r.initLocusFields()
            return r
        }
    }
}
