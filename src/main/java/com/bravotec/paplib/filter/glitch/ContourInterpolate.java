/*
 * Configures the GPU program named glitch_contour_interpolate, which combines a source with a
 * contour filter stored as source2. completeProgram uploads count, thickness and phase as
 * uniforms, converts two packed colours with colorToFloat4, and binds the evaluated source2 bitmap
 * to texture unit 1. Companion.create stores only the source, the contour, a constant count and
 * the phase. Thickness and both colours therefore fall back to their defaults in completeProgram.
 * The program id is a static uid shared by every instance.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

public final class ContourInterpolate extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * One id for the class. The Companion setter changes it for every instance.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext) throws PropagateException {
        // create stores count wrapped in a Constant, and it is read here with getFloat. The 2.0
        // default applies only when the key is missing.
        float count = Filter.getFloat("count", args, 2.0f);
        program.add("u_Count", 21, count);
        // create sets no thickness, so 10 is used unless the argument is set elsewhere.
        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 10.0f));
        program.add("u_Phase", 21, Filter.getFloat("phase", args, 0.0f));
        // create sets neither colour, so the fallbacks black and white apply unless color1 or
        // color2 is added. colorToFloat4 then converts each packed int for its uniform.
        int color1 = Filter.getInt("color1", args, Color.BLACK);
        int color2 = Filter.getInt("color2", args, Color.WHITE);
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.add("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // For an 800x600 contour the ratio is 1.333…. The float cast avoids the integer result
            // 1.
            float width = (float) source2.getWidth() / source2.getHeight();
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            program.addTexture(1, source2, companion.getFitTransform(width, outWidth / outHeight, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // If no contour bitmap arrives, the transform uniform is still set, to an all-zero 3x3
            // matrix.
            program.add("u_Tex1Transform", 33, new float[9]);
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Overrides supplyInverseModelTransform rather than doInverseModelTransform, and keeps the
     * inherited mirrorTexture.
     */
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_contour_interpolate";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so every instance reuses one program id.
        return uid;
    }

    @Override
    public Filter copy() {
        ContourInterpolate interpolate = new ContourInterpolate();
        copyChildren(interpolate);
        return interpolate;
    }

    public static final Filter create(Filter source, Filter contour, int count, float phase) {
        return Companion.create(source, contour, count, phase);
    }

    public static final class Companion {
        public final String getTAG() {
            return ContourInterpolate.TAG;
        }

        public final Filter create(Filter source, Filter contour, int count, float phase) {
            Filter result = new ContourInterpolate();
            result.setArg("source", source);
            // The contour filter goes in as source2, which completeProgram later receives as a
            // Bitmap.
            result.setArg("source2", contour);
            result.setArg("count", new Constant(Integer.valueOf(count)));
            result.setArg("phase", Float.valueOf(phase));
            // Runs after the four arguments are stored.
            result.initLocusFields();
            return result;
        }

        public final long getUid$paplib_release() {
            return ContourInterpolate.uid;
        }

        public final void setUid$paplib_release(long value) {
            ContourInterpolate.uid = value;
        }

        private Companion() {
        }
    }

    public ContourInterpolate() {
    }

    @Override
    public String getName() {
        return "glitch_contour_interpolate";
    }

    static {
        // TAG holds "class " plus the fully qualified name.
        String cls = ContourInterpolate.class.toString();
        TAG = cls;
    }
}
