/*
 * Builds a GL filter that runs the glitch_quadpartition_dichotomic program, optionally coloured
 * from a palette image. create seeds the argument map with a centred, unrotated model at the given
 * scale, plus a fixed seed, balance, mode and a black color1, and then calls initLocusFields.
 * completeProgram turns the evaluated args into uniforms. It binds the palette only when one is
 * found, squares and scales thickness, and uses a default for any missing argument.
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

import kotlin.jvm.JvmStatic

class QuadPartDichotomic : ImageGeomTransformGL() {

    companion object {
        val TAG = QuadPartDichotomic::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, palette: Filter?, scale: Float, thickness: Float, regularity: Float): Filter {
            val filter = QuadPartDichotomic()
            filter.setArg("source", source)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", scale)

            // A null palette leaves the arg unset, so completeProgram then finds no bitmap and
            // sends a colour count of 0.
            palette?.let { filter.setArg("palette", it) }
            filter.setArg("random_seed", 0f)
            filter.setArg("regularity", regularity)
            filter.setArg("thickness", thickness)
            filter.setArg("balance", 0f)
            filter.setArg("mode", 0)
            filter.setArg("color1", Color.BLACK)

            filter.initLocusFields()
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Only this branch binds u_Palette, and u_ColorCount becomes the palette's pixel count; an
        // 8×1 image, for example, gives 8.
        val palette = Filter.getBitmap("palette", args, null)
        if (palette != null) {
            program.add("u_Palette",
                    101, 1,
                    palette)
            program.add("u_ColorCount",
                    10,
                    palette.width * palette.height)
        } else {
            program.add("u_ColorCount",
                    10,
                    0)
        }
        // create never sets count, so unless another caller stores it, the default of 5 is used.
        program.add("u_Count",
                10,
                Filter.getInt("count", args, 5))
        program.add("u_Seed",
                21,
                Filter.getFloat("random_seed", args, 0f))
        // The default of 100 applies only when regularity is absent, because create always stores
        // the caller's value.
        program.add("u_Regularity",
                21,
                Filter.getFloat("regularity", args, 100f))
        // color1 is stored as a packed Android colour int and is converted with colorToFloat4
        // before upload; its default matches the Color.BLACK that create stores.
        program.add("u_Color1",
                24,
                colorToFloat4(Filter.getInt("color1", args, Color.BLACK)))
        // Thickness is squared and then scaled by 0.01, so it grows quadratically: 10 gives 1.0,
        // and 33 gives about 10.89.
        program.add("u_Thickness",
                21,
                Filter.getFloat("thickness", args, 0f).let { it * it * 0.01f })
        program.add("u_Balance",
                21,
                Filter.getFloat("balance", args, 0f))
        program.add("u_Mode",
                10,
                Filter.getInt("mode", args, 0))
    }

    override fun getName(): String {
        return "glitch_quadpartition_dichotomic"
    }

    override fun copy(): Filter? {
        val filter: Filter = QuadPartDichotomic()
        copyChildren(filter)
        return filter
    }

    override fun getProgramFileName(): String {
        return "glitch_quadpartition_dichotomic"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }
}
