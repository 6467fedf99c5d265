/*
 * Configures a GL mirror filter that names the mirror_axial_sym shader program file. create stores
 * a full set of view, model and texture transform args together with thickness and colour. At
 * render time, completeProgram turns perspective, thickness and color1 into three uniforms. One
 * static uid identifies the program for every instance and every argument set, and the Companion
 * exposes that uid together with the class tag.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class AxialSymmetryGL extends ImageGeomTransformGL {
    private static final String TAG = AxialSymmetryGL.class.toString();
    public static final Companion Companion = new Companion();
    /**
     * Generated once when the class loads; all instances share it, and the Companion setter can
     * replace it for the whole class.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Filter create(Filter source, float tilt_angle, float orientation) {
        return Companion.create(source, tilt_angle, orientation);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float dpx, float dpy, EvalContext evalContext) {
        // The arg is an angle in radians that is subtracted from a right angle before taking the
        // tangent: 0 gives tan(pi/2), a very large value, while 0.5 gives tan(1.0708) ≈ 1.83, so
        // larger perspective args give smaller uniforms.
        double perspective_angle = Math.PI/2 - getFloat("perspective", args, 0);
        float perspective = (float) Math.tan(perspective_angle);


        float thickness = getFloat("thickness", args, 0);

        // -16777216 is 0xFF000000, opaque black, the same value create stores.
        int color1 = getInt("color1", args, -16777216);

        // The numeric type codes are passed to program.add as given, 21 alongside single floats
        // and 24 alongside the converted colour.
        program.add("u_Perspective", 21, perspective);

        program.add("u_Thickness", 21, thickness);
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
    }

    @Override
    public Filter copy() {
        Filter f = new AxialSymmetryGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "axial_sym_gl";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Returns the same id whatever the args are, so every configuration shares one program.
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "mirror_axial_sym";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * tilt_angle becomes model_angle and orientation becomes view_angle; every other transform
         * starts at zero offset and unit scale, and thickness 0 with black color1 matches the
         * fallbacks in completeProgram.
         */
        public final Filter create(Filter source, float tilt_angle, float orientation) {
            Filter f = new AxialSymmetryGL();
            f.setArg("source", source);
            f.setArg("perspective", Float.valueOf(0));

            f.setArg("view_x", Float.valueOf(0));
            f.setArg("view_y", Float.valueOf(0));
            f.setArg("view_angle", Float.valueOf(orientation));
            f.setArg("view_scale", Float.valueOf(1f));

            f.setArg("model_x", Float.valueOf(0));
            f.setArg("model_y", Float.valueOf(0));
            f.setArg("model_angle", Float.valueOf(tilt_angle));
            f.setArg("model_scale", Float.valueOf(1));

            f.setArg("tex_x", Float.valueOf(0));
            f.setArg("tex_y", Float.valueOf(0));
            f.setArg("tex_angle", Float.valueOf(0));
            f.setArg("tex_scale", Float.valueOf(1));

            f.setArg("aspect_ratio", Float.valueOf(1));

            f.setArg("thickness", 0f);
            f.setArg("color1", -16777216);
            return f;
        }

        public final String getTAG() {
            return AxialSymmetryGL.TAG;
        }

        public final long getUid$paplib_release() {
            return AxialSymmetryGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            AxialSymmetryGL.uid = j;
        }
    }
}
