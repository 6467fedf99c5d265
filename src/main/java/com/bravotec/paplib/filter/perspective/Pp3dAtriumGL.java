/*
 * Extends the tunnel filter with a 2D glitch transform and four fixed tile vectors, all uploaded
 * to the atrium shader program. A static initializer turns each matrix in TILE_TRANSFORMS into a
 * four-float tile vector, using Companion.inverse3. completeProgram first lets Pp3dTunnelGL add
 * its uniforms, then adds the glitch matrix from lt2d, its inverse from Pp3dTunnelGL, and the four
 * tile uniforms. Every instance reports the same program uid, held in the static atriumUid.
 */
package com.bravotec.paplib.filter.perspective;

import android.annotation.TargetApi;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

/**
 * Tunnel effect with a glitch transform and four precomputed tiles.
 */
public final class Pp3dAtriumGL extends Pp3dTunnelGL {

    public static final String GLITCH_ANGLE = "glitch_angle";
    public static final float DEFAULT_GLITCH_SCALE = .2f;


    // the bit mask marks the arguments that fall back to the preset's defaults
    public static final Preset ATRIUM = new Preset(
            6,
            0.f,
            2.f,
            .25f,
            0.f,
            0.f,
            0,
            0.f,
            0.f,
            0.f,
            0.f,
            0.f,
            0.f,
            0.f,
            0.f,
            0.f,
            new float[] { 0.f, 0.f, 0.f, .050559703f },
            new float[]{ .6666667f, .6666667f, .6666667f },
            0.f,
            null,
            null,
            null,
            1.0f,
            3997616,
            null);

    public static final Companion Companion = new Companion();

    /**
     * Column-major 3x3 matrices: uniform scale on the diagonal, translation in entries 6 and 7.
     */
    private static final float[][] TILE_TRANSFORMS = {
            {2.6936152f, -0.f, 0.f, 0.f, 2.6936152f, -0.f, -0.038445942f, 0.6360934f, 1.f},
            {1.719627f, -0.f, 0.f, 0.f, 1.719627f, -0.f, -0.041205533f, 0.918432f, 1.f},
            {3.2721524f, -0.f, 0.f, 0.f, 3.2721524f, -0.f, -0.1350336f, 2.3250713f, 1.f},
            {4.613177f, 0.f, 0.f, 0.f, 4.613177f, -0.f, 0.12896326f, -4.909251f, 1.f},
    };

    /**
     * Per tile: repeat count, offset and the translation of the inverse transform.
     */
    private static final float[][] TILES;
    static {
        // Traced for the first matrix: the inverse has entry 0 equal to 1/2.6936152 ≈ 0.3713 and
        // entry 1 equal to 0, so hypot ≈ 0.3713. That is folded back to 2.6936, which gives repeat
        // count 2 and pathHeight ≈ 0.6936. The tile is then [2, .5 - .35*0.6936 ≈ 0.2572, ≈
        // 0.01427, ≈ -0.2362].
        TILES = new float[TILE_TRANSFORMS.length][];
        float pathScale;
        for (int i = 0; i < TILE_TRANSFORMS.length; i ++) {
            final float[] inverse = Companion.inverse3(TILE_TRANSFORMS[i]);
            // scale of the inverse transform, folded to be at least 1
            pathScale = (float) Math.hypot(inverse[0], inverse[1]);
            if (pathScale < 1.f) {
                pathScale = 1.f/pathScale;
            }
            final float pathHeight = pathScale - (float)Math.floor(pathScale);
            // Math.max keeps the repeat count at least 1; a pathScale between 1 and 2 floors to 1.
            TILES[i] = new float[]{Math.max((float) Math.floor(pathScale), 1.f),
                    .5f + .35f * -pathHeight, inverse[6], inverse[7]};
        }
    }

    /**
     * Shared by all instances; getProgramUid returns it whatever the args are.
     */
    private static long atriumUid = GLUtilities.generateUid();

    public static final class Companion {

        private Companion() {
        }

        // inverse of a column-major 3x3 matrix
        private static float[] inverse3(float[]m) {

            double a00, a01, a02;
            double a10, a11, a12;
            double a20, a21, a22;

            double b00, b01, b02;
            double b10, b11, b12;
            double b20, b21, b22;

            double[] md = new double[m.length];
            for(int i = 0; i < md.length; i ++) {
                md[i] = (double)m[i];
            }

            // Unpacks column-major storage into row/column names, so a01 is m[3] and a02 is m[6].
            a00 = md[0]; a01 = md[3]; a02 = md[6];
            a10 = md[1]; a11 = md[4]; a12 = md[7];
            a20 = md[2]; a21 = md[5]; a22 = md[8];

            double det = a00*(a11*a22-a12*a21) - a01*(a10*a22-a12*a20) + a02*(a10*a21-a11*a20);

            b00 = (a11*a22-a12*a21)/det; b01 = (a02*a21-a01*a22)/det; b02 = (a01*a12-a02*a11)/det;
            b10 = (a12*a20-a10*a22)/det; b11 = (a00*a22-a02*a20)/det; b12 = (a02*a10-a00*a12)/det;
            b20 = (a10*a21-a11*a20)/det; b21 = (a01*a20-a00*a21)/det; b22 = (a00*a11-a01*a10)/det;

            // Writes the b values back column by column, so the inverse translation lands in
            // entries 6 and 7.
            return new float[]{(float)b00, (float)b10, (float)b20,
                    (float)b01, (float)b11, (float)b21,
                    (float)b02, (float)b12, (float)b22};
        }

        public final Filter create(Filter input) {
            final Pp3dAtriumGL filter = new Pp3dAtriumGL();
            Pp3dTunnelGL.Companion.init(filter, input, ATRIUM);

            filter.setArg("offset_x", new Constant(0.f));
            filter.setArg("offset_y", new Constant(0.f));
            filter.setArg("scale_x", new Constant(DEFAULT_GLITCH_SCALE));
            filter.setArg(GLITCH_ANGLE, 0.f);

            return filter;
        }

        public final long getAtriumUid$paplib_release() {
            return atriumUid;
        }

        /**
         * Replaces the uid returned for every Pp3dAtriumGL instance.
         */
        public final void setAtriumUid$paplib_release(long j) {
            atriumUid = j;
        }

        /**
         * Column-major scale-rotation-translation: columns (s·cos, s·sin, 0), (-s·sin, s·cos, 0)
         * and (x, y, 1). Scale .2 with angle 0 gives [.2,0,0, 0,.2,0, x,y,1].
         */
        public final float[] lt2d(float x, float y, float scale, float angle) {
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            return new float[]{scale * cos, scale * sin, 0.0f, (-scale) * sin, scale * cos, 0.0f, x, y, 1.0f};
        }
    }


    @Override
    public String getName() {
        return "pp3d_atrium";
    }

    @Override
    public String getTexelProgramFileName() {
        return "pp3d_texel_atrium";
    }

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float dstWidth, float dstHeight, EvalContext evalContext) {
        // The tunnel uniforms are added first, and the glitch and tile uniforms are appended after
        // them.
        super.completeProgram(program, args, dstWidth, dstHeight, evalContext);
        // These defaults match the values Companion.create sets, so a missing argument behaves
        // like a freshly created filter.
        final float offsetX = Filter.getFloat("offset_x", args, 0.f);
        final float offsetY = Filter.getFloat("offset_y", args, 0.f);
        final float scaleX = Filter.getFloat("scale_x", args, DEFAULT_GLITCH_SCALE);
        final float glitchAngle = Filter.getFloat(GLITCH_ANGLE, args, 0.f);

        // The glitch matrix and its inverse are built from the same four arguments.
        program.add("u_GlitchTransform", 33,
                Companion.lt2d(offsetX, offsetY, scaleX, glitchAngle));
        program.add("u_InverseGlitchTransform", 33,
                Pp3dTunnelGL.Companion.inverseLt2d(offsetX, offsetY, scaleX, glitchAngle));

        // TILES always has four entries, one per uniform.
        program.add("u_Tile1", 24, TILES[0]);
        program.add("u_Tile2", 24, TILES[1]);
        program.add("u_Tile3", 24, TILES[2]);
        program.add("u_Tile4", 24, TILES[3]);
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return Companion.getAtriumUid$paplib_release();
    }

    public static final Filter create(Filter input) {
        return Companion.create(input);
    }

    public static final float[] lt2d(float x, float y, float scale, float angle) {
        return Companion.lt2d(x, y, scale, angle);
    }
}
