/*
 * Builds a swirl distortion that runs the distort_swirl GL program over a source filter placed by
 * a model transform. Both create overloads store the source, position, scale, intensity and POWER,
 * with offsets and shadows set to 0. They differ only in whether dampening is 0 or supplied by the
 * caller. At render time completeProgram reads dampening, intensity, shadows and POWER, and builds
 * a centre transform from offset_x and offset_y. All instances share one class-wide program id.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;


import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Swirl extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    /**
     * Program id generated once at class load and returned by getProgramUid for any arguments.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG = Swirl.class.toString();

    /**
     * In this six-value form, dampening ends up stored as 0.
     */
    public static final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float power) {
        return Companion.create(source, xTrans, yTrans, scale, intensity, power);
    }

    public static final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float power, float dampening) {
        return Companion.create(source, xTrans, yTrans, scale, intensity, power, dampening);
    }

    @Override
    public String getName() {
        return "distort_swirl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_swirl";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float pixelsPerUnit,
                                float cameraScaleFactor, EvalContext evalContext) {
        // Dampening falls back to 50 here, not 0 as in the stretch and slim filters. The six-value
        // factory overrides this by storing 0.
        float dampening = getFloat("dampening", args, 50.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21,
                intensity);
        // Shadows and POWER both fall back to the default intensity. POWER is read under its
        // upper-case key, which matches what the factories store.
        program.add("u_Shadows", 21, getFloat("shadows", args, getDefaultIntensity()));
        program.add("u_Power", 21, getFloat("POWER", args, getDefaultIntensity()));
        // The centre transform comes from ImageTransformGL's getTransform, given offset_x and
        // offset_y (each defaulting to 0) and the fixed values 1 and 0. Its array form is then
        // uploaded. Both factories set both offsets to 0.
        program.add("u_CenterTransform", 33, ImageTransformGL.Companion.getTransform(getFloat("offset_x", args, 0.0f), getFloat("offset_y", args, 0.0f), 1.0f, 0.0f).getArray());
    }

    @Override
    public Filter copy() {
        Swirl swirl = new Swirl();
        copyChildren(swirl);
        return swirl;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTAG() {
            return Swirl.TAG;
        }

        public final long getUid$paplib_release() {
            return Swirl.uid;
        }

        public final void setUid$paplib_release(long j) {
            Swirl.uid = j;
        }

        public final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float power) {
            Swirl swirl = new Swirl();
            // One boxed zero is reused for the offsets, shadows and dampening. Shadows and POWER
            // are stored bare, while the other values are wrapped in Constant.
            Float zero = Float.valueOf(0.0f);
            swirl.setArg("source", source);
            swirl.setArg("model_scale", new Constant(Float.valueOf(scale)));
            swirl.setArg("model_x", new Constant(Float.valueOf(xTrans)));
            swirl.setArg("model_y", new Constant(Float.valueOf(yTrans)));
            swirl.setArg("offset_x", new Constant(zero));
            swirl.setArg("offset_y", new Constant(zero));
            swirl.setArg("shadows", zero);
            swirl.setArg("intensity", new Constant(Float.valueOf(intensity)));
            swirl.setArg("dampening", new Constant(zero));
            swirl.setArg("POWER", Float.valueOf(power));
            return swirl;
        }

        public final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float power, float dampening) {
            Swirl swirl = new Swirl();
            Float zero = Float.valueOf(0.0f);
            swirl.setArg("source", source);
            swirl.setArg("model_scale", new Constant(Float.valueOf(scale)));
            swirl.setArg("model_x", new Constant(Float.valueOf(xTrans)));
            swirl.setArg("model_y", new Constant(Float.valueOf(yTrans)));
            swirl.setArg("offset_x", new Constant(zero));
            swirl.setArg("offset_y", new Constant(zero));
            swirl.setArg("shadows", zero);
            swirl.setArg("intensity", new Constant(Float.valueOf(intensity)));
            // This is the only difference from the six-value factory: dampening takes the caller's
            // value instead of 0.
            swirl.setArg("dampening", new Constant(Float.valueOf(dampening)));
            swirl.setArg("POWER", Float.valueOf(power));
            return swirl;
        }
    }
}
