/*
 * Supplies the uniforms for a per-pixel GL color filter that works from three target colors. The
 * static create helper fills the argument map with a source, an intensity, a saturation, a fixed
 * hardness and tolerance, and three int colors. At render time completeProgram reads those same
 * keys back and hands them to the UniformProgram under u_ names. Every instance reports the single
 * class-wide uid as its program id, so instances differ only in their arguments.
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

public final class Emphasize3GL
extends ImagePerPixelTransformGL {
    private static final String TAG;
    public static final Companion Companion = new Companion(null);
    /**
     * Set once when the class loads. getProgramUid returns it whatever the args hold, and the
     * Companion setter is the only code that replaces it.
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
        // Only intensity is read through EvalArgs.evalFloat with the evalContext. The other floats
        // come straight from the map with a default of 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloat(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 0.0f));
        program.addUniformValue("u_Tolerance", 21, Filter.getFloat("tolerance", args, 0.0f));
        // The "hardness" key feeds the u_Separation uniform, so the key and the uniform name
        // differ.
        program.addUniformValue("u_Separation", 21, Filter.getFloat("hardness", args, 0.0f));
        // Default color: derived from the hue if one is given, otherwise gray
        int defaultColor = args.containsKey("hue") ? ViewSizer.colorFromHue(Filter.getFloat("hue", args, 0.0f), 100.0f, 50.0f) : -7829368;
        // Each of the three slots falls back to defaultColor on its own. For example, a map
        // holding only color1 and a hue gives color2 and color3 the color derived from the hue.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, defaultColor)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, defaultColor)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, defaultColor)));
    }

    @Override
    public Filter copy() {
        Filter filter = new Emphasize3GL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "emphasize3_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_emphasize3";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter source, float intensity, float saturation, int color1, int color2, int color3) {
        return Companion.create(source, intensity, saturation, color1, color2, color3);
    }

    static {
        // Class.toString yields "class " followed by the fully qualified name, so TAG carries that
        // prefix.
        String tag = Emphasize3GL.class.toString();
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
         * Hardness is fixed at 10 and tolerance at 60, and no hue is stored. All three colors are
         * stored under their own keys, so completeProgram finds them there rather than building
         * defaultColor from a hue. Unlike the palette variant, source is not null-checked.
         */
        public final Filter create(Filter source, float intensity, float saturation, int color1, int color2, int color3) {
            Filter filter = new Emphasize3GL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("saturation", Float.valueOf(saturation));
            filter.setArg("hardness", Float.valueOf(10.0f));
            filter.setArg("tolerance", Float.valueOf(60.0f));
            filter.setArg("color1", Integer.valueOf(color1));
            filter.setArg("color2", Integer.valueOf(color2));
            filter.setArg("color3", Integer.valueOf(color3));
            return filter;
        }

        private Companion() {
        }

        /**
         * The static Companion field is built through this constructor with a null marker. It only
         * delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
