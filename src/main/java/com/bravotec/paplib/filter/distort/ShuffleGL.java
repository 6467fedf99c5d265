/*
 * Builds a shuffle distortion that runs the break_shuffle GL program over a source filter placed
 * by a model transform. Callers go through create, which stores the source, position, scale and
 * intensity as arguments and sets angle, perspective and phase to 0. At render time
 * completeProgram reads phase, regularity, intensity and perspective back from the argument map
 * and uploads them as uniforms. Every instance reports the same class-wide program id, so all of
 * them share one program.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;


import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class ShuffleGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    /**
     * Program id for the whole class, generated once at class load. getProgramUid returns it for
     * any argument map, and the Companion setter changes it for every instance.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG = ShuffleGL.class.toString();

    @Override
    public String getName() {
        return "shuffle_gl";
    }

    @Override
    public String getProgramFileName() {
        return "break_shuffle";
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
        float phase = getFloat("phase", args, 0.0f);
        float regularity = getFloat("regularity", args, 100.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        float perspective = getFloat("perspective", args, 0.0f);
        // tan(π/2 − p) equals cot(p), so p = 0.5 gives about 1.83. At the default 0, the double
        // nearest π/2 sits just below it, so the result is a very large finite value of about
        // 1.6e16 rather than infinity.
        float perspectiveDenominator = (float) Math.tan(1.5707963267948966d - perspective);
        program.add("u_Perspective", 21, perspectiveDenominator);
        // sets u_Perspective, then u_Intensity with the passed-through intensity
        program.add("u_Intensity", 21,
                intensity);
        // Turns regularity into variability: the default 100 gives 0, and 70 gives 30.
        program.add("u_Variability", 21, 100.0f - regularity);
        program.add("u_Phase", 21, phase);
    }

    @Override
    public Filter copy() {
        ShuffleGL shuffle = new ShuffleGL();
        // The fresh instance is passed to copyChildren before it is returned. Because uid is
        // static, the copy reports the same program id.
        copyChildren(shuffle);
        return shuffle;
    }

    public static Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity) {
        return Companion.create(source, xTrans, yTrans, scale, intensity);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTAG() {
            return ShuffleGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ShuffleGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            ShuffleGL.uid = j;
        }

        public final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity) {
            ShuffleGL shuffle = new ShuffleGL();
            // Angle, perspective and phase are stored as this bare boxed zero. Source, position,
            // scale and intensity come from the caller, and the three numbers among them are
            // wrapped in Constant.
            Float zero = 0.0f;
            shuffle.setArg("source", source);
            shuffle.setArg("model_scale", new Constant(Float.valueOf(scale)));
            shuffle.setArg("model_angle", zero);
            shuffle.setArg("model_x", new Constant(Float.valueOf(xTrans)));
            shuffle.setArg("model_y", new Constant(Float.valueOf(yTrans)));
            shuffle.setArg("intensity", new Constant(Float.valueOf(intensity)));
            shuffle.setArg("perspective", zero);
            shuffle.setArg("phase", zero);
            return shuffle;
        }
    }
}
