/*
 * Builds a GPU spiral distortion filter over one source filter, rendered by the shader program
 * named distort_spiral3. The companion's create methods make an instance and fill its argument
 * map; completeProgram later reads those args back, with fallbacks, and turns them into uniforms
 * plus a texture fit transform. Every instance reports the same static uid, so the program is
 * keyed per class rather than per argument set, and the companion can swap that uid.
 */
package com.bravotec.paplib.filter.polar;

import util.EvalArgs;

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

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class Spiral3GL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Returned by getProgramUid for every instance whatever its args; taken once when the class
     * loads and replaceable through the companion setter.
     */
    private static long uid = GlResources.nextId();

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return Spiral3GL.TAG;
        }

        public final long getUid$paplib_release() {
            return Spiral3GL.uid;
        }

        public final void setUid$paplib_release(long value) {
            Spiral3GL.uid = value;
        }

        /**
         * Goes through the angle-less overload, which stores 0 for model_angle first, then
         * overwrites it with the given angle as a plain Float.
         */
        public final Filter create(Filter filter, float x, float y, float scale, float angle, float intensity, float count, boolean mirror) {
            Filter create = create(filter, x, y, scale, intensity, count, mirror);
            create.setArg("model_angle", Float.valueOf(angle));
            return create;
        }

        /**
         * Only scale, x, y, intensity, count and mirror come from the caller; the texture
         * transform starts as identity (scale 1, angle 0, offsets 0), distortion as 0 and
         * aspect_ratio as 1.
         */
        public final Filter create(Filter filter, float x, float y, float scale, float intensity, float count, boolean mirror) {
            Spiral3GL spiral3GL = new Spiral3GL();
            spiral3GL.setArg("source", filter);
            spiral3GL.setArg("model_scale", new Constant(Float.valueOf(scale)));
            Float valueOf = Float.valueOf(0.0f);
            spiral3GL.setArg("model_angle", valueOf);
            spiral3GL.setArg("model_x", new Constant(Float.valueOf(x)));
            spiral3GL.setArg("model_y", new Constant(Float.valueOf(y)));
            Float valueOf2 = Float.valueOf(1.0f);
            spiral3GL.setArg("tex_scale", valueOf2);
            spiral3GL.setArg("tex_angle", valueOf);
            spiral3GL.setArg("tex_x", valueOf);
            spiral3GL.setArg("tex_y", valueOf);
            spiral3GL.setArg("intensity", new Constant(Float.valueOf(intensity)));
            spiral3GL.setArg("count", Float.valueOf(count));
            spiral3GL.setArg("distortion", new Constant(valueOf));
            spiral3GL.setArg("aspect_ratio", new Constant(valueOf2));
            spiral3GL.setArg("mirror", Boolean.valueOf(mirror));
            return spiral3GL;
        }
    }

    static {
        // Class.toString prefixes the name with "class ", so TAG reads "class
        // com.bravotec.paplib.filter.polar.Spiral3GL".
        String filter = Spiral3GL.class.toString();
        TAG = filter;
    }

    @Override
    public Filter copy() {
        // The copy starts as a bare instance; what it takes over from this filter is left to
        // copyChildren.
        Spiral3GL spiral3GL = new Spiral3GL();
        copyChildren(spiral3GL);
        return spiral3GL;
    }

    @Override
    public String getName() {
        return "spiral3_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_spiral3";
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
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        float distortion = getFloat("distortion", args, 0.0f);
        float count = getFloat("count", args, 0.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        boolean mirror = getBoolean("mirror", args, false);
        // u_Count receives whatever EvalArgs.computeCount returns for distortion and count; the
        // helper is also handed the program and the u_Distortion name, and this method sets no
        // u_Distortion uniform itself.
        program.addUniformValue("u_Count", 0x15, EvalArgs.computeCount(distortion, program, "u_Distortion", 0x0015, count));
        program.addUniformValue("u_Intensity", 0x15, intensity);
        // The boolean goes out as 1 for true and 0 for false.
        program.addUniformValue("u_Mirror", 0xa, mirror ? 1 : 0);
        Bitmap image = getBitmap("source", args);
        // Despite the name this is the source aspect ratio: a 1920x1080 bitmap gives 1.777…; a
        // zero height gives Infinity or NaN, not an exception.
        float width = ((float) image.getWidth()) / ((float) image.getHeight());
        float texX = getFloat("tex_x", args, 0.0f);
        float texY = getFloat("tex_y", args, 0.0f);
        float texScale = getFloat("tex_scale", args, 1.0f);
        float texAngle = getFloat("tex_angle", args, 0.0f);
        ImageTransformGL.Companion companion = ImageTransformGL.Companion;
        // For a 1920x1080 source drawn to a 1080x1920 output, the ratios passed on are 1.777… and
        // 0.5625.
        uniformTransform(program, companion, width, outputWidth / outputHeight, texY, texScale, texAngle);
        // tex_x is reused as the phase uniform, so it never offsets the texture horizontally.
        program.addUniformValue("u_Phase", 0x15, texX);
    }

    /**
     * Passes 0 as the horizontal offset to getFitTransform; the parameter called width carries the
     * source aspect ratio.
     */
    private static void uniformTransform(UniformProgram program, ImageTransformGL.Companion companion, float width, float outputRatio, float texY, float texScale, float texAngle) {
        program.addUniformValue("u_Tex0Transform", 0x21, companion.getFitTransform(width, outputRatio, 0.0f, texY, texScale, texAngle).getArray());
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
