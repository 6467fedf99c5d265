/*
 * Configures a GPU wave distortion filter. completeProgram reads dampening, regularity and
 * intensity from the argument map, using defaults for any that are missing, and passes them to the
 * uniform program; it turns regularity into a variability value first. The Companion factory
 * builds an instance with its source, model placement, intensity and regularity set, and the
 * static create simply forwards to it. Every instance reports the same static uid from
 * getProgramUid, whatever args it gets; the uid comes from GlResources.nextId at class load, and
 * the Companion can read or replace it.
 */
package com.bravotec.paplib.filter.distort;

import util.EvalArgs;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class WaveGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final WaveGL.Companion Companion = new WaveGL.Companion();
    /**
     * Shared by all instances and set once in the static block, unless the Companion setter
     * overwrites it; changing it changes the program id for every WaveGL.
     */
    private static long uid;

    private static final String TAG;

    public WaveGL() {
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
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        float dampening = Filter.getFloat("dampening", args, 0f);
        float regularity = Filter.getFloat("regularity", args, 100f);
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        // count is read but not passed to the shader
        Filter.getFloat("count", args, 20f);
        // Java evaluates the nested EvalArgs call, which is given dampening and the u_Dampening
        // name, before the outer addUniformValue. u_Intensity receives that call's return value,
        // not the local intensity directly.
        program.addUniformValue("u_Intensity", 21, EvalArgs.addUniformAndReturn(dampening, program, "u_Dampening", 21, intensity));
        // Variability is the complement of regularity on a 0 to 100 scale: the default regularity
        // of 100 gives 0, and a regularity of 30 gives 70. No clamping is done, so a regularity of
        // 120 yields -20.
        float variability = 100f - regularity;
        program.addUniformValue("u_Variability", 21, variability);
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so differently configured instances share one program id.
        return WaveGL.uid;
    }

    @Override
    public String getProgramFileName() {
        return "distort_wave";
    }

    @Override
    public String getName() {
        return "wave_gl";
    }

    @Override
    public Filter copy() {
        // A fresh instance has no args; copyChildren is what carries the configured state over to
        // the copy.
        Filter copy = (Filter) new WaveGL();
        this.copyChildren(copy);
        return copy;
    }

    public static final Filter create(Filter source, float xPos, float yPos, float size, float intensity, float regularity) {
        return Companion.create(source, xPos, yPos, size, intensity, regularity);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float xPos, float yPos, float size, float intensity, float regularity) {
            Filter f = (Filter) new WaveGL();
            f.setArg("source", source);
            f.setArg("model_scale", new Constant(Float.valueOf(size)));
            // model_angle and regularity are stored as raw Float values, while the other numeric
            // args are wrapped in Constant; getFloat reads both forms here.
            f.setArg("model_angle", Float.valueOf(0f));
            f.setArg("model_x", new Constant(Float.valueOf(xPos)));
            f.setArg("model_y", new Constant(Float.valueOf(yPos)));
            f.setArg("intensity", new Constant(Float.valueOf(intensity)));
            // Dampening is fixed at 0 and is not a factory parameter, so callers that want another
            // value must set the arg afterwards.
            f.setArg("dampening", new Constant(Float.valueOf(0f)));
            f.setArg("regularity", Float.valueOf(regularity));
            return f;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Writes the shared static uid, which every later getProgramUid call returns.
         */
        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    static {
        // The uid must be set before any instance is asked for its program id; the static block
        // guarantees this on class load.
        uid = GlResources.nextId();
        // Class.toString puts "class " first, so TAG reads "class
        // com.bravotec.paplib.filter.distort.WaveGL".
        String className = WaveGL.class.toString();
        TAG = className;
    }
}
