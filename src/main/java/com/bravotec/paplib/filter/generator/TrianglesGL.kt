/*
 * Renders a generated triangles pattern on the GPU. create stores a source filter, a triangle
 * count, a color, a seed and a view transform, and completeProgram turns the count, color and seed
 * into uniforms for the generator_triangles program. All instances share a single program uid.
 */
package com.bravotec.paplib.filter.generator

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class TrianglesGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // Count is kept as a float argument but is sent as a whole number clamped to 0..100: the
        // default 30 stays 30, 2.5 rounds to 3, 250 becomes 100 and any negative value becomes 0.
        program.add("u_Count", 10, Math.round(getFloat("count", args, DEFAULT_COUNT)).coerceIn(0, 100))
        program.add("u_Color1", 24, getInt("color1", args, DEFAULT_COLOR).colorToFloat4())
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED));
    }

    override fun copy(): Filter {
        val dest = TrianglesGL()
        copyChildren(dest)
        return dest
    }

    override fun getName() = "generator_triangles"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName(): String = "generator_triangles"

    override fun isIntensityBlendable() = true

    companion object {

        const val DEFAULT_COUNT: Float = 30f
        /**
         * Mid gray, built from 0x80 in each channel with full alpha.
         */
        val DEFAULT_COLOR = Color.rgb(0x80, 0x80, 0x80)
        const val DEFAULT_SEED = 0f

        @JvmStatic
        fun create(source: Filter?): Filter {
            val result = TrianglesGL()
            result.setArg("source", source)
            result.setArg("count", DEFAULT_COUNT)
            result.setArg("color1", DEFAULT_COLOR)
            result.setArg("random_seed", DEFAULT_SEED)
            result.setArg("view_x", 0f)
            result.setArg("view_y", 0f)
            result.setArg("view_angle", 0f)
            result.setArg("view_scale", 1f)
            return result
        }

        val TAG = TrianglesGL::class.java.toString()

        /**
         * Generated once when the companion object initializes, and returned by getProgramUid for
         * every argument set.
         */
        internal var uid = GLUtilities.generateUid()
    }
}
