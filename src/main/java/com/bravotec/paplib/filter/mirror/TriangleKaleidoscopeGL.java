/*
 * Builds a GL triangle kaleidoscope filter that draws through the shader program
 * mirror_hex_kaleidoscope and fills a GLFrameBufferWorker.DefaultProgram. Companion.create sets
 * identity transform defaults, model_scale from the caller, and aspect_ratio and offset.
 * completeProgram adds three uniforms: u_AxialSym fixed at 0, a cotangent of perspective, and
 * offset. One program uid per class comes from GLUtilities.generateUid when the class loads.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class TriangleKaleidoscopeGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Shared by all instances; Companion.setUid$paplib_release can replace it, changing
     * getProgramUid's answer for every instance.
     */
    private static long uid;

    @Override
    public Filter copy() {
        // The class has no instance fields, so copy builds a fresh instance and passes it to the
        // inherited copyChildren.
        TriangleKaleidoscopeGL result = new TriangleKaleidoscopeGL();
        copyChildren(result);
        return result;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> evaluatedFilterArgs, float sourceAspectRatio, float destAspectRatio, EvalContext evalContext) {
        Filter.getFloat("count", evaluatedFilterArgs, 6.0f);
        float perspective = Filter.getFloat("perspective", evaluatedFilterArgs, 0.0f);
        // tan(π/2 − p) equals cot(p). For example, p = π/4 gives about 1.0, and the default 0
        // gives about 1.6e16 as a float.
        float cotanPerspective = (float) Math.tan(1.5707963267948966d - perspective);
        Filter.getFloat("regularity", evaluatedFilterArgs, 100.0f);
        Filter.getFloat("roundedness", evaluatedFilterArgs, 0.0f);
        // Always 0 and added with type code 10, where the other uniforms use 21; no argument
        // changes it.
        program.add("u_AxialSym", 10, 0);
        program.add("u_Perspective", 21, cotanPerspective);
        // offset falls back to 0, the same value create sets.
        program.add("u_Offset", 21, Filter.getFloat("offset", evaluatedFilterArgs, 0.0f));
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hex_kaleidoscope";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> evaluatedFilterArgs) {
        // Returns one id per class whatever the args. It is still distinct from every other
        // class's id, since each class takes its own from GLUtilities.generateUid().
        return uid;
    }

    @Override
    public String getName() {
        return "triangle_kaleidoscope_gl";
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return TriangleKaleidoscopeGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            TriangleKaleidoscopeGL.uid = uid;
        }

        public final String getTAG() {
            return TriangleKaleidoscopeGL.TAG;
        }

        /**
         * Offsets and angles default to 0 and scales to 1, and model_scale comes from the caller.
         * aspect_ratio starts at 1 and offset at 0.
         */
        public final Filter create(Filter source, float modelScale) {
            Filter filter = new TriangleKaleidoscopeGL();
            filter.setArg("source", source);
            filter.setArg("perspective", Float.valueOf(0.0f));
            filter.setArg("view_x", Float.valueOf(0.0f));
            filter.setArg("view_y", Float.valueOf(0.0f));
            filter.setArg("view_angle", Float.valueOf(0.0f));
            filter.setArg("view_scale", Float.valueOf(1.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("tex_x", Float.valueOf(0.0f));
            filter.setArg("tex_y", Float.valueOf(0.0f));
            filter.setArg("tex_angle", Float.valueOf(0.0f));
            filter.setArg("tex_scale", Float.valueOf(1.0f));
            filter.setArg("aspect_ratio", Float.valueOf(1.0f));
            filter.setArg("offset", Float.valueOf(0.0f));
            return filter;
        }
    }

    static {
        TAG = TriangleKaleidoscopeGL.class.toString();
        // Runs once when the class loads, giving the class one id from GLUtilities.
        uid = GLUtilities.generateUid();
    }

    /**
     * Static shortcut that forwards to Companion.create.
     */
    public static final Filter create(Filter filter, float modelScale) {
        return Companion.create(filter, modelScale);
    }
}
