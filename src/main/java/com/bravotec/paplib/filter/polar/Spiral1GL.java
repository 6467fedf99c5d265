/*
 * A spiral distortion filter for the GPU. On each render it uploads count, intensity, mirror, a
 * texture-fit matrix and a phase as shader uniforms. count, not intensity, is the value combined
 * with dampening before upload. Two create overloads build instances: the one taking an angle
 * builds through the other, then overrides model_angle. All instances share one static program id.
 */
package com.bravotec.paplib.filter.polar;

import util.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Spiral1GL extends ImageGeomTransformGL {
    /**
     * Assigned when the class loads and returned by getProgramUid for every argument map; the
     * Companion setter replaces it for all instances.
     */
    private static long uid = GlResources.nextId();

    private static final String TAG = Spiral1GL.class.toString();

    public static final Companion Companion = new Companion();

    public Spiral1GL() {
    }

    /**
     * The eight-argument variant, which also sets model_angle.
     */
    public static final Filter create(Filter image, float x, float y, float radius, float angle, float intensity, float count, boolean mirror) {
        return Companion.create(image, x, y, radius, angle, intensity, count, mirror);
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        float dampening = Filter.getFloat("dampening", args, 0.0F);
        float count = Filter.getFloat("count", args, 0.0F);
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        boolean mirror = Filter.getBoolean("mirror", args, false);
        // Here count, not intensity, goes through evalPreArgs0 together with dampening and the
        // u_Dampening name. The returned float becomes u_Count, and intensity is uploaded
        // unchanged just after.
        float countValue = EvalArgs.evalPreArgs0(dampening, program, "u_Dampening", 21, count);
        program.addUniformValue("u_Count", 21, countValue);
        program.addUniformValue("u_Intensity", 21, intensity);
        program.addUniformValue("u_Mirror", 10, mirror ? 1 : 0);
        Bitmap source_bmp = Filter.getBitmap("source", args);
        // A 1080x1920 portrait source gives 0.5625; the cast makes this float division.
        float aspect_ratio = (float)source_bmp.getWidth()/source_bmp.getHeight();
        float tex_x = Filter.getFloat("tex_x", args, 0.0F);
        float tex_y = Filter.getFloat("tex_y", args, 0.0F);
        float tex_scale = Filter.getFloat("tex_scale", args, 1.0F);
        float tex_angle = Filter.getFloat("tex_angle", args, 0.0F);
        // The x-offset slot of the fit transform is fixed at 0; tex_y, tex_scale and tex_angle are
        // passed through.
        program.addUniformValue("u_Tex0Transform", 33, ImageTransformGL.Companion.getFitTransform(aspect_ratio, width / height, 0.0F, tex_y, tex_scale, tex_angle).getArray());

        // tex_x is not used as a texture offset but as the phase of the effect
        program.addUniformValue("u_Phase", 21, tex_x);
    }

    @Override
    public Filter copy() {
        // The copy keeps no per-instance state beyond its children and reuses the shared static
        // uid.
        Spiral1GL filter = new Spiral1GL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "spiral1_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_spiral1";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Without an angle, model_angle stays at the 0 written by the Companion.
     */
    public static final Filter create(Filter image, float x, float y, float radius, float intensity, float count, boolean mirror) {
        return Companion.create(image, x, y, radius, intensity, count, mirror);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final class Companion {
        public final Filter create(Filter image, float x, float y, float radius, float angle, float intensity, float count, boolean mirror) {
            // The base overload must run first because it writes model_angle as 0; setting the
            // argument afterwards replaces that, so an angle of 45 leaves model_angle at 45,
            // stored as a boxed Float rather than a Constant.
            Filter filter = Spiral1GL.Companion.create(image,x,y,radius,intensity,count,mirror);
            filter.setArg("model_angle", Float.valueOf(angle));
            return filter;
        }

        /**
         * Unlike PolarInverseGL.create, this sets no view_* arguments. intensity is wrapped in a
         * Constant, while count is stored as a plain boxed Float.
         */
        public final Filter create(Filter image, float x, float y, float radius, float intensity, float count, boolean mirror) {
            Filter filter = new Spiral1GL();
            filter.setArg("source", image);
            filter.setArg("model_scale", new Constant(radius));
            // Each reassignment rebinds to a new boxed value, so earlier setArg calls are not
            // affected.
            Float value = 0.0F;
            filter.setArg("model_angle", value);
            filter.setArg("model_x", new Constant(x));
            filter.setArg("model_y", new Constant(y));
            value = 1.0F;
            filter.setArg("tex_scale", value);
            value = 0.0F;
            filter.setArg("tex_angle", value);
            value = 0.0F;
            filter.setArg("tex_x", value);
            value = 0.0F;
            filter.setArg("tex_y", value);
            filter.setArg("intensity", new Constant(intensity));
            filter.setArg("count", Float.valueOf(count));
            filter.setArg("dampening", new Constant(0.0F));
            filter.setArg("aspect_ratio", new Constant(1.0F));
            filter.setArg("mirror", Boolean.valueOf(mirror));
            return filter;
        }

        public final String getTAG() {
            return Spiral1GL.TAG;
        }

        public final long getUid$paplib_release() {
            return Spiral1GL.uid;
        }

        /**
         * Replacing the id changes what getProgramUid returns for every Spiral1GL instance.
         */
        public final void setUid$paplib_release(long value) {
            Spiral1GL.uid = value;
        }

        private Companion() {
        }
    }
}
