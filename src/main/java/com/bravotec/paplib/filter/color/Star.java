/*
 * Configures the "light_star" GL program in the same way as the spot light. Companion.create
 * stores the parameters as named args, and completeProgram reads them back by the same keys and
 * uploads them as uniforms. This program also takes balance and power values. The program id is
 * one static value shared by all instances, independent of their args.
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

public final class Star extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    /**
     * Assigned once at class initialization and returned for every instance by getProgramUid; the
     * Companion setter swaps it for all Star filters together.
     */
    private static long uid = GlResources.nextId();

    static {
        // TAG keeps the full Class.toString form and is exposed through Companion.getTAG.
        String obj = Star.class.toString();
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
        program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0.0f));
        // The key is the uppercase "POWER", as written by create. An arg stored under "power"
        // would not be found, and 0 would be uploaded instead.
        program.addUniformValue("u_Power", 21, Filter.getFloat("POWER", args, 0.0f));
        // Regularity 100 from create gives 100 - 100 = 0 variability; regularity 40 would give 60.
        program.addUniformValue("u_Variability", 21, 100 - Filter.getFloat("regularity", args, 100.0f));
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 6.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
    }

    @Override
    public Filter copy() {
        // A fresh Star receives this filter's state through copyChildren.
        Star star = new Star();
        copyChildren(star);
        return star;
    }

    @Override
    public String getName() {
        return "light_star";
    }

    @Override
    public String getProgramFileName() {
        return "light_star";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // args is checked but plays no part in the returned id.
        Intrinsics.e(args, "args");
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

    public Star() {
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return Star.uid;
        }

        public final void setUid$paplib_release(long j) {
            Star.uid = j;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * The create values differ from completeProgram's fallbacks. POWER is written as 10, while
         * a filter lacking it would upload 0. Balance starts at 0 and regularity is fixed at 100.
         * The model sits at position 0 and angle 0 with the caller's scale.
         */
        public final Filter create(Filter source, float count, int color, float intensity, float scale) {
            Filter filter = new Star();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            Float zero = 0.0f;
            filter.setArg("balance", zero);
            filter.setArg("POWER", Float.valueOf(10.0f));
            filter.setArg("count", Float.valueOf(count));
            filter.setArg("regularity", Float.valueOf(100.0f));
            filter.setArg("color1", Integer.valueOf(color));
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", zero);
            return filter;
        }

        public final String getTAG() {
            return Star.TAG;
        }
    }
}
