/*
 * Builds a GPU spiral distortion filter over one source filter, rendered by the shader program
 * named distort_spiral_droste. The companion's create methods store model placement, an identity
 * texture transform, intensity, count, distortion, aspect ratio and mirror in the argument map;
 * completeProgram reads them back with fallbacks and pushes each to a DefaultProgram as a named
 * uniform, together with a texture fit transform. The static uid is shared by every instance, so
 * one program serves all argument sets, and the companion can replace it.
 */
package com.bravotec.paplib.filter.polar;


import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class SpiralDrosteGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Generated once when the class loads and returned by getProgramUid regardless of args.
     */
    private static long uid = GLUtilities.generateUid();

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return SpiralDrosteGL.TAG;
        }

        public final long getUid$paplib_release() {
            return SpiralDrosteGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            SpiralDrosteGL.uid = value;
        }

        /**
         * Delegates to the other overload, which first stores 0 for model_angle, then overwrites
         * that with the given angle as a plain Float.
         */
        public final Filter create(Filter filter, float x, float y, float scale, float angle, float intensity, float count, boolean mirror) {
            Filter create = create(filter, x, y, scale, intensity, count, mirror);
            create.setArg("model_angle", Float.valueOf(angle));
            return create;
        }

        /**
         * Only scale, x, y, intensity, count and mirror come from the caller; tex_scale starts at
         * 1, the other texture args and distortion at 0, and aspect_ratio at 1.
         */
        public final Filter create(Filter filter, float x, float y, float scale, float intensity, float count, boolean mirror) {
            SpiralDrosteGL spiralDrosteGL = new SpiralDrosteGL();
            spiralDrosteGL.setArg("source", filter);
            spiralDrosteGL.setArg("model_scale", new Constant(Float.valueOf(scale)));
            Float valueOf = Float.valueOf(0.0f);
            spiralDrosteGL.setArg("model_angle", valueOf);
            spiralDrosteGL.setArg("model_x", new Constant(Float.valueOf(x)));
            spiralDrosteGL.setArg("model_y", new Constant(Float.valueOf(y)));
            Float valueOf2 = Float.valueOf(1.0f);
            spiralDrosteGL.setArg("tex_scale", valueOf2);
            spiralDrosteGL.setArg("tex_angle", valueOf);
            spiralDrosteGL.setArg("tex_x", valueOf);
            spiralDrosteGL.setArg("tex_y", valueOf);
            spiralDrosteGL.setArg("intensity", new Constant(Float.valueOf(intensity)));
            spiralDrosteGL.setArg("count", Float.valueOf(count));
            spiralDrosteGL.setArg("distortion", new Constant(valueOf));
            spiralDrosteGL.setArg("aspect_ratio", new Constant(valueOf2));
            spiralDrosteGL.setArg("mirror", Boolean.valueOf(mirror));
            return spiralDrosteGL;
        }
    }

    static {
        // Class.toString prefixes the name with "class ".
        String filter = SpiralDrosteGL.class.toString();
        TAG = filter;
    }

    @Override
    public Filter copy() {
        // The copy starts as a bare instance; what it takes over from this filter is left to
        // copyChildren.
        SpiralDrosteGL spiralDrosteGL = new SpiralDrosteGL();
        copyChildren(spiralDrosteGL);
        return spiralDrosteGL;
    }

    @Override
    public String getName() {
        return "spiral_droste_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_spiral_droste";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        // Each getFloat call falls back to its third argument; intensity falls back to
        // getDefaultIntensity rather than a fixed number.
        float distortion = getFloat("distortion", args, 0.0f);
        float count = getFloat("count", args, 0.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        boolean mirror = getBoolean("mirror", args, false);
        // Distortion and count are passed straight through as separate uniforms.
        program.add("u_Distortion", 0x0015, distortion);
        program.add("u_Count", 0x15, count);
        program.add("u_Intensity", 0x15, intensity);
        // true is sent as 1 and false as 0.
        program.add("u_Mirror", 0xa, mirror ? 1 : 0);
        Bitmap image = getBitmap("source", args);
        // Source aspect ratio despite the name: 1000x500 gives 2.0; a zero height yields Infinity
        // or NaN, not an exception.
        float width = ((float) image.getWidth()) / ((float) image.getHeight());
        float texX = getFloat("tex_x", args, 0.0f);
        float texY = getFloat("tex_y", args, 0.0f);
        float texScale = getFloat("tex_scale", args, 1.0f);
        float texAngle = getFloat("tex_angle", args, 0.0f);
        ImageTransformGL.Companion companion = ImageTransformGL.Companion;
        // The horizontal offset slot gets 0, not tex_x; with a 1000x500 source and a 500x1000
        // output the ratios passed are 2.0 and 0.5.
        program.add("u_Tex0Transform", 0x21, companion.getFitTransform(width, outputWidth / outputHeight, 0.0f, texY, texScale, texAngle).getArray());
        // tex_x is reused as the phase uniform, so it never shifts the texture sideways.
        program.add("u_Phase", 0x15, texX);
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    /**
     * Static entry points that forward unchanged to the companion factories.
     */
    public static final Filter create(Filter filter, float x, float y, float scale, float intensity, float count, boolean mirror) {
        return Companion.create(filter, x, y, scale, intensity, count, mirror);
    }

    public static final Filter create(Filter filter, float x, float y, float scale, float angle, float intensity, float count, boolean mirror) {
        return Companion.create(filter, x, y, scale, angle, intensity, count, mirror);
    }
}
