/*
 * Sets up a GPU iterated axial symmetry effect. completeProgram converts a perspective angle into
 * a cotangent and sends it together with thickness, a line color and an integer repeat count. The
 * Companion.create factory fills in a full set of view, model and texture transform args along
 * with these effect args. As in the other filters, all instances share one static uid, set on
 * class load and returned by getProgramUid regardless of args.
 */
package com.bravotec.paplib.filter.fractal;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class IteratedAxialSymmetryGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final IteratedAxialSymmetryGL.Companion Companion = new IteratedAxialSymmetryGL.Companion();
    /**
     * Process-wide program id shared by all instances and replaceable through the Companion
     * setter.
     */
    private static long uid;

    private static final String TAG;

    public IteratedAxialSymmetryGL() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // π/2 minus the angle: the following tan then gives the cotangent of the perspective arg.
        // For example, 0.785 (about π/4) yields about 1. At the default of 0, the result is the
        // tangent of the double nearest π/2, which is a very large but finite number.
        double perspective = 1.5707963267948966 - Filter.getFloat("perspective", args, 0f);
        float thickness = Filter.getFloat("thickness", args, 0f);
        // This default matches the color1 value that create stores.
        int color1 = Filter.getInt("color1", args, -16777216);
        double perspective_x = Math.tan(perspective);
        // Java evaluates the nested EvalArgs call first; it gets the perspective value and the
        // u_Perspective name. u_Thickness receives its return value.
        program.addUniformValue("u_Thickness", 21, EvalArgs.addUniformAndReturn((float)perspective_x, program, "u_Perspective", 21, thickness));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        // The count is read as an int, defaulting to 1, unlike the float counts in the scaling
        // filters.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Returns the shared id whatever the args contain.
        return IteratedAxialSymmetryGL.uid;
    }

    @Override
    public String getProgramFileName() {
        return "fractal_axial_sym";
    }

    @Override
    public String getName() {
        return "fractal_axial_sym";
    }

    @Override
    public Filter copy() {
        // The copy starts with no args; copyChildren transfers them.
        Filter copy = (Filter) new IteratedAxialSymmetryGL();
        this.copyChildren(copy);
        return copy;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only the two angles vary. Positions and offsets start at 0, scales and the aspect ratio
         * at 1, and count at 1, so the effect is neutral until those args are changed.
         */
        public final Filter create(Filter source, float modelAngle, float viewAngle) {
            Filter f = (Filter) new IteratedAxialSymmetryGL();
            f.setArg("source", source);
            f.setArg("perspective", Float.valueOf(0f));
            f.setArg("count", Integer.valueOf(1));
            f.setArg("view_x", Float.valueOf(0f));
            f.setArg("view_y", Float.valueOf(0f));
            f.setArg("view_angle", Float.valueOf(viewAngle));
            f.setArg("view_scale", Float.valueOf(1f));
            f.setArg("model_x", Float.valueOf(0f));
            f.setArg("model_y", Float.valueOf(0f));
            f.setArg("model_angle", Float.valueOf(modelAngle));
            f.setArg("model_scale", Float.valueOf(1f));
            f.setArg("tex_x", Float.valueOf(0f));
            f.setArg("tex_y", Float.valueOf(0f));
            f.setArg("tex_angle", Float.valueOf(0f));
            f.setArg("tex_scale", Float.valueOf(1f));
            f.setArg("aspect_ratio", Float.valueOf(1f));
            f.setArg("thickness", Float.valueOf(0f));
            f.setArg("color1", Integer.valueOf(-16777216));
            return f;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Replaces the uid that every instance reports.
         */
        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    static {
        // Assigned once when the class loads.
        uid = GlResources.nextId();
        String className = IteratedAxialSymmetryGL.class.toString();
        TAG = className;
    }
}
