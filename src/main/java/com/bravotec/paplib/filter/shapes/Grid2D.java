/*
 * GPU grid shape that renders with the "shape_grid" program but names itself "shape_grid2d".
 * create stores thickness, glow, scale, colour and count as filter arguments. Unlike the other GPU
 * shapes here, it does not call initLocusFields. completeProgram sends thickness, colour, count
 * and glow to the shader as four uniforms. All instances share the one class-wide program uid.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class Grid2D extends ImageGeomTransformGL {

    private static final String TAG = Grid2D.class.toString();
    /**
     * Taken once at class load and shared by every instance; the Companion setter replaces it for
     * all of them.
     */
    private static long uid = GlResources.nextId();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final Filter create(Filter source, float thickness, float glow, float scale, int color1, float count) {

            Filter f = new Grid2D();
            f.setArg("source", source);

            f.setArg("thickness", thickness);
            f.setArg("glow", glow);
            f.setArg("model_x", 0.0f);
            f.setArg("model_y", 0.0f);
            f.setArg("model_scale", scale);
            f.setArg("model_angle", 0.0f);

            f.setArg("color1", color1);

            // count is stored boxed as a Float, while completeProgram later reads it back as an
            // integer.
            f.setArg("count", Float.valueOf(count));

            return f;
        }

        private Companion() {
        }

        public final String getTAG() {
            return Grid2D.TAG;
        }

        public final long getUid$paplib_release() {
            return Grid2D.uid;
        }

        public final void setUid$paplib_release(long value) {
            Grid2D.uid = value;
        }
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScale, float previewAspectRatio, EvalContext evalContext) {
        // Thickness is read through EvalArgs with the eval context and sent unscaled, unlike
        // GridGL, which divides by 100.
        program.addUniformValue("u_Thickness", 21, EvalArgs.getFloat(evalContext, "evalContext", "thickness", args, 0.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, Color.WHITE)));
        // The fallback count of 1 applies only when no count argument exists.
        program.addUniformValue("u_Count", 21, getInt("count", args, 1));

        // The glow argument feeds the u_Blur uniform and is read as an integer, with fallback 1.
        program.addUniformValue("u_Blur", 21, getInt("glow", args, 1));
    }

    @Override
    public String getProgramFileName() {
        return "shape_grid";
    }

    @Override
    public String getName() {
        // The filter name differs from the program file name returned above, so lookups by name
        // and by program use different keys.
        return "shape_grid2d";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, float thickness, float glow, float scale, int color1, float count) {
        return Companion.create(source, thickness, glow, scale, color1, count);
    }

    @Override
    public Filter copy() {
        Grid2D f = new Grid2D();
        copyChildren(f);
        return f;
    }
}
