/*
 * Builds a GPU filter node that runs the "glitch_jpeg_crush" program on a source filter with six
 * float settings. create puts the model at the origin with no angle, scales it by the given screen
 * scale and stores default settings. completeProgram then reads each setting from the evaluated
 * args and sets one uniform for it. The static uid serves as the program id for all instances.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class JpegCrush extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Static, so it is shared by all instances; the Companion setter changes it for every one of
     * them.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = JpegCrush.class.toString();

    public static final Filter create(Filter filter, float screenScale) {
        return Companion.create(filter, screenScale);
    }

    @Override
    public Filter copy() {
        // No instance fields are declared here, so the clone gets its arguments only through the
        // inherited copyChildren.
        Filter clone = new JpegCrush();
        copyChildren(clone);
        return clone;
    }

    @Override
    public String getName() {
        return "glitch_jpeg_crush";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scale, float screenScale, EvalContext evalContext) {
        // Only intensity is read through EvalArgs.getFloatArg together with the evaluation
        // context. The other settings use the inherited getFloat.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", args, 50.0f));
        // Each fallback equals the value create stores: 50 for intensity, 30 for chroma and
        // ringing, and 0 for balance, variability and seed. A node missing any of these arguments
        // therefore gets the same uniforms as a freshly created one.
        program.addUniformValue("u_Balance", 21, getFloat("balance", args, 0.0f));
        program.addUniformValue("u_Variability", 21, getFloat("variability", args, 0.0f));
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, 0.0f));
        program.addUniformValue("u_Chroma", 21, getFloat("chroma", args, 30.0f));
        program.addUniformValue("u_Ringing", 21, getFloat("ringing", args, 30.0f));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_jpeg_crush";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float screenScale) {
            Filter f = new JpegCrush();
            f.setArg("source", source);
            // One boxed zero is reused for the position, the angle and the three zero-valued
            // settings.
            Float zero = Float.valueOf(0.0f);
            f.setArg("model_x", zero);
            f.setArg("model_y", zero);
            f.setArg("model_angle", zero);
            // For example, create(source, 2) gives model_scale 2, while model_x, model_y and
            // model_angle stay at 0.
            f.setArg("model_scale", Float.valueOf(screenScale));
            f.setArg("intensity", Float.valueOf(50.0f));
            f.setArg("balance", zero);
            f.setArg("variability", zero);
            f.setArg("random_seed", zero);
            f.setArg("chroma", Float.valueOf(30.0f));
            f.setArg("ringing", Float.valueOf(30.0f));
            // Called only once every argument is in place.
            f.initLocusFields();
            return f;
        }

        public final String getTAG() {
            return JpegCrush.TAG;
        }

        public final long getUid$paplib_release() {
            return JpegCrush.uid;
        }

        public final void setUid$paplib_release(long j) {
            JpegCrush.uid = j;
        }
    }
}
