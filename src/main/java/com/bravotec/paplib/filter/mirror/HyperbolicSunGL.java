/*
 * Configures a geometric image transform run by the shader program mirror_hyperbolic_sun.
 * Companion.create builds an instance whose args hold a source filter, view, model and texture
 * transform values, pan offsets and an aspect ratio. Later, completeProgram reads back only
 * offset_x and offset_y and adds them to the program as pan uniforms. Every instance reports one
 * static uid as its program id and asks for a tile size of 256.
 */
package com.bravotec.paplib.filter.mirror;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class HyperbolicSunGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    /**
     * Class.toString includes the "class " prefix, giving "class
     * com.bravotec.paplib.filter.mirror.HyperbolicSunGL".
     */
    private static final String TAG = HyperbolicSunGL.class.toString();
    /**
     * One id for the whole class. getProgramUid ignores its args and returns this value, so every
     * instance and every copy shares it. Companion.setUid$paplib_release replaces it for all of
     * them at once.
     */
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // A missing offset falls back to 0.0f, the value create stores, so a filter built by
        // create and never edited sends a zero pan.
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        // Both offsets go out in one nested call: EvalArgs.makeVec2 receives offset_x, the
        // program, the name u_PanX and offset_y, and its result is added under u_PanY. Width,
        // height and the eval context are not used here.
        program.addUniformValue("u_PanY", 21, EvalArgs.makeVec2(offsetX, program, "u_PanX", 21, offsetY));
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public Filter copy() {
        // The class has only static fields, so a bare new instance handed to the inherited
        // copyChildren is the whole copy, and the uid stays shared.
        HyperbolicSunGL hyperbolicSunGL = new HyperbolicSunGL();
        copyChildren(hyperbolicSunGL);
        return hyperbolicSunGL;
    }

    @Override
    public String getName() {
        return "hyperbolic_sun_gl";
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hyperbolic_sun";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Static shortcut to Companion.create, so callers need not go through the Companion instance.
     */
    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return HyperbolicSunGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            HyperbolicSunGL.uid = j;
        }

        public final String getTAG() {
            return HyperbolicSunGL.TAG;
        }

        public final Filter create(Filter source) {
            Filter fImageTransformGL = new HyperbolicSunGL();

            fImageTransformGL.setArg("source", source);
            fImageTransformGL.setArg("view_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("model_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_angle", Float.valueOf(0.0f));
            // model_scale starts at 1.3f, while view_scale and tex_scale start at 1.0f and every
            // position, angle and offset starts at 0.0f.
            fImageTransformGL.setArg("model_scale", Float.valueOf(1.3f));
            fImageTransformGL.setArg("tex_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("offset_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("offset_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("aspect_ratio", Float.valueOf(1.0f));
            return fImageTransformGL;
        }
    }
}
