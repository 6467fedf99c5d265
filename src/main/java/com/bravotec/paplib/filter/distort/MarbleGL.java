/*
 * Configures a GPU distortion filter that runs the "distort_marble" shader through the
 * ImageGeomTransformGL base class. Companion.create builds an instance whose args hold a source
 * image, an intensity, a model scale and a count, with zero offsets and angles and a view scale of
 * 1. When the shader program is prepared, completeProgram reads intensity and count back out of
 * the args map and adds them as uniforms. Every instance reports the same program uid whatever its
 * args.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class MarbleGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);
    /**
     * Generated once when the class loads and shared by every instance; the Companion setter can
     * replace it.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaleX, float scaleY, EvalContext evalContext) {
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        // Count falls back to 3 when absent and is read as an int, so it is added as a whole
        // number.
        int count = Filter.getInt("count", args, 3);
        // Intensity is squared and scaled by 0.01 before upload, so the response is quadratic: 50
        // becomes 25, and 10 becomes 1.
        program.add("u_Intensity", 21, intensity * intensity * 0.01f);
        program.add("u_Count", 10, count);
    }

    @Override
    public Filter copy() {
        MarbleGL marbleGL = new MarbleGL();
        copyChildren(marbleGL);
        return marbleGL;
    }

    @Override
    public String getName() {
        return "marble_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_marble";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so all argument sets map to one uid.
        return uid;
    }

    public static final Filter create(Filter image, float intensity, float scale, int count) {
        return Companion.create(image, intensity, scale, count);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return MarbleGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            MarbleGL.uid = value;
        }

        public final String getTAG() {
            return MarbleGL.TAG;
        }

        public final Filter create(Filter image, float intensity, float scale, int count) {
            // Only model_scale and intensity vary placement and strength here; offsets and angles
            // are zero and view_scale is 1, an identity view.
            ImageGeomTransformGL filter = new MarbleGL();
            filter.setArg("source", image);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("view_x", Float.valueOf(0.0f));
            filter.setArg("view_y", Float.valueOf(0.0f));
            filter.setArg("view_scale", Float.valueOf(1.0f));
            filter.setArg("view_angle", Float.valueOf(0.0f));
            filter.setArg("count", Integer.valueOf(count));
            return filter;
        }
    }

    static {
        // Class.toString() yields the word "class" followed by the fully qualified name.
        TAG = MarbleGL.class.toString();
    }
}
