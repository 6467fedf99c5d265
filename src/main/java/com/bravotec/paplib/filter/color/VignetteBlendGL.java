/*
 * Configures the "combine_blend_vignette" GL program. It blends the primary source with an
 * optional second source through a vignette shaped by the hardness and vignetting values. The
 * second source is read as a bitmap and bound to texture unit 1, with a fit transform that
 * reconciles its aspect ratio with the output's. Companion.create sets the args, and
 * completeProgram reads them back by the same keys. All instances share one static program id.
 */
package com.bravotec.paplib.filter.color;

import A5.DefaultConstructorMarker;
import A5.Intrinsics;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class VignetteBlendGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    /**
     * Taken once at class initialization; the Companion setter replaces it for every instance at
     * once.
     */
    private static long uid = GlResources.nextId();

    static {
        String obj = VignetteBlendGL.class.toString();
        Intrinsics.d(obj, "toString(...)");
        TAG = obj;
    }
    public static final Filter create(Filter source, Filter source2, float intensity, float vignetting, float hardness, float scale) {
        return Companion.create(source, source2, intensity, vignetting, hardness, scale);
    }

    /**
     * Declares PropagateException, which the other filters in this package do not declare, so such
     * a failure from the arg reads below reaches the caller.
     */
    @TargetApi(11)
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) throws PropagateException {
        Intrinsics.e(program, "program");
        Intrinsics.e(args, "args");
        // Uniform type code 21 = float.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getCheckedFloat(context, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Hardness", 21, Filter.getFloat("hardness", args, 0.0f));
        program.addUniformValue("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0.0f));
        // If "source2" is missing, the null fallback skips the texture setup entirely, and no
        // bitmap is set on unit 1.
        Bitmap bitmap = Filter.getBitmap("source2", args, null);
        if (bitmap != null) {
            // The cast happens before the division, so the fraction survives. A 1920x1080 bitmap
            // gives 1.777…, whereas integer division would yield 1.
            float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            // The bitmap's aspect ratio and the output's width / height ratio both go into
            // getFitTransform. For a 1080x1920 output the second value is 0.5625.
            program.setBitmapTexture(1, bitmap, ImageTransformGL.Companion.getFitTransform(aspectRatio, width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        }
    }

    @Override
    public Filter copy() {
        // A new instance takes this filter's args, including source2, through copyChildren.
        VignetteBlendGL vignetteBlendGL = new VignetteBlendGL();
        copyChildren(vignetteBlendGL);
        return vignetteBlendGL;
    }

    @Override
    public String getName() {
        return "vignette_blend_gl";
    }

    @Override
    public String getProgramFileName() {
        return "combine_blend_vignette";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.e(args, "args");
        return uid;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public VignetteBlendGL() {
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return VignetteBlendGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            VignetteBlendGL.uid = j;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Stores both sources and the three shaping values, then places the model at position 0
         * and angle 0 with the caller's scale.
         */
        public final Filter create(Filter source, Filter source2, float intensity, float vignetting, float hardness, float scale) {
            Filter filter = new VignetteBlendGL();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("vignetting", Float.valueOf(vignetting));
            filter.setArg("hardness", Float.valueOf(hardness));
            Float zero = 0.0f;
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", zero);
            return filter;
        }

        public final String getTAG() {
            return VignetteBlendGL.TAG;
        }
    }
}
