/*
 * Builds a GPU spiral distortion filter over one source filter, rendered by the shader program
 * named distort_spiral4. The companion's create methods fill the argument map with model
 * placement, an identity texture transform, intensity, count, distortion, aspect ratio and mirror;
 * completeProgram reads them back with fallbacks and adds each as a named uniform to a
 * DefaultProgram. One static uid is reported for every instance, so getProgramUid ignores the
 * args.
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

public final class Spiral4GL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Generated once at class load; the companion setter replaces it for all instances at once.
     */
    private static long uid = GLUtilities.generateUid();

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return Spiral4GL.TAG;
        }

        public final long getUid$paplib_release() {
            return Spiral4GL.uid;
        }

        public final void setUid$paplib_release(long value) {
            Spiral4GL.uid = value;
        }

        /**
         * Delegates to the other overload, then overwrites the 0 it stored for model_angle with
         * the given angle.
         */
        public final Filter create(Filter filter, float x, float y, float scale, float angle, float intensity, float count, boolean mirror) {
            Filter create = create(filter, x, y, scale, intensity, count, mirror);
            create.setArg("model_angle", Float.valueOf(angle));
            return create;
        }

        /**
         * The shadows arg is never set here, so completeProgram sends its fallback 0 for u_Shadows
         * unless a later setArg supplies one.
         */
        public final Filter create(Filter filter, float x, float y, float scale, float intensity, float count, boolean mirror) {
            Spiral4GL spiral4GL = new Spiral4GL();
            spiral4GL.setArg("source", filter);
            spiral4GL.setArg("model_scale", new Constant(Float.valueOf(scale)));
            Float valueOf = Float.valueOf(0.0f);
            spiral4GL.setArg("model_angle", valueOf);
            spiral4GL.setArg("model_x", new Constant(Float.valueOf(x)));
            spiral4GL.setArg("model_y", new Constant(Float.valueOf(y)));
            spiral4GL.setArg("tex_scale", Float.valueOf(1.0f));
            spiral4GL.setArg("tex_angle", valueOf);
            spiral4GL.setArg("tex_x", valueOf);
            spiral4GL.setArg("tex_y", valueOf);
            spiral4GL.setArg("intensity", new Constant(Float.valueOf(intensity)));
            spiral4GL.setArg("count", Float.valueOf(count));
            spiral4GL.setArg("distortion", new Constant(valueOf));
            spiral4GL.setArg("aspect_ratio", new Constant(Float.valueOf(1.0f)));
            spiral4GL.setArg("mirror", Boolean.valueOf(mirror));
            return spiral4GL;
        }
    }

    static {
        // Class.toString prefixes the name with "class ".
        String filter = Spiral4GL.class.toString();
        TAG = filter;
    }

    @Override
    public Filter copy() {
        // The copy starts as a bare instance; what it takes over from this filter is left to
        // copyChildren.
        Spiral4GL spiral4GL = new Spiral4GL();
        copyChildren(spiral4GL);
        return spiral4GL;
    }

    @Override
    public String getName() {
        return "spiral4_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_spiral4";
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
        float distortion = getFloat("distortion", args, 0.0f);
        float count = getFloat("count", args, 0.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        boolean mirror = getBoolean("mirror", args, false);
        // Distortion and count go straight to their own uniforms, each with 0 as the getFloat
        // fallback.
        program.add("u_Distortion", 0x0015, distortion);
        program.add("u_Count", 0x15, count);
        program.add("u_Intensity", 0x15, intensity);
        // true is sent as 1, false as 0.
        program.add("u_Mirror", 0xa, mirror ? 1 : 0);
        Bitmap image = getBitmap("source", args);
        // Source aspect ratio despite the name: 800x600 gives 1.333…; a zero height gives Infinity
        // or NaN rather than an exception.
        float width = ((float) image.getWidth()) / ((float) image.getHeight());
        float texX = getFloat("tex_x", args, 0.0f);
        float texY = getFloat("tex_y", args, 0.0f);
        float texScale = getFloat("tex_scale", args, 1.0f);
        float texAngle = getFloat("tex_angle", args, 0.0f);
        ImageTransformGL.Companion companion = ImageTransformGL.Companion;
        // The horizontal offset slot gets 0 instead of tex_x, so only tex_y, tex_scale and
        // tex_angle, plus the source and output ratios, reach the fit transform.
        program.add("u_Tex0Transform", 0x21, companion.getFitTransform(width, outputWidth / outputHeight, 0.0f, texY, texScale, texAngle).getArray());
        // tex_x is reused as the phase uniform instead of moving the texture.
        program.add("u_Phase", 0x15, texX);
        // The only uniform read from an arg that create does not fill; the fallback is 0.
        program.add("u_Shadows", 0x15, getFloat("shadows", args, 0.0f));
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
