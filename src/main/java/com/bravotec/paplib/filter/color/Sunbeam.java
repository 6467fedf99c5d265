/*
 * Configures the "light_sunbeam" GL program. Companion.create writes intensity, color and two
 * tuning values as named args, and completeProgram uploads them under matching keys. Unlike the
 * spot and star lights, it sends no count or variability. Every instance shares one static program
 * id.
 */
package com.bravotec.paplib.filter.color;

import A5.DefaultConstructorMarker;
import A5.Intrinsics;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Sunbeam extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    /**
     * Fixed at class initialization and handed out by getProgramUid for all instances; only the
     * Companion setter changes it, and then for all of them.
     */
    private static long uid = GlResources.nextId();

    static {
        String obj = Sunbeam.class.toString();
        Intrinsics.d(obj, "toString(...)");
        TAG = obj;
    }
    public static final Filter create(Filter source, int color, float intensity, float unused, float scale) {
        return Companion.create(source, color, intensity, unused, scale);
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) {
        Intrinsics.e(program, "program");
        Intrinsics.e(args, "args");
        // Uniform type codes: 21 = float, 24 = vec4.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getCheckedFloat(context, "evalContext", "intensity", args, 100.0f));
        // The fallback of 100 is used only when "dampening" is absent; a filter built by create
        // uploads 90.
        program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 100.0f));
        // create stores 0 here, so the fallback of 100 is reached only if the arg is later removed
        // or never set.
        program.addUniformValue("u_Normalize", 21, Filter.getFloat("normalize", args, 100.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
    }

    @Override
    public Filter copy() {
        // A new Sunbeam is filled by copyChildren rather than by re-running create, so any args
        // changed after creation carry over.
        Sunbeam sunbeam = new Sunbeam();
        copyChildren(sunbeam);
        return sunbeam;
    }

    @Override
    public String getName() {
        return "light_sunbeam";
    }

    @Override
    public String getProgramFileName() {
        return "light_sunbeam";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.e(args, "args");
        return uid;
    }

    @Override
    public boolean doInverseModelTransform() {
        // Returns false where SpotLightGL, Star and the vignette filters in this package return
        // true; the base class decides what the flag changes.
        return false;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public Sunbeam() {
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return Sunbeam.uid;
        }

        public final void setUid$paplib_release(long j) {
            // Static field, so the new id applies to every Sunbeam instance.
            Sunbeam.uid = j;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Writes dampening 90 and normalize 0, both below completeProgram's fallback of 100. It
         * places the model at position 0 and angle 0 with the caller's scale.
         */
        public final Filter create(Filter source, int color, float intensity, float unused, float scale) {
            Filter filter = new Sunbeam();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("dampening", Float.valueOf(90.0f));
            Float zero = 0.0f;
            filter.setArg("normalize", zero);
            filter.setArg("color1", Integer.valueOf(color));
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", zero);
            return filter;
        }

        public final String getTAG() {
            return Sunbeam.TAG;
        }
    }
}
