/*
 * Configures a GPU shader filter that draws orbiting procedural graphics over a source filter.
 * create sets the source, a model placement at scale 1 and the orbit arguments, with the caller
 * supplying the circle count and color. When the program is built, completeProgram turns those
 * arguments into uniforms. All instances share the companion uid.
 */
package com.bravotec.paplib.filter.shapes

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
 * Procedural orbiting graphics
 */
class OrbitGraphicsGL(): ImageGeomTransformGL() {
    override fun getName(): String {
        return "shape_orbit_graphics"
    }

    override fun doInverseModelTransform() = true
    override fun isIntensityBlendable() = true

    override fun getProgramFileName(): String = "shape_orbit_graphics"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return OrbitGraphicsGL.uid
    }

    /**
     * count is sent as an int without clamping and falls back to 4. Thickness, glow, radius and
     * variability are percentages divided by 100, so radius 95.8 becomes 0.958 and glow 0.5
     * becomes 0.005.
     */
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // uniform types: 10 = int, 21 = float, 24 = float4
        program.add("u_Count", 10, getInt("count", args, 4))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Glow", 21, getFloat("glow", args, DEFAULT_GLOW) * 0.01f)
        program.add("u_Radius", 21, getFloat("radius", args, DEFAULT_RADIUS) * 0.01f)
        program.add("u_Variability", 21, getFloat("variability", args, 0f) * 0.01f)
        // phase goes to u_Time without scaling, unlike the percentage arguments; random_seed is
        // likewise sent as is.
        program.add("u_Time", 21, getFloat("phase", args, 0f))
        // This fallback only matters when color1 is absent, since create always sets it from its
        // parameter.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, -0x1000000)))
    }

    override fun copy(): Filter {
        val filter = OrbitGraphicsGL()
        copyChildren(filter)
        return filter
    }

    companion object {
        @JvmField val DEFAULT_THICKNESS = 10f
        @JvmField val DEFAULT_GLOW = 0.5f
        @JvmField val DEFAULT_RADIUS = 95.8f
        @JvmField val DEFAULT_SCALE = 1f

        val TAG = OrbitGraphicsGL::class.java.toString()
        /**
         * Created once per class load and returned by getProgramUid for all args.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * The circles parameter becomes count. Seed, variability and phase start at 0, and
         * initLocusFields runs after every argument is set.
         */
        @JvmStatic
        fun create(source: Filter, circles: Int, color1: Int): Filter {
            val gl = OrbitGraphicsGL()
            gl.setArg("source", source)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_angle", 0f)
            gl.setArg("model_scale", DEFAULT_SCALE)
            gl.setArg("count", circles)
            gl.setArg("random_seed", 0f)
            gl.setArg("thickness", DEFAULT_THICKNESS)
            gl.setArg("glow", DEFAULT_GLOW)
            gl.setArg("radius", DEFAULT_RADIUS)
            gl.setArg("variability", 0f)
            gl.setArg("phase", 0f)
            gl.setArg("color1", color1)
            gl.initLocusFields()
            return gl
        }
    }

}
