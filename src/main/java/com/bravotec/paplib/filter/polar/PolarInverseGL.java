/*
 * A polar distortion filter for the GPU. Each render, completeProgram reads the filter's argument
 * map and fills the shader program's uniforms. The static create builds a ready-to-use instance
 * with a full set of default arguments. All instances share one static program id, which
 * getProgramUid reports and the Companion can replace.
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

public final class PolarInverseGL extends ImageGeomTransformGL {

    /**
     * Assigned once when the class loads. getProgramUid ignores its arguments and returns this
     * value, so every instance reports the same id, and the Companion setter changes it for all of
     * them at once.
     */
    private static long uid = GlResources.nextId();

    private static final String TAG = PolarInverseGL.class.toString();

    /**
     * Single holder for the create factory and the uid and TAG accessors that the static methods
     * on the outer class delegate to.
     */
    public static final Companion Companion = new Companion();

    public PolarInverseGL() {
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        float dampening = Filter.getFloat("dampening", args, 0.0F);
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        boolean mirror = Filter.getBoolean("mirror", args, false);
        // Intensity is not uploaded as read: evalPreArgs0 receives the dampening value and the
        // u_Dampening name along with the raw intensity, and the float it returns is what
        // u_Intensity gets.
        float intensityValue = EvalArgs.evalPreArgs0(dampening, program, "u_Dampening", 21, intensity);
        program.addUniformValue("u_Intensity", 21, intensityValue);
        // The boolean is sent as an integer, 1 for mirrored and 0 otherwise.
        program.addUniformValue("u_Mirror", 10, mirror ? 1 : 0);
        Bitmap source_bmp = Filter.getBitmap("source", args);
        // The cast is applied before the division, so this is a float ratio and not integer
        // division; a 1920x1080 source gives about 1.78.
        float aspect_ratio = (float)source_bmp.getWidth()/source_bmp.getHeight();
        float tex_x = Filter.getFloat("tex_x", args, 0.0F);
        float tex_y = Filter.getFloat("tex_y", args, 0.0F);
        float tex_scale = Filter.getFloat("tex_scale", args, 1.0F);
        float tex_angle = Filter.getFloat("tex_angle", args, 0.0F);
        // The fit transform reconciles the source ratio with the output ratio width / height. Its
        // x-offset slot is fixed at 0, while tex_y, tex_scale and tex_angle pass straight through.
        program.addUniformValue("u_Tex0Transform", 33, ImageTransformGL.Companion.getFitTransform(aspect_ratio, width / height, 0.0F, tex_y, tex_scale, tex_angle).getArray());

        // tex_x is not used as a texture offset but as the phase of the effect
        program.addUniformValue("u_Phase", 21, tex_x);
    }

    @Override
    public Filter copy() {
        // The new instance gets the children through copyChildren and shares the same static uid,
        // so it uses the same program.
        PolarInverseGL filter = new PolarInverseGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "polar_inverse_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_polar_inverse";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter image, float x, float y, float radius, float angle, boolean flipped) {
        // Forwards unchanged to the Companion factory.
        return Companion.create(image, x, y, radius, angle, flipped);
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
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return PolarInverseGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            PolarInverseGL.uid = value;
        }

        /**
         * The angle parameter is stored as intensity, and model_angle is fixed at 0. radius
         * becomes model_scale and flipped becomes mirror. Dampening starts at 0, so intensity
         * alone drives evalPreArgs0 unless it is changed later.
         */
        public final Filter create(Filter image, float x, float y, float radius, float angle, boolean flipped) {
            Filter filter = new PolarInverseGL();
            filter.setArg("source", image);
            filter.setArg("model_scale", new Constant(radius));
            // Reassigning this variable rebinds it to a new boxed value, so the earlier setArg
            // calls keep the values they were given.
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
            value = 1.0F;
            filter.setArg("view_scale", value);
            value = 0.0F;
            filter.setArg("view_angle", value);
            value = 0.0F;
            filter.setArg("view_x", value);
            value = 0.0F;
            filter.setArg("view_y", value);
            filter.setArg("intensity", new Constant(angle));
            filter.setArg("dampening", new Constant(0.0F));
            filter.setArg("aspect_ratio", new Constant(1.0F));
            filter.setArg("mirror", Boolean.valueOf(flipped));
            return filter;
        }

        public final String getTAG() {
            return PolarInverseGL.TAG;
        }
    }
}
