/*
 * A spiral distortion filter for the GPU that fills a GLFrameBufferWorker.DefaultProgram through
 * add calls; its program id comes from GLUtilities.generateUid. In completeProgram, dampening and
 * count are both uploaded as read, with no evaluation step combining them. Two create overloads
 * build instances, and the one taking an angle delegates to the other and then overrides
 * model_angle. Every instance shares the static id.
 */
package com.bravotec.paplib.filter.polar;


import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Spiral2GL extends ImageGeomTransformGL {
    /**
     * getProgramUid returns this for any argument map, so every instance shares it until the
     * Companion setter replaces it.
     */
    private static long uid = GLUtilities.generateUid();

    private static final String TAG = Spiral2GL.class.toString();


    public static final Companion Companion = new Companion();

    public Spiral2GL() {
    }

    /**
     * Delegates to the eight-argument Companion factory.
     */
    public static final Filter create(Filter image, float x, float y, float radius, float angle, float intensity, float count, boolean mirror) {
        return Companion.create(image, x, y, radius, angle, intensity, count, mirror);
    }

    @Override
    public Filter copy() {
        // The copy shares the static uid and receives the children through copyChildren.
        Spiral2GL filter = new Spiral2GL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        float dampening = Filter.getFloat("dampening", args, 0.0F);
        float count = Filter.getFloat("count", args, 0.0F);
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        boolean mirror = Filter.getBoolean("mirror", args, false);
        // Dampening is uploaded directly as its own uniform, and count reaches u_Count unchanged;
        // in this method nothing combines them before upload.
        program.add("u_Dampening", 21, dampening);
        float countValue = count;
        program.add("u_Count", 21, countValue);
        program.add("u_Intensity", 21, intensity);
        // mirror is sent as integer 1 or 0.
        program.add("u_Mirror", 10, mirror ? 1 : 0);
        Bitmap source_bmp = Filter.getBitmap("source", args);
        // Float division after the cast: a 1920x1080 source gives about 1.78.
        float aspect_ratio = (float)source_bmp.getWidth()/source_bmp.getHeight();
        float tex_x = Filter.getFloat("tex_x", args, 0.0F);
        float tex_y = Filter.getFloat("tex_y", args, 0.0F);
        float tex_scale = Filter.getFloat("tex_scale", args, 1.0F);
        float tex_angle = Filter.getFloat("tex_angle", args, 0.0F);
        // The x-offset argument of the fit transform is fixed at 0, and tex_x feeds only the phase
        // below.
        program.add("u_Tex0Transform", 33, ImageTransformGL.Companion.getFitTransform(aspect_ratio, width / height, 0.0F, tex_y, tex_scale, tex_angle).getArray());

        // tex_x is not used as a texture offset but as the phase of the effect
        program.add("u_Phase", 21, tex_x);
    }

    @Override
    public String getName() {
        return "spiral2_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_spiral2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter image, float x, float y, float radius, float intensity, float count, boolean mirror) {
        // Seven-argument variant: model_angle stays at the 0 written by the Companion.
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
            // The unqualified create resolves by parameter types to the seven-argument overload of
            // this Companion. It must run first, because it writes model_angle as 0, which the
            // next line replaces.
            Filter filter = create(image,x,y,radius,intensity,count,mirror);
            filter.setArg("model_angle", Float.valueOf(angle));
            return filter;
        }

        /**
         * This sets no view_* arguments. intensity is wrapped in a Constant and count is stored as
         * a boxed Float. dampening starts at 0 and mirror comes from the parameter.
         */
        public final Filter create(Filter image, float x, float y, float radius, float intensity, float count, boolean mirror) {
            Filter filter = new Spiral2GL();
            filter.setArg("source", image);
            filter.setArg("model_scale", new Constant(radius));
            // Each reassignment of this variable rebinds to a new boxed value, leaving earlier
            // setArg calls untouched.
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
            return Spiral2GL.TAG;
        }

        public final long getUid$paplib_release() {
            return Spiral2GL.uid;
        }

        /**
         * Changes the id every Spiral2GL instance reports from getProgramUid.
         */
        public final void setUid$paplib_release(long value) {
            Spiral2GL.uid = value;
        }

        private Companion() {
        }
    }
}
