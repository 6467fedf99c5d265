/*
 * Sets up a GPU Julia fractal. completeProgram reads an offset, an iteration count clamped to 0 to
 * 10000, an intensity and a perspective angle; it converts the angle to a cotangent and sends all
 * of them as uniforms alongside a fixed u_Count of 3. isGeometricallyLinked widens the parent's
 * rule so that model_scale also counts as linked to the two offset args. The Companion factories
 * build a fully specified instance, with the shorter one centering it at 0, 0. All instances share
 * one static uid, assigned on class load.
 */
package com.bravotec.paplib.filter.fractal;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class JuliaGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final JuliaGL.Companion Companion = new JuliaGL.Companion();
    /**
     * One program id for all instances, replaceable through the Companion.
     */
    private static long uid;

    private static final String TAG;

    public JuliaGL() {
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        float offset_x = Filter.getFloat("offset_x", args, 0f);
        float offset_y = Filter.getFloat("offset_y", args, 0f);
        int count = Filter.getInt("count", args, 2);
        // Clamps the count to the range 0 to 10000. For example, -5 becomes 0, 20000 becomes
        // 10000, and the default 2 stays 2.
        count = Math.min(10000, Math.max(0, count));
        float intensity = Filter.getFloat("intensity", args, 0f);
        // π/2 minus the angle, so that the tan below yields the cotangent. An angle of about 0.785
        // gives about 1, while 0 gives a very large finite value.
        double perspective = 1.5707963267948966 - Filter.getFloat("perspective", args, 0f);
        program.addUniformValue("u_Offset", 22, new float[]{offset_x, offset_y});
        // u_Count is always 3; the user's count goes to u_Iterations instead.
        program.addUniformValue("u_Count", 10, 3);
        program.addUniformValue("u_Iterations", 10, count);
        program.addUniformValue("u_Intensity", 21, intensity);
        double perspective_x = Math.tan(perspective);
        program.addUniformValue("u_Perspective", 21, (float)perspective_x);
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so all Julia instances share one program id.
        return JuliaGL.uid;
    }

    @Override
    public String getProgramFileName() {
        return "fractal_julia";
    }

    @Override
    public String getName() {
        return "julia_gl";
    }

    @Override
    public Filter copy() {
        // The new instance has no args until copyChildren copies them.
        Filter copy = (Filter) new JuliaGL();
        this.copyChildren(copy);
        return copy;
    }

    @Override
    public boolean isGeometricallyLinked(String argScale, String argPosition) {
        boolean linked;
        // Returns true if the parent reports a link, or if argScale is model_scale and argPosition
        // is offset_x or offset_y. For example, ("model_scale", "offset_y") gives true, while
        // ("view_scale", "offset_x") depends entirely on the parent.
        if (!super.isGeometricallyLinked(argScale, argPosition) && (!"model_scale".equals(argScale) || !"offset_x".equals(argPosition) && !"offset_y".equals(argPosition))) {
            linked = false;
        } else {
            linked = true;
        }

        return linked;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, int density, int count, float scale) {
            // Delegates to the full overload with the center at 0, 0.
            return this.create(source, density, count, scale, 0f, 0f);
        }

        public final Filter create(Filter source, int density, int count, float scale, float centerX, float centerY) {
            Filter f = (Filter) new JuliaGL();
            f.setArg("source", source);
            f.setArg("count", Integer.valueOf(count));
            f.setArg("intensity", Float.valueOf(0f));
            f.setArg("model_x", Float.valueOf(centerX));
            f.setArg("model_y", Float.valueOf(centerY));
            f.setArg("model_angle", Float.valueOf(0f));
            f.setArg("model_scale", Float.valueOf(scale));
            f.setArg("view_x", Float.valueOf(0f));
            f.setArg("view_y", Float.valueOf(0f));
            f.setArg("view_angle", Float.valueOf(0f));
            f.setArg("view_scale", Float.valueOf(1f));
            f.setArg("tex_x", Float.valueOf(0f));
            f.setArg("tex_y", Float.valueOf(0f));
            f.setArg("tex_angle", Float.valueOf(0f));
            // The texture scale starts at 2, not the 1 used for the view and model scales.
            f.setArg("tex_scale", Float.valueOf(2f));
            f.setArg("offset_x", Float.valueOf(0f));
            f.setArg("offset_y", Float.valueOf(0f));
            f.setArg("perspective", Float.valueOf(0f));
            f.setArg("aspect_ratio", Float.valueOf(1f));
            return f;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            // Replaces the uid reported by every instance.
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    static {
        // Assigned once when the class loads.
        uid = GlResources.nextId();
        String className = JuliaGL.class.toString();
        TAG = className;
    }
}
