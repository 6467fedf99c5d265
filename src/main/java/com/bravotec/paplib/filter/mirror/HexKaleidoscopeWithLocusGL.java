/*
 * Builds the locus variant of the hexagonal kaleidoscope filter. create fills the same transform
 * args as the plain kaleidoscope except aspect_ratio, then calls initLocusFields as its last step
 * before the filter is returned. completeProgram turns perspective into a cotangent and passes it,
 * the offset and a constant 1 under u_AxialSym to the shader named by getProgramFileName.
 * getProgramUid returns the class-wide uid, set once at class load, for any args.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HexKaleidoscopeWithLocusGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion;
    private static long uid;
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

        /** Hex kaleidoscope with the locus fields initialised. */
        public final Filter create(Filter source, float intensity) {
            Filter it = new HexKaleidoscopeWithLocusGL();
            it.setArg("source", source);
            it.setArg("perspective", Float.valueOf(0.0f));
            it.setArg("view_x", Float.valueOf(0.0f));
            it.setArg("view_y", Float.valueOf(0.0f));
            it.setArg("view_angle", Float.valueOf(0.0f));
            it.setArg("view_scale", Float.valueOf(1.0f));
            it.setArg("model_x", Float.valueOf(0.0f));
            it.setArg("model_y", Float.valueOf(0.0f));
            it.setArg("model_angle", Float.valueOf(0.0f));
            // The caller's intensity drives the model scale. Every other transform arg starts at
            // an identity value: 0 for offsets and angles, 1 for scales.
            it.setArg("model_scale", Float.valueOf(intensity));
            it.setArg("tex_x", Float.valueOf(0.0f));
            it.setArg("tex_y", Float.valueOf(0.0f));
            it.setArg("tex_angle", Float.valueOf(0.0f));
            it.setArg("tex_scale", Float.valueOf(1.0f));
            it.setArg("offset", Float.valueOf(0.0f));
            it.initLocusFields();
            return it;
        }

        public final String getTAG() {
            return HexKaleidoscopeWithLocusGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HexKaleidoscopeWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HexKaleidoscopeWithLocusGL.uid = uid;
        }
    }

    public static final Filter create(Filter source, float intensity) {
        return Companion.create(source, intensity);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hex_kaleidoscope_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float aspectRatio, float zoomLevel, EvalContext evalContext) {
        float perspective = Filter.getFloat("perspective", args, 0.0f);
        // cotangent of the perspective angle
        float ctm = (float) Math.tan(1.5707963267948966d - ((double) perspective));
        program.add("u_AxialSym", 10, 1);
        // Perspective near zero gives a huge cotangent: 0 maps to about 1.63e16 after the cast to
        // float, while 0.5 gives about 1.83.
        program.add("u_Perspective", 21, ctm);
        program.add("u_Offset", 21, Filter.getFloat("offset", args, 0.0f));
    }

    @Override
    public Filter copy() {
        HexKaleidoscopeWithLocusGL it = new HexKaleidoscopeWithLocusGL();
        // The copy is a new instance filled by the inherited copyChildren. This class keeps no
        // instance fields of its own to carry over.
        copyChildren(it);
        return it;
    }

    @Override
    public String getName() {
        return "hex_kaleidoscope_with_locus_gl";
    }

    static {
        Companion = new Companion();
        uid = GLUtilities.generateUid();
        TAG = HexKaleidoscopeWithLocusGL.class.toString();
    }
}
