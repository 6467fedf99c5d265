/*
 * Supplies uniforms for a per-pixel GL color filter that works from a single target color. Two
 * factory helpers build its argument map. create stores an int color under color1, while
 * createWithHue stores only a hue. completeProgram resolves the one u_Color uniform from whichever
 * is present, alongside intensity, saturation and tolerance. Every instance shares one class-wide
 * program uid.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import eval.EvalArgs;
import util.ViewSizer;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class EmphasizeGL
extends ImagePerPixelTransformGL {
    private static final String TAG;
    public static final Companion Companion = new Companion(null);
    /**
     * Set when the class loads and returned by getProgramUid for every instance, whatever its args
     * hold.
     */
    private static long uid = GlResources.nextId();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        // Only intensity is evaluated against the evalContext. Saturation and tolerance are read
        // directly and default to 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloat(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 0.0f));
        program.addUniformValue("u_Tolerance", 21, Filter.getFloat("tolerance", args, 0.0f));
        // Default color: derived from the hue if one is given, otherwise gray
        int defaultColor = args.containsKey("hue") ? ViewSizer.colorFromHue(Filter.getFloat("hue", args, 0.0f), 100.0f, 50.0f) : -7829368;
        // The lookup order is color, then color1, then defaultColor. create stores its color under
        // color1 and never sets color. createWithHue sets neither key, so its hue-derived color is
        // used. If a map holds both an explicit color and a hue, the explicit color wins. Unlike
        // Emphasize3GL, no u_Separation is sent.
        program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color", args, Filter.getInt("color1", args, defaultColor))));
    }

    @Override
    public Filter copy() {
        Filter filter = new EmphasizeGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "emphasize_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_emphasize";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter source, float intensity, float saturation, int color) {
        return Companion.create(source, intensity, saturation, color);
    }

    public static final Filter createWithHue(Filter source, float intensity, float saturation, float hue) {
        return Companion.createWithHue(source, intensity, saturation, hue);
    }

    static {
        String tag = EmphasizeGL.class.toString();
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
         * Tolerance is fixed at 60, the same value that createWithHue uses. Source is stored
         * without a null check.
         */
        public final Filter create(Filter source, float intensity, float saturation, int color) {
            Filter filter = new EmphasizeGL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("saturation", Float.valueOf(saturation));
            filter.setArg("tolerance", Float.valueOf(60.0f));
            filter.setArg("color1", Integer.valueOf(color));
            return filter;
        }

        /**
         * For example, createWithHue(src, 80, 50, 120) leaves color and color1 unset.
         * completeProgram therefore sends colorToFloat4(ViewSizer.colorFromHue(120, 100, 50)) as
         * u_Color.
         */
        public final Filter createWithHue(Filter source, float intensity, float saturation, float hue) {
            Filter filter = new EmphasizeGL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("saturation", Float.valueOf(saturation));
            filter.setArg("tolerance", Float.valueOf(60.0f));
            filter.setArg("hue", Float.valueOf(hue));
            return filter;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
