/*
 * Combines two source filters on the GPU with the combine_blend_linear program, weighting them by
 * two blend factors and adding vignetting and hardness controls. The Companion has two create
 * overloads: one leaves vignetting and hardness at 0, the other takes them. Both reset the model
 * offsets, scale and angle, and the static create methods forward to them. At render time
 * completeProgram turns the stored arguments into uniforms. When the second source yields a
 * bitmap, it binds that bitmap at slot 1 with a transform that fits its aspect ratio to the
 * surface. All instances share one class-wide program uid.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import eval.EvalArgs;

import java.util.HashMap;

public final class LinearBlendGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Class-wide id from GlResources.nextId(), returned by getProgramUid for every instance. The
     * companion setter can replace it.
     */
    private static long uid;
    public static final int $stable = 0;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Short form that sets vignetting and hardness to 0. The other arguments are stored
         * exactly as in the six-parameter overload below.
         */
        public final Filter create(Filter source1, Filter source2, float k1, float k2) {
            ImageGeomTransformGL linearBlendGL = new LinearBlendGL();
            linearBlendGL.setArg("source", source1);
            linearBlendGL.setArg("source2", source2);
            linearBlendGL.setArg("blend1", Float.valueOf(k1));
            linearBlendGL.setArg("blend2", Float.valueOf(k2));
            linearBlendGL.setArg("vignetting", Float.valueOf(0.0f));
            linearBlendGL.setArg("hardness", Float.valueOf(0.0f));
            linearBlendGL.setArg("model_x", Float.valueOf(0.0f));
            linearBlendGL.setArg("model_y", Float.valueOf(0.0f));
            linearBlendGL.setArg("model_scale", Float.valueOf(1.0f));
            linearBlendGL.setArg("model_angle", Float.valueOf(0.0f));
            return linearBlendGL;
        }

        public final String getTAG() {
            return LinearBlendGL.TAG;
        }

        public final long getUid$paplib_release() {
            return LinearBlendGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            LinearBlendGL.uid = uid;
        }

        /**
         * k1 and k2 are stored as blend1 and blend2, which completeProgram uploads as u_K1 and
         * u_K2.
         */
        public final Filter create(Filter source1, Filter source2, float k1, float k2, float vignetting, float hardness) {
            ImageGeomTransformGL linearBlendGL = new LinearBlendGL();
            linearBlendGL.setArg("source", source1);
            linearBlendGL.setArg("source2", source2);
            linearBlendGL.setArg("blend1", Float.valueOf(k1));
            linearBlendGL.setArg("blend2", Float.valueOf(k2));
            linearBlendGL.setArg("vignetting", Float.valueOf(vignetting));
            linearBlendGL.setArg("hardness", Float.valueOf(hardness));
            linearBlendGL.setArg("model_x", Float.valueOf(0.0f));
            linearBlendGL.setArg("model_y", Float.valueOf(0.0f));
            linearBlendGL.setArg("model_scale", Float.valueOf(1.0f));
            linearBlendGL.setArg("model_angle", Float.valueOf(0.0f));
            return linearBlendGL;
        }
    }

    static {
        uid = GlResources.nextId();
        String name = LinearBlendGL.class.toString();
        TAG = name;
    }

    public static final Filter create(Filter source1, Filter source2, float k1, float k2) {
        return Companion.create(source1, source2, k1, k2);
    }

    @Override
    public String getName() {
        return "linear_blend_gl";
    }

    @Override
    public String getProgramFileName() {
        return "combine_blend_linear";
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float surfaceWidth, float surfaceHeight, EvalContext evalContext) throws PropagateException {
        // blend1 falls back to 1 and blend2 to 0, so an instance missing both uploads u_K1 = 1 and
        // u_K2 = 0. Only blend1 is evaluated through EvalArgs with the context.
        program.addUniformValue("u_K1", 21, EvalArgs.getFloat(evalContext, "evalContext", "blend1", args, 1.0f));
        program.addUniformValue("u_K2", 21, Filter.getFloat("blend2", args, 0.0f));
        program.addUniformValue("u_Hardness", 21, Filter.getFloat("hardness", args, 0.0f));
        program.addUniformValue("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0.0f));
        // If no bitmap is stored under source2, the null default applies and no second texture is
        // set.
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // The cast makes this a float division: a 1920x1080 bitmap gives about 1.778, where
            // integer division would give 1.
            float width = (float) source2.getWidth() / source2.getHeight();
            // A zero surfaceHeight makes this Infinity or NaN under float rules, and that value
            // goes straight into the fit transform.
            float surfaceAspect = surfaceWidth / surfaceHeight;
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            // Offsets 0, 0, scale 1 and angle 0 are fixed, so only the two aspect ratios change
            // the fit.
            float[] array = companion.getFitTransform(width, surfaceAspect, 0.0f, 0.0f, 1.0f, 0.0f).getArray();
            program.setBitmapTexture(1, source2, array);
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source1, Filter source2, float k1, float k2, float vignetting, float hardness) {
        return Companion.create(source1, source2, k1, k2, vignetting, hardness);
    }

    @Override
    public Filter copy() {
        LinearBlendGL linearBlendGL = new LinearBlendGL();
        copyChildren(linearBlendGL);
        return linearBlendGL;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
