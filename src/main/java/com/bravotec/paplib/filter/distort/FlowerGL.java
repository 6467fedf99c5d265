/*
 * Sets up a GPU distortion filter. The factory stores position, scale, count, intensity and
 * dampening as filter arguments. completeProgram reads them back, substitutes defaults for absent
 * keys, and hands them to the shader program as uniforms. The program id is a single static value
 * shared by every instance.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class FlowerGL extends ImageGeomTransformGL  {

    private static long uid = GLUtilities.generateUid();

    private static final String TAG = FlowerGL.class.toString();

    public FlowerGL() {
    }

    @Override
    public String getName() {
        return "flower_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_flower";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> map) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        float dampening = getFloat("dampening", args, 0f);
        float regularity = getFloat("regularity", args, 100f);
        // Absent keys fall back to dampening 0, regularity 100, the inherited default intensity
        // and a count of 20.
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        float count = getFloat("count", args, 20f);

        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21,
                intensity);

        // No separate variability argument is read here. The value is always 100 minus regularity,
        // so regularity 25 sends 75.
        program.add("u_Variability", 21, 100.0F - regularity);
        program.add("u_Count", 21, count);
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
    public Filter copy() {
        Filter f = new FlowerGL();
        this.copyChildren(f);
        return f;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return FlowerGL.uid;
        }

        /**
         * Since the field is static, this replaces the id for every FlowerGL instance at once.
         */
        public final void setUid$paplib_release(long j) {
            FlowerGL.uid = j;
        }

        public final String getTAG() {
            return FlowerGL.TAG;
        }

        private Companion() {}

        /**
         * Position, scale, intensity and dampening are wrapped as Constant values, while count and
         * angle are stored as plain floats. Regularity is pinned at 100, so a filter built here
         * always sends variability 0 to the shader.
         */
        public final Filter create(Filter source, float x, float y, float size, float count, float intensity, float dampening) {
            Filter f = new FlowerGL();
            f.setArg("source", source);
            f.setArg("count", count);
            f.setArg("model_scale", new Constant(size));
            f.setArg("model_angle", 0f);
            f.setArg("model_x", new Constant(x));
            f.setArg("model_y", new Constant(y));
            f.setArg("intensity", new Constant(intensity));
            f.setArg("dampening", new Constant(dampening));
            f.setArg("regularity", 100f);
            return f;
        }

    }

    public static final Filter create(Filter source, float x, float y, float size, float count, float intensity, float dampening) {
        return Companion.create(source, x, y, size, count, intensity, dampening);
    }

}
