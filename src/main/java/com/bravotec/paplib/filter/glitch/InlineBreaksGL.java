/*
 * Defines an inline-breaks filter whose shader receives only an intensity uniform. Its uid comes
 * from GLUtilities.generateUid() rather than GlResources, and completeProgram takes a
 * GLFrameBufferWorker.DefaultProgram and adds the uniform through add. The factory stores just the
 * source and intensity, and the filter reports that its intensity is not blendable.
 */
package com.bravotec.paplib.filter.glitch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Inline breaks effect.
 */

public final class InlineBreaksGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public final static Companion Companion = new Companion(null);

    /**
     * Static and shared by every instance; only Companion.setUid$paplib_release changes it.
     */
    private static long uid = GLUtilities.generateUid();


    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaledWidth, float scaledHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        // Intensity defaults to 0.5 and is passed as read, with no scaling or evaluation context.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 0.5f));
    }


    @Override
    public Filter copy() {
        // The copy stays an InlineBreaksGL, so it shares the same uid.
        Filter ngdl = new InlineBreaksGL();
        copyChildren(ngdl);
        return ngdl;
    }


    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }


    @Override
    public String getName() {
        // This name and the shader file name are the same string.
        return "pp3d_inline_breaks";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_inline_breaks";
    }

    /**
     * Static shortcut to the two-argument companion factory.
     */
    public static final Filter create(Filter filter, float intensity) {
        return Companion.create(filter, intensity);
    }

    @Override
    public boolean isIntensityBlendable() {
        return false;
    }


    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Sets only source and intensity; unlike several of the other glitch factories, it calls
         * no initLocusFields and sets no transform args.
         */
        public final Filter create(Filter filter, float intensity) {

            Filter ngdl = new InlineBreaksGL();
            ngdl.setArg("source", filter);
            ngdl.setArg("intensity", intensity);
            return ngdl;
        }

        public final long getUid$paplib_release() {
            return uid;
        }
        public final void setUid$paplib_release(long uid) {
            // Overwrites the static uid, so every instance moves to the new id.
            InlineBreaksGL.uid = uid;
        }
    }
}
