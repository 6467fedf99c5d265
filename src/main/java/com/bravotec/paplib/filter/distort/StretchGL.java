/*
 * Builds a stretch distortion that runs the distort_stretch GL program over a source filter placed
 * by a model transform. create records the source, position, scale, intensity and dampening as
 * Constant arguments and sets no model angle. At render time completeProgram reads dampening and
 * intensity back from the argument map and uploads them as uniforms. Every instance returns the
 * same class-wide program id.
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

public final class StretchGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    /**
     * Static program id generated at class load. getProgramUid hands it back for any argument map,
     * and the Companion setter changes it for all instances.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG = StretchGL.class.toString();

    @Override
    public String getName() {
        return "stretch_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_stretch";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Passes all values unchanged to the Companion's create.
     */
    public static final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float dampening) {
        return Companion.create(source, xTrans, yTrans, scale, intensity, dampening);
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
        // A missing dampening becomes 0 and a missing intensity becomes the inherited default.
        // Both are then uploaded, dampening first.
        float dampening = getFloat("dampening", args, 0.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21,
                intensity);
    }

    @Override
    public Filter copy() {
        StretchGL stretch = new StretchGL();
        // The fresh instance goes through copyChildren before it is returned and shares the static
        // program id.
        copyChildren(stretch);
        return stretch;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTAG() {
            return StretchGL.TAG;
        }

        public final long getUid$paplib_release() {
            return StretchGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            StretchGL.uid = j;
        }

        /**
         * Each numeric input is boxed into a Constant, and model_angle is left unset.
         */
        public final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float dampening) {
            StretchGL stretch = new StretchGL();
            stretch.setArg("source", source);
            stretch.setArg("model_scale", new Constant(Float.valueOf(scale)));
            stretch.setArg("model_x", new Constant(Float.valueOf(xTrans)));
            stretch.setArg("model_y", new Constant(Float.valueOf(yTrans)));
            stretch.setArg("intensity", new Constant(Float.valueOf(intensity)));
            stretch.setArg("dampening", new Constant(Float.valueOf(dampening)));
            return stretch;
        }
    }
}
