/*
 * Sets up a static-noise glitch pass on the glitch_static shader. create stores defaults in the
 * argument map, and completeProgram turns those arguments into color, variability, intensity, seed
 * and thickness uniforms. The inverse model transform is both supplied and applied, and the
 * texture is not mirrored.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class Static : ImageGeomTransformGL() {

    override fun getProgramFileName() = "glitch_static"
    override fun getProgramUid(args: HashMap<String, Value>) = uid
    override fun mirrorTexture() = false

    override fun isIntensityBlendable() = true
    override fun supplyInverseModelTransform() = true
    override fun doInverseModelTransform() = true
    override fun getName(): String = "glitch_static"

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        // A missing color1 defaults to fully transparent black, unlike the opaque black default of
        // the square-shuffle filter.
        program.add("u_Color", 24, colorToFloat4(getInt("color1", args, Color.argb(0, 0, 0, 0))))

        // Variability is the inverse of regularity: the factory's regularity 0 yields 100, while
        // an absent regularity yields 0.
        val variability = 100 - getFloat("regularity", args, 100f)
        program.add("u_Variability", 21, variability)

        program.add("u_Intensity", 21, getFloat("intensity", args, 100f))

        val random = getFloat("random_seed", args, 0f)
        program.add("u_Seed", 21, random)

        program.add("u_Thickness", 21, getFloat("thickness", args, 0f))
    }

    override fun copy(): Filter {
        val gl = Static()
        copyChildren(gl)
        return gl
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?, scale: Float, tx: Float, ty: Float): Filter {
            // Places the model at tx, ty with the given scale and no rotation. It starts at
            // regularity 0 and intensity 50, where completeProgram would otherwise default both to
            // 100.
            with (Static()) {
                setArg("source", source)

                setArg("model_x", tx)
                setArg("model_y", ty)
                setArg("model_scale", scale)
                setArg("model_angle", 0f)
                setArg("random_seed", 0f)

                setArg("regularity", 0f)
                setArg("intensity", 50f)

                setArg("thickness", 0f)

                initLocusFields()

                return this
            }

        }

        val TAG = Static::class.java.toString()
        /**
         * One id for all instances, generated when the companion loads.
         */
        internal var uid = GLUtilities.generateUid()
    }
}
