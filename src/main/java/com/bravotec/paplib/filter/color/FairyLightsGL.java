/*
 * Supplies uniforms for a GL geometry-transform filter that draws with the "light_stars" program
 * file and is registered under the name "fairy_lights_gl". create fills the position, scale,
 * angle, seed, regularity, dispersion, vignetting, color and count keys. completeProgram turns the
 * non-model keys into u_ uniforms and does not read the model_* keys. All instances share one
 * class-wide program uid.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FairyLightsGL
extends ImageGeomTransformGL {
    private static final String TAG;
    public static final Companion Companion = new Companion(null);
    private static long uid = GlResources.nextId();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // Intensity falls back to getDefaultIntensity and is read directly, not through EvalArgs.
        // As a result, this method checks evalContext for null but never uses it.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
        // These defaults apply only when a key is missing: dispersion 30 and regularity 10. create
        // stores 0 and 98 for these keys, so a filter built by create never falls back here.
        program.addUniformValue("u_Dispersion", 21, Filter.getFloat("dispersion", args, 30.0f));
        program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 10.0f));
        program.addUniformValue("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        // Sent as an integer uniform with a default of 1, which is also the value create stores.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
    }

    @Override
    public Filter copy() {
        Filter filter = new FairyLightsGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "fairy_lights_gl";
    }

    @Override
    public String getProgramFileName() {
        return "light_stars";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter source, float intensity, float scale) {
        return Companion.create(source, intensity, scale);
    }

    static {
        String tag = FairyLightsGL.class.toString();
        Intrinsics.checkNotNullExpressionValue(tag, "toString(...)");
        TAG = tag;
    }

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }

        /**
         * The scale parameter sets only model_scale. Position, angle, seed, dispersion and
         * vignetting all start at 0, and regularity starts at 98.
         */
        public final Filter create(Filter source, float intensity, float scale) {
            Filter filter = new FairyLightsGL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("random_seed", Float.valueOf(0.0f));
            filter.setArg("regularity", Float.valueOf(98.0f));
            filter.setArg("dispersion", Float.valueOf(0.0f));
            filter.setArg("vignetting", Float.valueOf(0.0f));
            filter.setArg("color1", Integer.valueOf(-1));
            filter.setArg("count", Integer.valueOf(1));
            return filter;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
