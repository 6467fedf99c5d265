package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

/**
 * Edge-derived grid overlay.
 */
class EdgeGridGL : ImageGeomTransformGL() {

    /**
     * doInverseModelTransform is not overridden, so the base class setting applies.
     */
    override fun isIntensityBlendable(): Boolean = true

    override fun getName(): String = "glitch_edge_grid"

    override fun getProgramUid(args: java.util.HashMap<String, Value>): Long = uid

    override fun getProgramFileName(): String = "glitch_edge_grid"

    @Throws(EvalException::class)
    public override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: java.util.HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Baked design constants, not read from the filter arguments.
        program.add("u_BlurRadius", 21, BAKED_BLUR_RADIUS)
        program.add("u_Intensity",  21, BAKED_EDGE_GAIN)
        program.add("u_Spacing",    21, BAKED_SPACING)
        program.add("u_Arm",        21, BAKED_ARM)

        // Exposed user knobs.
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, DEFAULT_GRID_COLOR)))

        // Kernel radius N in pixels for a diameter of at least 1.5 px,
        // clamped to [1, BAKED_QUALITY]; SPAN is the full kernel width.
        val pixelSize = 2.0f / Math.max(outHeight, 1.0f)
        val gridDiameter = Math.max(0.005f, 1.5f * pixelSize)
        // The diameter is at least 1.5 pixels, so the ratio is at least 1.5 and N is at least 2.
        // At outHeight 4000 the ratio is 10, so N is capped at 8 and SPAN is 17.
        val N = Math.ceil((gridDiameter / pixelSize).toDouble()).toInt().coerceIn(1, BAKED_QUALITY)
        val SPAN = 2 * N + 1
        program.add("u_N",    10, N)
        program.add("u_Span", 10, SPAN)
    }

    override fun copy(): Filter = EdgeGridGL().also { copyChildren(it) }

    companion object {

        val TAG: String = EdgeGridGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        // Sent to the shader as u_Intensity, u_Spacing and u_Arm;
        // BAKED_QUALITY caps u_N.
        const val BAKED_EDGE_GAIN  = 4.5f
        const val BAKED_SPACING    = 0.121236f
        const val BAKED_ARM        = 0.005f
        const val BAKED_QUALITY    = 8
        // Sent to the shader as u_BlurRadius.
        const val BAKED_BLUR_RADIUS = 0.005f

        // Default thickness in percent; sent to the shader scaled by 0.01.
        const val DEFAULT_THICKNESS = 20.0f

        // 0xBA000000: semi-transparent black, stored as a signed Int.
        const val DEFAULT_GRID_COLOR = -1174405120


        @JvmStatic
        fun create(source: Filter): Filter {
            // Unlike the other factories here, this one sets no model_* arguments and does not
            // call initLocusFields.
            val filter = EdgeGridGL()
            filter.setArg("source", source)
            filter.setArg("color1", DEFAULT_GRID_COLOR)
            filter.setArg("thickness", DEFAULT_THICKNESS)
            return filter
        }
    }
}
