/*
 * Configures the GPU program named glitch_compression1d through
 * GLFrameBufferWorker.DefaultProgram. completeProgram reads intensity, phase, phase2 and count
 * with defaults and adds them as uniforms. An optional second bitmap is bound to texture unit 1
 * with addTextureRepeat. Companion.create takes intensity and both phases from the caller and uses
 * scaleY as the model scale. It also initialises the model and view placement before calling
 * initLocusFields. The class-wide uid, drawn from GLUtilities.generateUid, is the program id for
 * every instance.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

public final class Compression1D extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Shared by every instance. The Companion setter can replace it for all of them at once.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext) throws PropagateException {
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float phase = Filter.getFloat("phase", args, 0.0f);
        // phase2 is the extra uniform that sets this filter apart from the ColorPick programs,
        // which send only phase.
        float phase2 = Filter.getFloat("phase2", args, 0.0f);
        program.add("u_Intensity", 21, intensity);
        program.add("u_Phase", 21, phase);
        program.add("u_Phase2", 21, phase2);
        // create never sets count, so this uploads the default 4 unless count is set on the filter
        // afterwards.
        program.add("u_Count", 10, Filter.getInt("count", args, 4));
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // Casting before dividing keeps the fraction: 1280x720 gives 1.777…, not 1.
            float width = (float) source2.getWidth() / source2.getHeight();
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            // The bitmap is attached with addTextureRepeat, while ContourInterpolate uses
            // addTexture. The fit transform is built the same way in both.
            program.addTextureRepeat(1, source2, companion.getFitTransform(width, outWidth / outHeight, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // Without source2, the transform uniform still gets an all-zero 3x3 matrix.
            program.add("u_Tex1Transform", 33, new float[9]);
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_compression1d";
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args and returns the shared class uid.
        return uid;
    }

    @Override
    public Filter copy() {
        Compression1D result = new Compression1D();
        copyChildren(result);
        return result;
    }

    public static final Filter create(Filter source, float intensity, float phase, float phase2, float scaleY) {
        // Thin static entry point that forwards every parameter unchanged to the Companion.
        return Companion.create(source, intensity, phase, phase2, scaleY);
    }

    public static final class Companion {
        public final String getTAG() {
            return Compression1D.TAG;
        }

        public final Filter create(Filter source, float intensity, float phase, float phase2, float scaleY) {
            Filter result = new Compression1D();
            result.setArg("source", source);
            // Unlike the ColorPick filters, intensity here comes from the caller instead of being
            // fixed at 100.
            result.setArg("intensity", Float.valueOf(intensity));
            result.setArg("phase", Float.valueOf(phase));
            result.setArg("phase2", Float.valueOf(phase2));
            result.setArg("model_x", Float.valueOf(0.0f));
            result.setArg("model_y", Float.valueOf(0.0f));
            // The model angle is pinned to 0, so scaleY is the only model parameter the caller
            // controls.
            result.setArg("model_angle", Float.valueOf(0.0f));
            result.setArg("model_scale", Float.valueOf(scaleY));
            // View placement is also preset: zero offset, zero angle and scale 1.
            result.setArg("view_x", Float.valueOf(0.0f));
            result.setArg("view_y", Float.valueOf(0.0f));
            result.setArg("view_scale", Float.valueOf(1.0f));
            result.setArg("view_angle", Float.valueOf(0.0f));
            // Called after all model and view arguments are stored.
            result.initLocusFields();
            return result;
        }

        public final long getUid$paplib_release() {
            return Compression1D.uid;
        }

        public final void setUid$paplib_release(long value) {
            Compression1D.uid = value;
        }

        private Companion() {
        }
    }

    @Override
    public String getName() {
        return "glitch_compression1d";
    }

    public Compression1D() {
    }

    static {
        // TAG is "class " followed by the fully qualified class name.
        String cls = Compression1D.class.toString();
        TAG = cls;
    }
}
