/*
 * Configures a GL shader filter, loaded under the pp3d_random_color_dispersion name, that reads an
 * intensity and a random seed from the argument map and passes both to the program as float
 * uniforms. completeProgram also works out an integer tap count from the intensity and from the
 * larger of the source bitmap height and the vertical view scale. A static uid identifies the
 * program for every argument set. The Companion exposes that uid and builds a filter wired to a
 * source, with view scale 1 and zero view offsets and angle.
 */
package com.bravotec.paplib.filter.perspective;

import android.graphics.Bitmap;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Pp3dRandomColorDispersionGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    /**
     * Shared by all instances; getProgramUid returns it whatever the args, and the Companion
     * setter can replace it for every instance at once.
     */
    private static long uid = GLUtilities.generateUid();
    public static final Companion Companion = new Companion();

    @Override
    public Filter copy() {
        final Pp3dRandomColorDispersionGL f = new Pp3dRandomColorDispersionGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "pp3d_random_color_dispersion";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_random_color_dispersion";
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float viewScaleX, float viewScaleY, EvalContext evalContext) throws PropagateException {
        float intensity = Filter.getFloat("intensity", args, 0.1f);
        program.add("u_Intensity", 21, intensity);
        program.add("u_RandomSeed", 21, Filter.getFloat("random_seed", args, 0.0f));
        Bitmap source = Filter.getBitmap("source", args, null);
        // With no source bitmap the height counts as 1, so viewScaleY alone decides maxDim; the
        // float view scale is truncated before the comparison.
        int maxDim = Math.max(source != null ? source.getHeight() : 1, (int) viewScaleY);
        double absIntensity = Math.abs(intensity);
        // Enough shader taps to cover the dispersion radius along the diagonal, on both sides
        program.add("u_MaxTaps", 10, ((int) Math.ceil(Math.sqrt(2.0) * absIntensity * maxDim / 2.0 + 0.1) + 2) * 2 + 1);
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return Pp3dRandomColorDispersionGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dRandomColorDispersionGL.uid = j;
        }

        private Companion() {
        }

        /**
         * sigma becomes the intensity argument and the seed starts at 0; the view arguments are
         * wrapped in Constant, while intensity and seed are set as plain Float.
         */
        public final Filter create(Filter source, float sigma) {
            Filter f = new Pp3dRandomColorDispersionGL();
            f.setArg("source", source);
            f.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
            f.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            f.setArg("intensity", Float.valueOf(sigma));
            f.setArg("random_seed", Float.valueOf(0.0f));
            return f;
        }
    }

    public static final Filter create(Filter source, float sigma) {
        return Companion.create(source, sigma);
    }

}
