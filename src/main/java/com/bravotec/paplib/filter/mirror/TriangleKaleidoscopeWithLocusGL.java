/*
 * Builds the locus variant of the triangle kaleidoscope filter, drawn through the shader program
 * mirror_hex_kaleidoscope_locus with a UniformProgram. Companion.create sets identity transform
 * defaults, model_scale from the caller, and offset 0, then calls initLocusFields. completeProgram
 * adds u_AxialSym fixed at 0, a cotangent of perspective, and offset. One program uid per class
 * comes from GlResources when the class loads.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class TriangleKaleidoscopeWithLocusGL extends ImageGeomTransformGL {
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
        TriangleKaleidoscopeWithLocusGL result = new TriangleKaleidoscopeWithLocusGL();
        copyChildren(result);
        return result;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> evaluatedFilterArgs, float sourceAspectRatio, float destAspectRatio, EvalContext evalContext) {
        float perspective = Filter.getFloat("perspective", evaluatedFilterArgs, 0.0f);
        // cot(p) via tan(π/2 − p). For example, p = π/4 gives about 1.0, and the default 0 gives
        // about 1.6e16 as a float.
        float cotanPerspective = (float) Math.tan(1.5707963267948966d - perspective);
        // Always 0, added with type code 10 where the other two uniforms use 21; no argument feeds
        // it.
        program.addUniformValue("u_AxialSym", 10, 0);
        program.addUniformValue("u_Perspective", 21, cotanPerspective);
        program.addUniformValue("u_Offset", 21, Filter.getFloat("offset", evaluatedFilterArgs, 0.0f));
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hex_kaleidoscope_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> evaluatedFilterArgs) {
        return uid;
    }

    @Override
    public String getName() {
        return "triangle_kaleidoscope_with_locus_gl";
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return TriangleKaleidoscopeWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            TriangleKaleidoscopeWithLocusGL.uid = uid;
        }

        public final String getTAG() {
            return TriangleKaleidoscopeWithLocusGL.TAG;
        }

        /**
         * Offsets and angles default to 0 and scales to 1, model_scale comes from the caller, and
         * offset starts at 0. initLocusFields runs after every setArg.
         */
        public final Filter create(Filter source, float modelScale) {
            Filter filter = new TriangleKaleidoscopeWithLocusGL();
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
            filter.setArg("offset", Float.valueOf(0.0f));
            filter.initLocusFields();
            return filter;
        }
    }

    static {
        TAG = TriangleKaleidoscopeWithLocusGL.class.toString();
        // Runs once when the class loads, giving the class one id from GlResources.
        uid = GlResources.nextId();
    }

    /**
     * Static shortcut that forwards to Companion.create.
     */
    public static final Filter create(Filter filter, float modelScale) {
        return Companion.create(filter, modelScale);
    }
}
