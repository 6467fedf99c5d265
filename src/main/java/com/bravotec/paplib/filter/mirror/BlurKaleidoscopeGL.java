/*
 * Sets up a kaleidoscope GL filter that names the mirror_blur_kaleidoscope shader program, the
 * same string getName returns. create stores the full view, model and texture transform set, with
 * the caller's obj_scale as model_scale and a blur of 50. completeProgram then maps perspective,
 * blur, vignetting and offset onto four float uniforms; the last three are passed through
 * unchanged. One static uid stands for the program whatever the args.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class BlurKaleidoscopeGL extends ImageGeomTransformGL {
    private static final String TAG = BlurKaleidoscopeGL.class.toString();
    public static final Companion Companion = new Companion();
    /**
     * Generated once when the class loads and shared by all instances; the Companion setter can
     * replace it.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Filter create(Filter source, float obj_scale) {
        return Companion.create(source, obj_scale);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float dpx, float dpy, EvalContext evalContext) {
        // The arg is subtracted from pi/2 before taking the tangent, so perspective 0 gives a very
        // large value and 0.3 gives tan(1.2708) ≈ 3.23.
        double perspective_angle = Math.PI/2 - getFloat("perspective", args, 0);
        float perspective = (float) Math.tan(perspective_angle);
        // The fallback of 0 differs from the 50 that create stores, so it only takes effect when
        // the blur arg is absent.
        float blur = getFloat("blur", args, 0);
        float vignetting = getFloat("vignetting", args, 0);
        float offset = getFloat("offset", args, 0);
        program.add("u_Perspective", 21, perspective);
        program.add("u_Blur", 21, blur);
        program.add("u_Vignetting", 21, vignetting);
        program.add("u_Offset", 21, offset);
    }

    @Override
    public Filter copy() {
        Filter f = new BlurKaleidoscopeGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "mirror_blur_kaleidoscope";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same id for every argument set, so all configurations share one program.
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "mirror_blur_kaleidoscope";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * obj_scale is the only value the caller chooses; the angles, offsets, vignetting and
         * offset start at 0, the other scales and aspect_ratio start at 1, and blur starts at 50.
         */
        public final Filter create(Filter source, float obj_scale) {
            Filter f = new BlurKaleidoscopeGL();
            f.setArg("source", source);
            f.setArg("perspective", Float.valueOf(0));

            f.setArg("view_x", Float.valueOf(0));
            f.setArg("view_y", Float.valueOf(0));
            f.setArg("view_angle", Float.valueOf(0));
            f.setArg("view_scale", Float.valueOf(1f));

            f.setArg("model_x", Float.valueOf(0));
            f.setArg("model_y", Float.valueOf(0));
            f.setArg("model_angle", Float.valueOf(0));
            f.setArg("model_scale", Float.valueOf(obj_scale));

            f.setArg("tex_x", Float.valueOf(0));
            f.setArg("tex_y", Float.valueOf(0));
            f.setArg("tex_angle", Float.valueOf(0));
            f.setArg("tex_scale", Float.valueOf(1f));

            f.setArg("aspect_ratio", Float.valueOf(1f));
            f.setArg("blur", Float.valueOf(50));
            f.setArg("vignetting", Float.valueOf(0));
            f.setArg("offset", 0f);
            return f;
        }

        public final String getTAG() {
            return BlurKaleidoscopeGL.TAG;
        }

        public final long getUid$paplib_release() {
            return BlurKaleidoscopeGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            BlurKaleidoscopeGL.uid = j;
        }
    }
}
