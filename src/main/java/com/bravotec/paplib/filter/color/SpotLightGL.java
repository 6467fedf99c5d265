/*
 * Configures the "light_spot" GL program. Companion.create records the effect's parameters as
 * named args on a new instance, and completeProgram later reads them back by the same keys and
 * uploads them as uniforms. A key that differs between the two places is not an error: the read
 * just falls back to its default. Every instance reports the same static program id, whatever its
 * args.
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

public final class SpotLightGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    /**
     * Drawn once when the class is initialized. getProgramUid returns this value for every
     * instance and every arg set, so changing it through the Companion setter affects all
     * SpotLightGL filters at once.
     */
    private static long uid = GlResources.nextId();

    static {
        // Class.toString gives the form "class com.bravotec.paplib.filter.color.SpotLightGL", with
        // the "class " prefix.
        String obj = SpotLightGL.class.toString();
        Intrinsics.d(obj, "toString(...)");
        TAG = obj;
    }
    /**
     * Forwards unchanged to Companion.create.
     */
    public static final Filter create(Filter source, float count, int color, float intensity, float scale) {
        return Companion.create(source, count, color, intensity, scale);
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) {
        Intrinsics.e(program, "program");
        Intrinsics.e(args, "args");
        // Uniform type codes: 21 = float, 24 = vec4.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getCheckedFloat(context, "evalContext", "intensity", args, 100.0f));
        // Regularity is inverted into variability. Companion.create stores 100, which gives 100 -
        // 100 = 0; a regularity of 70 would upload 30.
        program.addUniformValue("u_Variability", 21, 100 - Filter.getFloat("regularity", args, 100.0f));
        // The fallback of 6 applies only when no "count" arg is present; a filter built by create
        // always has one.
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 6.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
    }

    @Override
    public Filter copy() {
        // The copy starts from the no-arg constructor, and copyChildren then carries this filter's
        // state onto it.
        SpotLightGL spotLightGL = new SpotLightGL();
        copyChildren(spotLightGL);
        return spotLightGL;
    }

    @Override
    public String getName() {
        return "spot_light_gl";
    }

    @Override
    public String getProgramFileName() {
        return "light_spot";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.e(args, "args");
        // The args are not consulted, so two spot lights with different settings map to one
        // program id.
        return uid;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public SpotLightGL() {
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return SpotLightGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            // uid is static, so this replaces the id for every instance, not only for the one the
            // caller holds.
            SpotLightGL.uid = j;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Takes source, intensity, count and color from the caller and pins regularity at 100, so
         * the uploaded variability is 0. The model is placed at position 0 and angle 0 with the
         * caller's scale. completeProgram in this class does not read any model_* arg.
         */
        public final Filter create(Filter source, float count, int color, float intensity, float scale) {
            Filter filter = new SpotLightGL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("count", Float.valueOf(count));
            filter.setArg("regularity", Float.valueOf(100.0f));
            filter.setArg("color1", Integer.valueOf(color));
            Float zero = 0.0f;
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", zero);
            return filter;
        }

        public final String getTAG() {
            return SpotLightGL.TAG;
        }
    }
}
