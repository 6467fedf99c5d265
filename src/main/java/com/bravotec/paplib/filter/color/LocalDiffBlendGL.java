/*
 * Combines two source filters on the GPU with the combine_blend_localdiff program, driven by three
 * blend coefficients, an intensity, a radius and a phase. Companion.create stores all of these
 * under argument keys, together with neutral model offsets, scale and angle. completeProgram reads
 * them back under the same keys, applies its own defaults, and uploads them as uniforms. When the
 * second source yields a bitmap, it is bound at slot 1 with a transform that fits its aspect ratio
 * to the surface. All instances share one class-wide program uid.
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

public final class LocalDiffBlendGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Class-wide id from GlResources.nextId(). getProgramUid returns it for every instance, and
     * the companion setter can replace it.
     */
    private static long uid;
    public static final int $stable = 0;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Parameter names differ from the keys. kBase, kMultForDiff and kAddForDiff are stored as
         * blend1, blend2 and blend3, which reach the program as u_Kbase, u_Krel and u_Kabs, and
         * phase becomes u_Angle.
         */
        public final Filter create(Filter source1, Filter source2, float kBase, float kMultForDiff, float kAddForDiff, float intensity, float radius, float phase) {
            ImageGeomTransformGL localDiffBlendGL = new LocalDiffBlendGL();
            localDiffBlendGL.setArg("source", source1);
            localDiffBlendGL.setArg("source2", source2);
            localDiffBlendGL.setArg("intensity", Float.valueOf(intensity));
            localDiffBlendGL.setArg("blend1", Float.valueOf(kBase));
            localDiffBlendGL.setArg("blend2", Float.valueOf(kMultForDiff));
            localDiffBlendGL.setArg("blend3", Float.valueOf(kAddForDiff));
            localDiffBlendGL.setArg("radius", Float.valueOf(radius));
            localDiffBlendGL.setArg("phase", Float.valueOf(phase));
            localDiffBlendGL.setArg("model_x", Float.valueOf(0.0f));
            localDiffBlendGL.setArg("model_y", Float.valueOf(0.0f));
            localDiffBlendGL.setArg("model_scale", Float.valueOf(1.0f));
            localDiffBlendGL.setArg("model_angle", Float.valueOf(0.0f));
            return localDiffBlendGL;
        }

        public final String getTAG() {
            return LocalDiffBlendGL.TAG;
        }

        public final long getUid$paplib_release() {
            return LocalDiffBlendGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            LocalDiffBlendGL.uid = uid;
        }
    }

    static {
        uid = GlResources.nextId();
        String name = LocalDiffBlendGL.class.toString();
        TAG = name;
    }

    @Override
    public String getName() {
        return "local_diff_blend_gl";
    }

    @Override
    public String getProgramFileName() {
        return "combine_blend_localdiff";
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float surfaceWidth, float surfaceHeight, EvalContext evalContext) throws PropagateException {
        // blend1 defaults to 1 and is the only value read through EvalArgs with the evaluation
        // context; blend2 and blend3 default to 0.
        program.addUniformValue("u_Kbase", 21, EvalArgs.getFloat(evalContext, "evalContext", "blend1", args, 1.0f));
        program.addUniformValue("u_Krel", 21, Filter.getFloat("blend2", args, 0.0f));
        program.addUniformValue("u_Kabs", 21, Filter.getFloat("blend3", args, 0.0f));
        // A missing intensity falls back to the inherited getDefaultIntensity() rather than to a
        // fixed literal like the other uniforms.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_Radius", 21, Filter.getFloat("radius", args, 0.0f));
        program.addUniformValue("u_Angle", 21, Filter.getFloat("phase", args, 0.0f));
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // The float cast keeps the fraction: a 3000x2000 bitmap gives 1.5, and a zero-height
            // bitmap gives Infinity.
            float width = (float) source2.getWidth() / source2.getHeight();
            float surfaceAspect = surfaceWidth / surfaceHeight;
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            float[] array = companion.getFitTransform(width, surfaceAspect, 0.0f, 0.0f, 1.0f, 0.0f).getArray();
            // Only reached when source2 resolves to a bitmap; otherwise no texture is set at slot
            // 1 by this call.
            program.setBitmapTexture(1, source2, array);
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source1, Filter source2, float kBase, float kMultForDiff, float kAddForDiff, float intensity, float radius, float phase) {
        return Companion.create(source1, source2, kBase, kMultForDiff, kAddForDiff, intensity, radius, phase);
    }

    @Override
    public Filter copy() {
        LocalDiffBlendGL localDiffBlendGL = new LocalDiffBlendGL();
        copyChildren(localDiffBlendGL);
        return localDiffBlendGL;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
