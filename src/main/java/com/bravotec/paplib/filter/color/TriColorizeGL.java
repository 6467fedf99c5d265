/*
 * Configures the "color_tri_colorize" GL program, which maps three colors onto the image with one
 * saturation and one intensity. Each color has its own x, y and scale, turned here into three
 * separate matrices. Companion.create stores all fifteen values as named args, and completeProgram
 * reads them back by the same keys. It builds each matrix with a zero angle and uploads its
 * inverse. Unlike the geometric-transform filters here, it extends ImagePerPixelTransformGL and
 * uses no model_* args. All instances share one static program id.
 */
package com.bravotec.paplib.filter.color;

import A5.DefaultConstructorMarker;
import A5.Intrinsics;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class TriColorizeGL extends ImagePerPixelTransformGL {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    /**
     * Set once at class load; getProgramUid returns it for any args, so every tri-colorize filter
     * maps to one program entry.
     */
    private static long uid = GlResources.nextId();

    static {
        String obj = RGBFilterDesaturationGL.class.toString();
        Intrinsics.d(obj, "toString(...)");
        TAG = obj;
    }
    /**
     * Forwards all fifteen arguments in order to Companion.create. Swapping two of them, such as
     * an x and a y, compiles without error because they share a type.
     */
    public static final Filter create(Filter source, int color1, int color2, int color3, float intensity, float saturation, float x1, float y1, float scale1, float x2, float y2, float scale2, float x3, float y3, float scale3) {
        return Companion.create(source, color1, color2, color3, intensity, saturation, x1, y1, scale1, x2, y2, scale2, x3, y3, scale3);
    }

    public TriColorizeGL() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) {
        Intrinsics.e(program, "program");
        Intrinsics.e(args, "args");
        // Uniform type codes: 21 = float, 24 = vec4, 33 = 3x3 matrix.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getCheckedFloat(context, "evalContext", "intensity", args, 100.0f));
        // The fallback saturation of 50 is used only when no "saturation" arg exists; create
        // always supplies one.
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 50.0f));
        // All three color slots share the same fallback, so a slot with no color arg matches the
        // default of the others.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -7829368)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -7829368)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -7829368)));
        // Only slot 1's values go into locals; slots 2 and 3 repeat the same computation inline on
        // the next two lines.
        float x1 = Filter.getFloat("x1", args, 0.0f);
        float y1 = Filter.getFloat("y1", args, 0.0f);
        float scale1 = Filter.getFloat("scale1", args, 1.0f);
        ImageTransformGL.Companion companion = ImageTransformGL.Companion;
        // The angle is fixed at 0, so each slot can only be shifted and scaled, never rotated. The
        // program receives the inverse of the transform, not the transform itself. A missing
        // coordinate falls back to 0, and a missing scale to 1.
        program.addUniformValue("u_ModelTransform1", 33, companion.inverse(companion.getTransform(x1, y1, scale1, 0.0f)).getArray());
        program.addUniformValue("u_ModelTransform2", 33, companion.inverse(companion.getTransform(Filter.getFloat("x2", args, 0.0f), Filter.getFloat("y2", args, 0.0f), Filter.getFloat("scale2", args, 1.0f), 0.0f)).getArray());
        program.addUniformValue("u_ModelTransform3", 33, companion.inverse(companion.getTransform(Filter.getFloat("x3", args, 0.0f), Filter.getFloat("y3", args, 0.0f), Filter.getFloat("scale3", args, 1.0f), 0.0f)).getArray());
    }

    @Override
    public Filter copy() {
        // A new instance receives this filter's args through copyChildren.
        TriColorizeGL triColorizeGL = new TriColorizeGL();
        copyChildren(triColorizeGL);
        return triColorizeGL;
    }

    @Override
    public String getName() {
        return "color_tri_colorize_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_tri_colorize";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.e(args, "args");
        return uid;
    }

    /**
     * No doInverseModelTransform override appears here, since placement is handled per slot by the
     * three matrices above.
     */
    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return TriColorizeGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            TriColorizeGL.uid = j;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Stores every parameter under the key completeProgram reads. Keys are case-sensitive, so
         * "X1" instead of "x1" would leave slot 1 at its fallback position.
         */
        public final Filter create(Filter source, int color1, int color2, int color3, float intensity, float saturation, float x1, float y1, float scale1, float x2, float y2, float scale2, float x3, float y3, float scale3) {
            Filter filter = new TriColorizeGL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("saturation", Float.valueOf(saturation));
            filter.setArg("color1", Integer.valueOf(color1));
            filter.setArg("color2", Integer.valueOf(color2));
            filter.setArg("color3", Integer.valueOf(color3));
            filter.setArg("x1", Float.valueOf(x1));
            filter.setArg("y1", Float.valueOf(y1));
            filter.setArg("scale1", Float.valueOf(scale1));
            filter.setArg("x2", Float.valueOf(x2));
            filter.setArg("y2", Float.valueOf(y2));
            filter.setArg("scale2", Float.valueOf(scale2));
            filter.setArg("x3", Float.valueOf(x3));
            filter.setArg("y3", Float.valueOf(y3));
            filter.setArg("scale3", Float.valueOf(scale3));
            return filter;
        }

        public final String getTAG() {
            return TriColorizeGL.TAG;
        }
    }
}
