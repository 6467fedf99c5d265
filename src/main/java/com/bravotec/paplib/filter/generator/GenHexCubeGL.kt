/*
 * Fills an image with a four-color hex cube pattern drawn by a GL program and needs no source
 * bitmap. The companion's create stores the colors, the thickness and the model placement as named
 * args. At render time, completeProgram reads the colors and thickness back from the args map and
 * adds them to the program as uniforms. The model_* and aspect_ratio args are not read here and
 * are left to the inherited geometry handling. Every instance reports the same program uid.
 */
package com.bravotec.paplib.filter.generator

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

/**
 * Four color hex cube pattern generator
 */
class GenHexCubeGL : ImageGeomTransformGL() {

    override fun getName(): String = "generator_hex_cubes"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "generator_hex_cubes"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        // The uid is generated once, in the companion, so this returns the same value for every
        // instance and for any args map.
        return GenHexCubeGL.uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // The defaults alternate: with no color args, colors 1 and 3 are black and colors 2 and 4
        // are white. Each !! throws if getInt returns null.
        val c1 = Filter.getInt("color1", args, Color.BLACK)!!
        val c2 = Filter.getInt("color2", args, Color.WHITE)!!
        val c3 = Filter.getInt("color3", args, Color.BLACK)!!
        val c4 = Filter.getInt("color4", args, Color.WHITE)!!
        program.add("u_Color1", 24, colorToFloat4(c1))
        program.add("u_Color2", 24, colorToFloat4(c2))
        program.add("u_Color3", 24, colorToFloat4(c3))
        program.add("u_Color4", 24, colorToFloat4(c4))
        // Thickness falls back to 0 when the arg is absent, for example on an instance not built
        // by create.
        program.add(
            "u_Thickness",
            21,
            getFloat("thickness", args, 0f)!!
        )

    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun copy(): Filter {
        // The copy starts as a bare instance and holds only what copyChildren transfers into it.
        val ret = GenHexCubeGL()
        copyChildren(ret)
        return ret
    }

    companion object {

        val TAG = GenHexCubeGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * @param thickness line thickness
         * @param scale model scale
         * @param angle model angle
         * @return a new filter
         */
        fun create(
            color1: Int,
            color2: Int,
            color3: Int,
            color4: Int,
            thickness: Float,
            scale: Float,
            angle: Float
        ): Filter {
            // The origin is fixed at 0,0 and the aspect ratio at 1, so scale and angle are the
            // only placement values the caller controls.
            val imp = GenHexCubeGL()
            imp.setArg("color1", color1)
            imp.setArg("color2", color2)
            imp.setArg("color3", color3)
            imp.setArg("color4", color4)
            imp.setArg("model_x", 0f)
            imp.setArg("model_y", 0f)
            imp.setArg("model_scale", scale)
            imp.setArg("model_angle", angle)
            imp.setArg("aspect_ratio", 1f)
            imp.setArg("thickness", thickness)
            return imp
        }
    }

}
