/*
 * Configures a geometric transform run by the shader program mirror_in_circle. Companion.create
 * stores the source, a caller-chosen model angle and scale, and neutral values for perspective and
 * for the view, model-position and texture args. Later, completeProgram sends a single uniform
 * derived from perspective. Every instance answers getProgramUid with the same static uid.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class MirrorInCircleGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG = MirrorInCircleGL.class.toString();
    /**
     * Generated once per class load. Every instance returns it from getProgramUid, and
     * Companion.setUid$paplib_release changes it for all of them.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Only perspective reaches the program, as tan(π/2 − perspective). With the 0.0f default
        // that is about 1.633e16, and a perspective of π/4 gives 1.0. Width, height and the eval
        // context go unused.
        program.add("u_Perspective", 21, (float) Math.tan(1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f)));
    }

    @Override
    public Filter copy() {
        // A new instance plus the inherited copyChildren is the copy, since this class holds only
        // static state.
        MirrorInCircleGL mirrorInCircleGL = new MirrorInCircleGL();
        copyChildren(mirrorInCircleGL);
        return mirrorInCircleGL;
    }

    @Override
    public String getName() {
        return "mirror_in_circle_gl";
    }

    @Override
    public String getProgramFileName() {
        return "mirror_in_circle";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Static shortcut to Companion.create; only the model angle and scale vary per call.
     */
    public static final Filter create(Filter source, float model_angle, float model_scale) {
        return Companion.create(source, model_angle, model_scale);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return MirrorInCircleGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            MirrorInCircleGL.uid = j;
        }

        public final String getTAG() {
            return MirrorInCircleGL.TAG;
        }

        public final Filter create(Filter source, float model_angle, float model_scale) {
            Filter fImageTransformGL = new MirrorInCircleGL();
            fImageTransformGL.setArg("source", source);
            fImageTransformGL.setArg("perspective", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("model_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_y", Float.valueOf(0.0f));
            // The two caller values are stored as passed. View and texture scales are fixed at
            // 1.0f, and every other position and angle is fixed at 0.0f.
            fImageTransformGL.setArg("model_angle", Float.valueOf(model_angle));
            fImageTransformGL.setArg("model_scale", Float.valueOf(model_scale));
            fImageTransformGL.setArg("tex_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_scale", Float.valueOf(1.0f));
            return fImageTransformGL;
        }
    }
}
