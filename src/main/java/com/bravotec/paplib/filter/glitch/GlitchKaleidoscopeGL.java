/*
 * Configures a kaleidoscope glitch filter for a shader program. The Companion factories fill a
 * fresh instance with a full set of named args, and completeProgram later reads those args back
 * and pushes them to the program as uniforms. Every instance shares one static uid, so
 * getProgramUid gives the renderer the same program id whatever args it receives, and
 * getProgramFileName names the shader source. The perspective arg is turned into its cotangent
 * before upload, and copy keeps the concrete class so a copy resolves to the same program.
 */
package com.bravotec.paplib.filter.glitch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import filterutil.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Kaleidoscope glitch effect
 */

public final class GlitchKaleidoscopeGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public final static Companion Companion = new Companion(null);

    /**
     * Class.toString yields "class " followed by the fully qualified name; the value is reachable
     * only through Companion.getTAG.
     */
    private static final String TAG = GlitchKaleidoscopeGL.class.toString();
    /**
     * Static and mutable: it is set from GlResources.nextId() when the class loads and changed
     * only by Companion.setUid$paplib_release, which moves every instance to the new id at once.
     */
    private static long uid = GlResources.nextId();


    /**
     * Static entry point for the three-argument factory; every pan, rotation and scale arg gets a
     * neutral value.
     */
    public static final Filter create(Filter filter, float intensity, float count) {
        return Companion.create(filter, intensity, count);
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scaledWidth, float scaledHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");

        // Unlike the other args, intensity goes through EvalArgs with the evaluation context, with
        // 50 given as its default.
        float intensity = EvalArgs.evalFloatArg(evalContext, "evalContext", "intensity", args, 50.0f);
        program.addUniformValue("u_Intensity", 21, intensity);

        float count = Filter.getFloat("count", args, 6.0f);
        double maxVal = Math.PI / 2.0;
        /* cotangent of the perspective angle */
        float perspective = (float) Math.tan(maxVal - Filter.getFloat("perspective", args, 0.0f));
        float regularity = Filter.getFloat("regularity", args, 100.0f);
        float roundedness = Filter.getFloat("roundedness", args, 0.0f);

        // count and perspective are passed together to EvalArgs.scaledUniform with the u_Count
        // name, and its result is uploaded as u_Perspective. The next line pairs regularity and
        // roundedness the same way.
        program.addUniformValue("u_Perspective", 21, EvalArgs.scaledUniform(count, program, "u_Count", 21, perspective));
        program.addUniformValue("u_Roundedness", 21, EvalArgs.scaledUniform(regularity, program, "u_Regularity", 21, roundedness));
    }


    @Override
    public Filter copy() {
        // The new instance starts without args and is handed to copyChildren before it is
        // returned, so the copy keeps this class and therefore the shared uid.
        Filter ngdl = new GlitchKaleidoscopeGL();
        copyChildren(ngdl);
        return ngdl;
    }


    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The non-null check runs, but args never affect the id returned.
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }


    @Override
    public String getName() {
        // getName and getProgramFileName return the same key, so the filter name and the shader
        // file name stay identical.
        return "glitch_kaleidoscope";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_kaleidoscope";
    }


    /**
     * Static entry point for the nine-argument factory.
     */
    public static final Filter create(Filter filter, float intensity, float texturePanX, float texturePanY, float panX, float panY, float count, float textureRotation, float textureScale) {
        return Companion.create(filter, intensity, texturePanX, texturePanY, panX, panY, count, textureRotation, textureScale);
    }


    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * The caller supplies only source, intensity and count. Every view, model and texture
         * transform arg is set to identity: zero offsets and angles and a scale of 1. Regularity
         * 100 and roundedness 0 match the defaults that completeProgram uses.
         */
        public final Filter create(Filter filter, float intensity, float count) {

            Filter ngdl = new GlitchKaleidoscopeGL();
            ngdl.setArg("source", filter);
            ngdl.setArg("intensity", intensity);
            ngdl.setArg("count", count);
            ngdl.setArg("perspective", 0.0f);
            ngdl.setArg("view_x", 0.0f);
            ngdl.setArg("view_y", 0.0f);
            ngdl.setArg("view_angle", 0.0f);
            ngdl.setArg("view_scale", 1.0f);
            ngdl.setArg("model_x", 0.0f);
            ngdl.setArg("model_y", 0.0f);
            ngdl.setArg("model_angle", 0.0f);
            ngdl.setArg("model_scale", 1.0f);
            ngdl.setArg("tex_x", 0.0f);
            ngdl.setArg("tex_y", 0.0f);
            ngdl.setArg("tex_angle", 0.0f);
            ngdl.setArg("tex_scale", 1.0f);
            ngdl.setArg("regularity", 100.0f);
            ngdl.setArg("roundedness", 0.0f);
            // initLocusFields(6) runs only after every arg has been set.
            ngdl.initLocusFields(6);
            return ngdl;
        }


        /**
         * The pan arguments are split between two transforms: panX and panY go to view_x and
         * view_y, while the texture pan, rotation and scale fill the tex_* args. The model
         * transform stays at identity and perspective stays at 0.
         */
        public final Filter create(Filter filter, float intensity, float texturePanX, float texturePanY, float panX, float panY, float count, float textureRotation, float textureScale) {

            Filter ngdl = new GlitchKaleidoscopeGL();
            ngdl.setArg("source", filter);
            ngdl.setArg("intensity", intensity);
            ngdl.setArg("count", count);
            ngdl.setArg("perspective", 0.0f);
            ngdl.setArg("view_x", panX);
            ngdl.setArg("view_y", panY);
            ngdl.setArg("view_angle", 0.0f);
            ngdl.setArg("view_scale", 1.0f);
            ngdl.setArg("model_x", 0.0f);
            ngdl.setArg("model_y", 0.0f);
            ngdl.setArg("model_angle", 0.0f);
            ngdl.setArg("model_scale", 1.0f);
            ngdl.setArg("tex_x", texturePanX);
            ngdl.setArg("tex_y", texturePanY);
            ngdl.setArg("tex_angle", textureRotation);
            ngdl.setArg("tex_scale", textureScale);
            ngdl.setArg("regularity", 100.0f);
            ngdl.setArg("roundedness", 0.0f);
            ngdl.initLocusFields(6);
            return ngdl;
        }


        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }
        /**
         * Writes the static field, so the new id applies to all existing and future instances.
         */
        public final void setUid$paplib_release(long uid) {
            GlitchKaleidoscopeGL.uid = uid;
        }
    }
}
