/*
 * Builds a crystal-like height-map relief whose two sources come from a nested filter run before
 * the relief program. prepareSources runs the inner Stage filter twice in a row: first in mode 0,
 * placed by the hex transform, then in mode 1 over that result, placed by the glitch transform and
 * intensity. It pairs the second output with a posterized copy. The relief and Stage load
 * different program files under separate ids, uid and stageUid, and create sets every arg
 * prepareSources reads.
 */
package com.bravotec.paplib.filter.perspective

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build

import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker

import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.IncorrectArgumentException
import com.bravotec.paplib.filter.PropagateException
import com.bravotec.paplib.filter.Value

/**
 * "Seed crystal" height-map look. The source goes through two [Stage] passes
 * (the first placed by the hex args, the second by the glitch args); the
 * result and a posterized copy of it are the height-map sources.
 */
class Pp3dSeedCrystalGL : Pp3dHeightMap2GL() {

    override fun getName(): String = "pp3d_seed_crystal"

    override fun getProgramFileName(): String = "pp3d_height_map_old"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun prepareSources(progress: Task?, bitmap: Bitmap?, args: HashMap<String, Value>,
                                evalContext: EvalContext): Pair<Bitmap?, Bitmap?> {
        // Pass 1 (mode 0), placed by the hex args.
        val stage1Args = HashMap<String, Value>()
        // Pass 1 carries no intensity, so Stage falls back to DEFAULT_GROWTH 0.4 and 200 steps
        // whatever the outer intensity arg is.
        stage1Args[Stage.MODE] = Value(0f)
        stage1Args[Stage.TX] = Value(getFloat(HEX_X, args, 0f))
        stage1Args[Stage.TY] = Value(getFloat(HEX_Y, args, 0f))
        stage1Args[Stage.SCALE] = Value(getFloat(HEX_SCALE, args, DEFAULT_HEX_SCALE))
        stage1Args[Stage.ANGLE] = Value(getFloat(HEX_ANGLE, args, 0f))
        val stage1 = Pp3dHeightMapGL.runHelper(Stage(), progress, bitmap, stage1Args, evalContext)
        // Pass 2 (mode 1) over pass 1, placed by the glitch args.
        val stage2Args = HashMap<String, Value>()
        stage2Args[Stage.MODE] = Value(1f)
        stage2Args[Stage.TX] = Value(getFloat("offset_x", args, 0f))
        stage2Args[Stage.TY] = Value(getFloat("offset_y", args, 0f))
        // The glitch scale falls back to 1 here, while the hex scale falls back to
        // DEFAULT_HEX_SCALE.
        stage2Args[Stage.SCALE] = Value(getFloat("scale_x", args, 1f))
        stage2Args[Stage.ANGLE] = Value(getFloat("glitch_angle", args, 0f))
        stage2Args["intensity"] = Value(getFloat("intensity", args, DEFAULT_GROWTH))
        val stage2 = Pp3dHeightMapGL.runHelper(Stage(), progress, stage1, stage2Args, evalContext)
        // Both sources come from pass 2: the first is its output as is, the second its posterized
        // copy with 2 passed as the level argument.
        return Pair(stage2, Pp3dPosterizeSourceColors.posterize(progress, stage2, 2, evalContext))
    }

    companion object {
        // Transform of the first stage pass.
        const val HEX_X = "pp3d_hex_x"
        const val HEX_Y = "pp3d_hex_y"
        const val HEX_SCALE = "pp3d_hex_scale"
        const val HEX_ANGLE = "pp3d_hex_angle"

        const val DEFAULT_GROWTH = 0.4f
        const val DEFAULT_HEX_SCALE = 0.02738568f

        /** Default look of this filter. */
        @JvmField
        val SEED_CRYSTAL = Pp3dHeightMap2GL.preset(
            5f, 0f,
            floatArrayOf(1f, 1f, 1f, 1f),
            floatArrayOf(0.62f, 0.62f, 0.62f, 1f),
            view = floatArrayOf(0f, 0f, 1.05f, 0f))

        internal var uid = GLUtilities.generateUid()

        /** Program id of [Stage]. */
        internal var stageUid = GLUtilities.generateUid()

        @JvmStatic
        fun create(filter: Filter): Filter {
            // The light (-10, -6, 12) and SEED_CRYSTAL set the relief look. The other args equal
            // the fallbacks in prepareSources, so a fresh filter renders as if they were absent.
            val g = Pp3dSeedCrystalGL()
            val look = Pp3dHeightMap2GL.Light(tx = -10f, ty = -6f, tz = 12f)
            Pp3dHeightMap2GL.init2(g, filter, SEED_CRYSTAL, look)
            g.setArg("intensity", DEFAULT_GROWTH)
            g.setArg("offset_x", Constant(0f))
            g.setArg("offset_y", Constant(0f))
            g.setArg("scale_x", Constant(1f))
            g.setArg("glitch_angle", 0f)
            g.setArg(HEX_X, Constant(0f))
            g.setArg(HEX_Y, Constant(0f))
            g.setArg(HEX_SCALE, Constant(DEFAULT_HEX_SCALE))
            g.setArg(HEX_ANGLE, 0f)
            return g
        }
    }

    /** One pass of the `pp3d_seed_crystal` program, placed by a 2D transform. */
    class Stage : ImageGeomTransformGL() {

        override fun getName(): String = "pp3d_seed_crystal_stage"

        override fun getProgramFileName(): String = "pp3d_seed_crystal"

        override fun getProgramUid(args: HashMap<String, Value>): Long = stageUid

        override fun getTileSize(): Int = 256

        /**
         * Hands the new Stage to copyChildren so the copy gets this filter's children.
         */
        override fun copy(): Filter = Stage().also { copyChildren(it) }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                     width: Float, height: Float, evalContext: EvalContext) {
            // Forward and inverse matrices come from the same four values, falling back to offset
            // 0, scale 1 and angle 0.
            val tx = getFloat(TX, args, 0f)
            val ty = getFloat(TY, args, 0f)
            val scale = getFloat(SCALE, args, 1f)
            val angle = getFloat(ANGLE, args, 0f)
            program.add("u_Mode", 21, getFloat(MODE, args, 0f))
            program.add("u_Transform", 33,
                Pp3dAtriumGL.lt2d(tx, ty, scale, angle))
            program.add("u_InverseTransform", 33,
                Pp3dTunnelGL.inverseLt2d(tx, ty, scale, angle))
            // Amount 0.4 gives 200 steps, and -0.4 also gives 200 because abs is taken. Zero gives
            // none, and toInt truncates, so 0.123 gives 61.
            val amount = getFloat("intensity", args, DEFAULT_GROWTH)
            program.add("u_Intensity", 21, amount)
            // Step count grows with the intensity's magnitude.
            program.add("u_Steps", 10,
                (kotlin.math.abs(amount) * 500f).toInt())
        }

        companion object {
            /**
             * These keys are Stage's own, so prepareSources translates the outer hex and glitch
             * args into them.
             */
            const val MODE = "pp3d_sc_mode"
            const val TX = "pp3d_sc_tx"
            const val TY = "pp3d_sc_ty"
            const val SCALE = "pp3d_sc_scale"
            const val ANGLE = "pp3d_sc_angle"
        }
    }
}
