/*
 * Renders a tiled glitch effect on a bitmap with a GL shader program driven by Pp3dHeightMapGL's
 * runHelper. The static render entry copies the caller's recognized keys into a fresh map and runs
 * a new instance. completeProgram then loads a 2D transform and its inverse, a random seed and
 * four per-tile vectors as uniforms. The tile vectors are computed once at class load from fixed
 * 3x3 transforms, and every instance shares them along with the program id.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class Pp3dTiledGlitch5GL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 0;

    /**
     * Program id shared by all instances and returned by getProgramUid regardless of arguments.
     * The companion setter replaces it globally.
     */
    private static long uid = GLUtilities.generateUid();
    /**
     * Only these keys survive the copy in render; anything else in the caller's map is dropped.
     */
    private static final String[] KEYS = {
            "random_seed",
            "offset_x",
            "offset_y",
            "scale_x",
            "glitch_angle",
    };

    public static final Bitmap render(Task reporter,
                                      Bitmap image,
                                      HashMap<String, Value> args,
                                      EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.render(reporter, image, args, evalContext);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
                                float depth, float intensity,
                                EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // Scale defaults to 0.2 here. The same four values build both the forward and the inverse
        // matrix, so the pair stays consistent only while both calls get identical arguments.
        float offsetX = Filter.getFloat("offset_x", args, 0);
        float offsetY = Filter.getFloat("offset_y", args, 0);
        float scale = Filter.getFloat("scale_x", args, 0.2f);
        float rotate = Filter.getFloat("glitch_angle", args, 0);

        float[] matrix = Pp3dAtriumGL.Companion.lt2d(offsetX, offsetY, scale, rotate);
        program.add("u_GlitchTransform", 33, matrix);
        float[] inverseMatrix = Pp3dTunnelGL.Companion.inverseLt2d(offsetX, offsetY, scale, rotate);
        program.add("u_InverseGlitchTransform", 33, inverseMatrix);

        // The seed defaults to 0, so every render without random_seed uses the same seed.
        program.add("u_RandomSeed", 21, Filter.getFloat("random_seed", args, 0f));
        // Each tile uniform is a four-float vector: an integer scale, a circle position, and the
        // two translation terms divided by that tile's scale.
        float[][] tiles = TILES;
        program.add("u_Tile1", 24, tiles[0]);
        program.add("u_Tile2", 24, tiles[1]);
        program.add("u_Tile3", 24, tiles[2]);
        program.add("u_Tile4", 24, tiles[3]);
    }

    @Override
    public Filter copy() {
        Pp3dTiledGlitch5GL result = new Pp3dTiledGlitch5GL();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "pp3d_tiled_glitch5";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_tiled_glitch5";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    // Precomputed 3x3 tile transforms
    private static final float[][] TILE_TRANSFORMS = new float[][]{
            {2.6936152f, -0.0f, 0.0f, 0.0f, 2.6936152f, -0.0f, -0.038445942f, 0.6360934f, 1.0f},
            {1.719627f, -0.0f, 0.0f, 0.0f, 1.719627f, -0.0f, -0.041205533f, 0.918432f, 1.0f},
            {3.2721524f, -0.0f, 0.0f, 0.0f, 3.2721524f, -0.0f, -0.1350336f, 2.3250713f, 1.0f},
            {4.613177f, 0.0f, 0.0f, 0.0f, 4.613177f, -0.0f, 0.12896326f, -4.909251f, 1.0f}
    };

    // Per-tile uniform values derived from TILE_TRANSFORMS
    private static final float[][] TILES = new float[4][];
    static {
        // Worked through for tile 0: trans[0] is 2.6936152, so scale is first about 0.371. The
        // branch flips it back to 2.6936152, and the offset is 0.6936152. The integer scale is 2,
        // the circle position is about 0.2572, and the translations are about 0.01427 and -0.2362.
        for (int i = 0; i < 4; i++) {
            float[] trans = TILE_TRANSFORMS[i];
            float scale = 1f / trans[0];
            // For a positive trans[0], this makes scale the larger of trans[0] and its reciprocal,
            // so it is at least 1. Every stored trans[0] exceeds 1, so the branch is taken for all
            // four tiles.
            if (scale < 1) {
                scale = 1f / scale;
            }
            // The offset is the fractional part of scale, in [0, 1). The floor and max then keep
            // scale a whole number no smaller than 1.
            float offset = scale - (float) Math.floor(scale);
            scale = Math.max((float)Math.floor(scale), 1f);
            // An offset in [0, 1) maps to a circle position in (0.15, 0.5], with 0.5 for an exact
            // integer scale.
            float circlePosition = 0.5f + offset * -0.35f;
            // The translations are negated and divided by the diagonal term.
            TILES[i] = new float[] {scale, circlePosition, -trans[6]/trans[0], -trans[7]/trans[0]};
        }
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Bitmap render(Task reporter,
                                   Bitmap image,
                                   HashMap<String, Value> args,
                                   EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            Intrinsics.checkNotNullParameter(args, "args");
            Intrinsics.checkNotNullParameter(evalContext, "evalContext");
            HashMap<String, Value> filterArgs = new HashMap<>();
            String[] keys = Pp3dTiledGlitch5GL.KEYS;

            // Keys that are absent or mapped to null are skipped, so the completeProgram defaults
            // apply to them.
            for (String key : keys) {
                Value value = args.get(key);
                if (value != null) {
                    filterArgs.put(key, value);
                }
            }

            // A new instance is rendered each call, so the caller's map is never handed on.
            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dTiledGlitch5GL(), reporter, image,
                    filterArgs, evalContext);

        }
    }

}
