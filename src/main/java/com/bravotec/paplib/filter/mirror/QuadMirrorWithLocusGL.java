/*
 * Builds a GL mirror filter bound to the shader program mirror_quad_locus. Companion.create sets
 * the source plus view, model and texture transform arguments, takes model_scale from the caller,
 * and finishes with initLocusFields. completeProgram is empty, so this class adds no uniforms of
 * its own. One program uid serves every instance and is taken from GlResources when the class
 * loads.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class QuadMirrorWithLocusGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Shared by all instances and returned by getProgramUid whatever the arguments are;
     * Companion.setUid$paplib_release can replace it for all of them.
     */
    private static long uid;

    @Override
    public Filter copy() {
        // The class has no instance fields, so copy only builds a fresh instance and hands it to
        // the inherited copyChildren.
        QuadMirrorWithLocusGL result = new QuadMirrorWithLocusGL();
        copyChildren(result);
        return result;
    }

    /**
     * Left empty: the quad mirror reads no extra arguments, unlike the kaleidoscope and tile
     * filters in this package, which add uniforms here.
     */
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> evaluatedFilterArgs, float sourceAspectRatio, float destAspectRatio, EvalContext evalContext) {
    }

    @Override
    public String getProgramFileName() {
        return "mirror_quad_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> evaluatedFilterArgs) {
        return uid;
    }

    @Override
    public String getName() {
        return "quad_mirror_with_locus_gl";
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return QuadMirrorWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            QuadMirrorWithLocusGL.uid = uid;
        }

        public final String getTAG() {
            return QuadMirrorWithLocusGL.TAG;
        }

        /**
         * There is no perspective or count argument here. Scales default to 1 and offsets and
         * angles to 0, while model_scale comes from the caller. initLocusFields is called after
         * every setArg.
         */
        public final Filter create(Filter source, float modelScale) {
            Filter filter = new QuadMirrorWithLocusGL();
            filter.setArg("source", source);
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
            filter.initLocusFields();
            return filter;
        }
    }

    static {
        TAG = QuadMirrorWithLocusGL.class.toString();
        // Runs once when the class loads, giving the class one id from GlResources.
        uid = GlResources.nextId();
    }

    /**
     * Static shortcut that forwards unchanged to the single Companion instance.
     */
    public static final Filter create(Filter filter, float modelScale) {
        return Companion.create(filter, modelScale);
    }
}
