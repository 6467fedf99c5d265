/*
 * Builds a GPU filter node that runs the "glitch_logistic_shift1" program over a source filter,
 * configured by an intensity and an integer count. create centres the model at the origin with no
 * angle, scales it by the screen scale and stores default settings. completeProgram turns the two
 * settings into uniforms. The static uid is reported as the program id for all instances.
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

public final class LogisticShift1 extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Static, so the Companion setter changes the id for every instance at once.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = LogisticShift1.class.toString();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    public static final Filter create(Filter filter, float screenScale) {
        return Companion.create(filter, screenScale);
    }

    @Override
    public Filter copy() {
        Filter clone = new LogisticShift1();
        // Only copyChildren fills the clone, as this class has no instance fields.
        copyChildren(clone);
        return clone;
    }

    @Override
    public String getName() {
        return "glitch_logistic_shift1";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scale, float screenScale, EvalContext evalContext) {
        // Falls back to 0, while create stores 100. A node built by create therefore sends 100,
        // but a node missing the argument sends 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", args, 0.0f));
        // Read as an int through getInt with a fallback of 12, which matches create, and set with
        // code 10 rather than 21.
        program.addUniformValue("u_Count", 10, getInt("count", args, 12));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_logistic_shift1";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float screenScale) {
            Filter f = new LogisticShift1();
            f.setArg("source", source);
            f.setArg("intensity", Float.valueOf(100.0f));
            // Stored as an Integer rather than a Float, in line with the getInt read.
            f.setArg("count", Integer.valueOf(12));
            Float zero = Float.valueOf(0.0f);
            f.setArg("model_x", zero);
            f.setArg("model_y", zero);
            // For example, create(source, 1.5f) gives model_scale 1.5 while the position and angle
            // stay 0.
            f.setArg("model_scale", Float.valueOf(screenScale));
            f.setArg("model_angle", zero);
            return f;
        }

        public final String getTAG() {
            return LogisticShift1.TAG;
        }

        public final long getUid$paplib_release() {
            return LogisticShift1.uid;
        }

        public final void setUid$paplib_release(long j) {
            LogisticShift1.uid = j;
        }
    }
}
