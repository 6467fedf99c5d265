/*
 * Combines two source filters on the GPU with the combine_blend_pap2 program, choosing the
 * combination through an integer mode. create stores both sources, the given mode and a fixed
 * intensity of 100. completeProgram scales that intensity down to a fraction, uploads the mode,
 * and binds the second source's bitmap with an aspect-fitting transform when one is present.
 * DEFAULT_MODE and DEFAULT_INTENSITY hold the same values as the literal fallbacks used in
 * completeProgram. One class-wide uid serves every instance.
 */
package com.bravotec.paplib.filter.color;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class LinearBlendPap2GL extends ImageGeomTransformGL {
    private static final String TAG;
    private static long uid;
    public static final Companion Companion = new Companion();
    /**
     * Named values for the mode argument. create passes any int it receives through without
     * checking it against these.
     */
    public static final int MODE_DIFFERENCE = 4;
    public static final int MODE_LIGHTEST = 10;
    public static final int MODE_DARKEST = 11;
    public static final int DEFAULT_MODE = 0;
    public static final float DEFAULT_INTENSITY = 100.0f;
    public static final int $stable = 0;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source1, Filter source2, int mode) {
            ImageGeomTransformGL linearBlendPap2GL = new LinearBlendPap2GL();
            linearBlendPap2GL.setArg("source", source1);
            linearBlendPap2GL.setArg("source2", source2);
            // Intensity is always stored as 100 here, matching DEFAULT_INTENSITY; completeProgram
            // multiplies it by 0.01 before upload.
            linearBlendPap2GL.setArg("intensity", Float.valueOf(100.0f));
            linearBlendPap2GL.setArg("mode", Integer.valueOf(mode));
            return linearBlendPap2GL;
        }

        public final String getTAG() {
            return LinearBlendPap2GL.TAG;
        }

        public final long getUid$paplib_release() {
            return LinearBlendPap2GL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            LinearBlendPap2GL.uid = uid;
        }
    }

    static {
        uid = GlResources.nextId();
        String name = LinearBlendPap2GL.class.toString();
        TAG = name;
    }

    @Override
    public String getName() {
        return "combine_blend_pap2";
    }

    @Override
    public String getProgramFileName() {
        return "combine_blend_pap2";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float surfaceWidth, float surfaceHeight, EvalContext evalContext) throws PropagateException {
        // A stored 100 uploads 1.0 and 50 uploads 0.5. A missing key also falls back to 100, so it
        // uploads 1.0.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 100.0f) * 0.01f);
        // mode is read with getInt, giving 0 (the value of DEFAULT_MODE) when absent.
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // Casting before dividing keeps the fraction: a 1080x1920 bitmap gives 0.5625 rather
            // than 0.
            float width = (float) source2.getWidth() / source2.getHeight();
            float surfaceAspect = surfaceWidth / surfaceHeight;
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            float[] array = companion.getFitTransform(width, surfaceAspect, 0.0f, 0.0f, 1.0f, 0.0f).getArray();
            // Skipped when source2 has no bitmap, so this call leaves slot 1 unset.
            program.setBitmapTexture(1, source2, array);
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source1, Filter source2, int mode) {
        return Companion.create(source1, source2, mode);
    }

    @Override
    public Filter copy() {
        LinearBlendPap2GL linearBlendPap2GL = new LinearBlendPap2GL();
        copyChildren(linearBlendPap2GL);
        return linearBlendPap2GL;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
