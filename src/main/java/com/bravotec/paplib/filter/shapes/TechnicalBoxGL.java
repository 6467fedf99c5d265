/*
 * Shader filter feeding the shape_technical_box program over a source image. completeProgram maps
 * mode, thickness, separation, length, count, shape_aspect_ratio and two colours onto uniforms. It
 * then binds a source2 bitmap to texture unit 2 when one is given, or fills the texture-2 uniforms
 * with placeholders otherwise. The Companion factory, also reachable through the static create,
 * stores values matching the DEFAULT_* constants. It returns false from doInverseModelTransform
 * and true from supplyInverseModelTransform, and all instances share one static program uid.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class TechnicalBoxGL extends ImageGeomTransformGL {

    /**
     * Fallback for shape_aspect_ratio, which create never sets, so a freshly created filter sends
     * -1 to u_BoxAspect.
     */
    public static final float AUTO_ASPECT = -1.0f;
    public static final float DEFAULT_BORDER = 10.0f;
    public static final float DEFAULT_COUNT = 12.0f;
    public static final float DEFAULT_LENGTH = 25.0f;
    /**
     * DEFAULT_LINE is the value used for color1 and DEFAULT_SHEET the value used for color5; read
     * as ARGB ints they are opaque white and opaque black.
     */
    public static final int DEFAULT_LINE = -1;
    public static final int DEFAULT_MODE = 53;
    public static final float DEFAULT_SCALE = 0.5f;
    public static final int DEFAULT_SHEET = -16777216;
    public static final float DEFAULT_THICKNESS = 25.0f;
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();
    /**
     * This matrix reads the same in row-major and column-major order, so its layout does not
     * matter; it goes to setBitmapTexture when source2 is present.
     */
    private static final float[] IDENTITY_TRANSFORM = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * All-zero 3x3 matrix sent as u_Tex2Transform when no source2 bitmap exists.
     */
    private static final float[] ZERO_TRANSFORM = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    static {
        String tag = TechnicalBoxGL.class.toString();
        TAG = tag;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> args, float viewWidth, float viewHeight, EvalContext evalContext)
            throws PropagateException {
        uniformProgram.addUniformValue("u_Mode", 10, EvalArgs.getIntChecked(evalContext, "evalContext", "mode", args, 53));
        uniformProgram.addUniformValue("u_Thickness", 21, EvalArgs.getScaledFloat("thickness", args, 25.0f, 0.01f));
        uniformProgram.addUniformValue("u_Border", 21, EvalArgs.getScaledFloat("separation", args, 10.0f, 0.01f));
        // length uses a factor of 0.02, twice the factor applied to thickness and separation.
        uniformProgram.addUniformValue("u_Length", 21, EvalArgs.getScaledFloat("length", args, 25.0f, 0.02f));
        // count is stored as a float, rounded to the nearest int, then clamped at zero: 12.6
        // becomes 13 and -3 becomes 0.
        uniformProgram.addUniformValue("u_Count", 10, Math.max(0, Math.round(Filter.getFloat("count", args, 12.0f))));
        uniformProgram.addUniformValue("u_BoxAspect", 21, Filter.getFloat("shape_aspect_ratio", args, -1.0f));
        uniformProgram.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        uniformProgram.addUniformValue("u_Color5", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color5", args, -16777216)));
        // source2 is optional; create never sets it, so the fallback is null.
        Bitmap bitmap = Filter.getBitmap("source2", args, null);
        if (bitmap != null) {
            uniformProgram.setBitmapTexture(2, bitmap, IDENTITY_TRANSFORM);
        } else {
            // Without a bitmap the texture-2 uniforms still get values, a zero transform and a 1
            // by 1 dimension, so the program receives u_Tex2Transform and u_Tex2Dim either way.
            uniformProgram.addUniformValue("u_Tex2Transform", 33, ZERO_TRANSFORM);
            uniformProgram.addUniformValue("u_Tex2Dim", 22, new float[]{1.0f, 1.0f});
        }
    }

    @Override
    public Filter copy() {
        TechnicalBoxGL technicalBoxGL = new TechnicalBoxGL();
        copyChildren(technicalBoxGL);
        return technicalBoxGL;
    }

    @Override
    public boolean doInverseModelTransform() {
        return false;
    }

    @Override
    public String getName() {
        return "shape_technical_box";
    }

    @Override
    public String getProgramFileName() {
        return "shape_technical_box";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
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

        /**
         * Places the model at the origin with DEFAULT_SCALE and stores each remaining default.
         * shape_aspect_ratio and source2 stay unset, so completeProgram uses -1 and the
         * placeholder texture uniforms. initLocusFields runs after every arg is set.
         */
        public final Filter create(Filter source) {
            Filter filter = new TechnicalBoxGL();
            filter.setArg("source", source);
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(0.5f));
            filter.setArg("mode", Integer.valueOf(53));
            filter.setArg("thickness", Float.valueOf(25.0f));
            filter.setArg("separation", Float.valueOf(10.0f));
            filter.setArg("length", Float.valueOf(25.0f));
            filter.setArg("count", Float.valueOf(12.0f));
            filter.setArg("color1", Integer.valueOf(-1));
            filter.setArg("color5", Integer.valueOf(-16777216));
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return TechnicalBoxGL.TAG;
        }

        public final long getUid$paplib_release() {
            return TechnicalBoxGL.uid;
        }

        public final void setUid$paplib_release(long newUid) {
            TechnicalBoxGL.uid = newUid;
        }
    }
}
