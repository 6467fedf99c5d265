/*
 * Builds a hyperbolic circle-pack filter on the geometry-transform base. create sets identity view
 * and texture transforms, a model scale of 1.3, zero pan offsets, an aspect_ratio of 1, and the
 * size, thickness and variability args. completeProgram reads pan, size, thickness and variability
 * back and adds them as uniforms under names such as u_PanX and u_CellSize; it adds no perspective
 * uniform. The class overrides getTileSize with a fixed 256 and keys its program on one static
 * uid.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HyperbolicCirclePackGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion;
    private static long uid;
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source) {
            Filter it = new HyperbolicCirclePackGL();
            it.setArg("source", source);
            it.setArg("view_x", Float.valueOf(0.0f));
            it.setArg("view_y", Float.valueOf(0.0f));
            it.setArg("view_angle", Float.valueOf(0.0f));
            it.setArg("view_scale", Float.valueOf(1.0f));
            it.setArg("model_x", Float.valueOf(0.0f));
            it.setArg("model_y", Float.valueOf(0.0f));
            it.setArg("model_angle", Float.valueOf(0.0f));
            // model_scale starts at 1.3 instead of the identity 1 used for the other scales.
            it.setArg("model_scale", Float.valueOf(1.3f));
            it.setArg("tex_x", Float.valueOf(0.0f));
            it.setArg("tex_y", Float.valueOf(0.0f));
            it.setArg("tex_angle", Float.valueOf(0.0f));
            it.setArg("tex_scale", Float.valueOf(1.0f));
            it.setArg("offset_x", Float.valueOf(0.0f));
            it.setArg("offset_y", Float.valueOf(0.0f));
            it.setArg("aspect_ratio", Float.valueOf(1.0f));
            it.setArg("size", 0.3f);
            it.setArg("thickness", Float.valueOf(1.0f));
            it.setArg("variability", Float.valueOf(0.0f));
            return it;
        }

        public final String getTAG() {
            return HyperbolicCirclePackGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HyperbolicCirclePackGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HyperbolicCirclePackGL.uid = uid;
        }
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hyperbolic_circle_pack";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float aspectRatio, float zoomLevel, EvalContext evalContext) {
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        // The 0.3 fallback matches what create stores, so size is 0.3 whether or not the arg was
        // set.
        float size = Filter.getFloat("size", args, 0.3f);
        // The fallback here is 0 while create stores 1, so only args lacking the thickness key
        // give a zero border thickness.
        float thickness = Filter.getFloat("thickness", args, 0.0f);
        float variability = Filter.getFloat("variability", args, 0.0f);
        program.add("u_PanX", 21, offsetX);
        program.add("u_PanY", 21, offsetY);
        program.add("u_CellSize", 21, size);
        program.add("u_BorderThickness", 21, thickness);
        program.add("u_Variability", 21, variability);
    }

    @Override
    public Filter copy() {
        HyperbolicCirclePackGL it = new HyperbolicCirclePackGL();
        // Copies go through the inherited copyChildren; the class has no instance fields.
        copyChildren(it);
        return it;
    }

    @Override
    public String getName() {
        return "hyperbolic_circle_pack_gl";
    }

    static {
        Companion = new Companion();
        // One uid per class load, returned by getProgramUid whatever the args.
        uid = GLUtilities.generateUid();
        TAG = HyperbolicCirclePackGL.class.toString();
    }

    @Override
    public int getTileSize() {
        // Overrides the base tile size with a constant 256 for every instance.
        return 256;
    }
}
