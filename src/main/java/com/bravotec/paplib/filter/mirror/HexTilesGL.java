/*
 * Builds a hexagonal tiling filter over the geometry-transform base. The full create takes
 * intensity, distortion, model scale, model position and a low-resolution colour bleed. It stores
 * each as a named arg next to identity view and texture transforms; the shorter overload passes
 * zeros for position and bleed. completeProgram later reads those args back, derives a perspective
 * cotangent and a sub-aspect scale, and adds five uniforms for the shader named by
 * getProgramFileName. Every instance shares the static uid from the class initializer.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HexTilesGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion;
    private static long uid;
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float intensity, float distortion, float modelScale, float modelX, float modelY, float lowresColorBleed) {
            Filter it = new HexTilesGL();
            it.setArg("source", source);
            it.setArg("perspective", Float.valueOf(0.0f));
            it.setArg("view_x", Float.valueOf(0.0f));
            it.setArg("view_y", Float.valueOf(0.0f));
            it.setArg("view_angle", Float.valueOf(0.0f));
            it.setArg("view_scale", Float.valueOf(1.0f));
            it.setArg("model_x", Float.valueOf(modelX));
            it.setArg("model_y", Float.valueOf(modelY));
            it.setArg("model_angle", Float.valueOf(0.0f));
            it.setArg("model_scale", Float.valueOf(modelScale));
            it.setArg("tex_x", Float.valueOf(0.0f));
            it.setArg("tex_y", Float.valueOf(0.0f));
            it.setArg("tex_angle", Float.valueOf(0.0f));
            it.setArg("tex_scale", Float.valueOf(1.0f));
            it.setArg("intensity", Float.valueOf(intensity));
            it.setArg("distortion", Float.valueOf(distortion));
            // sub_aspect_ratio always starts at 0, which completeProgram turns into a scale of
            // exactly 1.
            it.setArg("sub_aspect_ratio", Float.valueOf(0.0f));
            it.setArg("lowres_color_bleed", Float.valueOf(lowresColorBleed));
            return it;
        }

        public final String getTAG() {
            return HexTilesGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HexTilesGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HexTilesGL.uid = uid;
        }

        public final Filter create(Filter source, float intensity, float distortion, float modelScale) {
            // Delegates with modelX, modelY and lowresColorBleed all set to 0, so the model sits
            // at the origin and the bleed arg holds 0.
            return create(source, intensity, distortion, modelScale, 0.0f, 0.0f, 0.0f);
        }
    }

    public static final Filter create(Filter source, float intensity, float distortion, float modelScale) {
        return Companion.create(source, intensity, distortion, modelScale);
    }

    public static final Filter create(Filter source, float intensity, float distortion, float modelScale, float modelX, float modelY, float lowresColorBleed) {
        return Companion.create(source, intensity, distortion, modelScale, modelX, modelY, lowresColorBleed);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hextiles";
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
        float distortion = Filter.getFloat("distortion", args, 0.0f);
        float subAspectRatio = Filter.getFloat("sub_aspect_ratio", args, 0.0f);
        // When intensity or lowres_color_bleed is absent from args, both fall back to the base
        // class default intensity.
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        float lowresColorBleed = Filter.getFloat("lowres_color_bleed", args, getDefaultIntensity());
        // The exponential mapping keeps the scale positive for any input: 0 gives 1, 10 gives
        // about 1.344, and -10 gives about 0.744.
        float subAspectScale = (float) Math.pow(1.03d, (double) subAspectRatio);
        program.add("u_Distortion", 21, distortion);
        program.add("u_Perspective", 21, ctm);
        program.add("u_SubAspectRatio", 21, subAspectScale);
        program.add("u_Intensity", 21, intensity);
        program.add("u_LowResColorBleed", 21, lowresColorBleed);
    }

    @Override
    public Filter copy() {
        HexTilesGL it = new HexTilesGL();
        // Only the inherited copyChildren fills the copy; this class has no per-instance fields.
        copyChildren(it);
        return it;
    }

    @Override
    public String getName() {
        return "hextiles_gl";
    }

    @Override
    public boolean supplyInverseModelTransform() {
        // Returns true unconditionally, whereas the kaleidoscope filters leave this method to the
        // base class.
        return true;
    }

    static {
        // The uid is generated once per class load. setUid$paplib_release on the companion can
        // overwrite it for all instances at once.
        Companion = new Companion();
        uid = GLUtilities.generateUid();
        TAG = HexTilesGL.class.toString();
    }
}
