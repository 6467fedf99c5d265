/*
 * Configures the pp3d_grid_sine shader program. completeProgram reads six warp entries and an
 * intensity from the argument map and packs the entries into a column-major 3×3 affine matrix. It
 * then uploads that matrix, its inverse from inverseAffine and the intensity as uniforms.
 * Companion.create builds the filter and writes the source, the intensity and the six entries
 * under the same keys completeProgram reads. The program uid is one static value, returned for any
 * args and shared by every instance, so Companion.setUid changes it for all of them.
 */
package com.bravotec.paplib.filter.perspective;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Runs the pp3d_grid_sine program with an affine warp matrix built from the
 * pp3d_warp_* arguments, together with its inverse.
 */
public final class Pp3dGridSineGL extends ImageGeomTransformGL {
    /**
     * Each key Mij names column i, row j of the matrix. completeProgram puts M00 and M01 at
     * indices 0 and 1, M10 and M11 at 3 and 4, and the translation M20 and M21 at 6 and 7.
     */
    public static final String M00 = "pp3d_warp_m00";
    public static final String M01 = "pp3d_warp_m01";
    public static final String M10 = "pp3d_warp_m10";
    public static final String M11 = "pp3d_warp_m11";
    public static final String M20 = "pp3d_warp_m20";
    public static final String M21 = "pp3d_warp_m21";

    /** Inverse of a column-major 3×3 affine matrix (last row 0, 0, 1). */
    public static float[] inverseAffine(float[] m) {
        // Only the upper-left 2×2 block enters the determinant, because the last row is fixed at
        // 0, 0, 1. A zero determinant makes the float divisions give infinite or NaN entries
        // rather than an exception.
        float det = m[0] * m[4] - m[1] * m[3];
        float r00 = m[4] / det, r01 = -m[1] / det, r10 = -m[3] / det, r11 = m[0] / det;
        // The inverse translation is minus the inverted 2×2 block applied to (m[6], m[7]). With
        // completeProgram's defaults (scale 0.1, no translation), det = 0.01, r00 = r11 = 0.1 /
        // 0.01 = 10, and tx = ty = 0.
        float tx = -(r00 * m[6] + r10 * m[7]), ty = -(r01 * m[6] + r11 * m[7]);
        return new float[]{r00, r01, 0, r10, r11, 0, tx, ty, 1};
    }

    public static Filter create(Filter image, float intensity, float[] warpM) {
        return Companion.create(image, intensity, warpM);
    }

    private static float floatArg(HashMap<String, Value> args, String key, float def) {
        return Filter.getFloat(key, args, def);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
                                float outWidth, float outHeight, EvalContext evalContext) {
        // The defaults give a uniform 0.1 scale with no rotation or translation. The fixed 0, 0, 1
        // at indices 2, 5 and 8 keep the last row affine, as inverseAffine assumes.
        float[] w = {
                floatArg(args, M00, 0.1f), floatArg(args, M01, 0f),   0f,
                floatArg(args, M10, 0f),   floatArg(args, M11, 0.1f), 0f,
                floatArg(args, M20, 0f),   floatArg(args, M21, 0f),   1f,
        };
        program.add("u_WarpTransform", 33, w);
        program.add("u_InverseWarpTransform", 33,
                inverseAffine(w));
        program.add("u_Warp", 21,
                floatArg(args, "intensity", 0.15f));
    }

    @Override
    public Filter copy() {
        Pp3dGridSineGL filter = new Pp3dGridSineGL();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getName() {
        return "pp3d_grid_sine";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_grid_sine";
    }

    public static final class Companion {
        private Companion() {
        }

        public long getUid() {
            return Pp3dGridSineGL.uid;
        }

        public void setUid(long uid) {
            Pp3dGridSineGL.uid = uid;
        }

        public float[] inverseAffine(float[] m) {
            return Pp3dGridSineGL.inverseAffine(m);
        }

        /**
         * warpM is read column-major without its last row: entries 0–5 go to M00, M01, M10, M11,
         * M20 and M21. It therefore needs at least six elements, or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public Filter create(Filter image, float intensity, float[] warpM) {
            Filter filter = new Pp3dGridSineGL();
            filter.setArg("source", image);
            filter.setArg("intensity", intensity);
            filter.setArg(M00, warpM[0]);
            filter.setArg(M01, warpM[1]);
            filter.setArg(M10, warpM[2]);
            filter.setArg(M11, warpM[3]);
            filter.setArg(M20, warpM[4]);
            filter.setArg(M21, warpM[5]);
            return (filter);
        }

    }

    private static long uid = GLUtilities.generateUid();
    public static final Pp3dGridSineGL.Companion Companion = new Pp3dGridSineGL.Companion();
}
