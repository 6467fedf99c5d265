/*
 * Configures a perspective height-map shader for ImageGeomTransformGL by turning named args into
 * uniforms, an optional texture and 4x4 model matrices on the supplied UniformProgram.
 * completeProgram sets intensity and color scheme and binds an optional "source2" bitmap in slot 1
 * with an aspect-fit transform. It then builds the model matrix from position, rotation and scale
 * args and uploads it along with a second copy. All instances share one static program id assigned
 * at class load, and Companion.create returns an instance with its args filled in.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import transform.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Matrix4f;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HeightMapGL extends ImageGeomTransformGL {
    private static final String TAG;
    private static long uid;
    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // A missing intensity falls back to getDefaultIntensity() from the base class;
        // color_scheme falls back to 0.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0F));
        // When source2 is absent, nothing is registered for slot 1. Otherwise the two aspect
        // ratios go to getFitTransform with the constant arguments 0, 0, 1, 0; for example, an
        // 800x600 bitmap gives about 1.33 against 1.0 for a square output.
        Bitmap bmp = Filter.getBitmap("source2", args, null);
        if (bmp != null) {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            float bWidth = (float) bw / (float) bh;
            float sWidth = width / height;
            float[] textureTransform = ImageTransformGL.Companion.getFitTransform(bWidth, sWidth, 0.0F, 0.0F, 1.0F, 0.0F).getArray();
            program.setBitmapTexture(1, bmp, textureTransform);
        }

        // Position and rotations default to 0 and model_scale to 1; model_scale is used as a depth
        // offset, so the default moves the model to z = -1.
        float modelX = Filter.getFloat("model_x", args, 0.0F);
        float modelY = Filter.getFloat("model_y", args, 0.0F);
        float camX = Filter.getFloat("rotation_x", args, 0.0F);
        float camY = Filter.getFloat("rotation_y", args, 0.0F);
        float camZ = Filter.getFloat("model_scale", args, 1.0F);
        // Matrix4f post-multiplies each step onto the model_angle matrix, so the call order
        // matters. Each rotation unit is 60 degrees: rotation_x = 0.5 turns 30 degrees about Y,
        // and rotation_y = 0.5 turns -30 degrees about X.
        Matrix4f mat = EvalArgs.getMatrix("model_angle", args, 0.0F);
        mat.translate(modelX, modelY, -camZ);
        mat.rotate(60.0F * camX, 0.0F, 1.0F, 0.0F);
        mat.rotate(-60.0F * camY, 1.0F, 0.0F, 0.0F);
        // A separate Matrix4f built from mat's current values; it goes to applyModelTransform with
        // mat and is then uploaded as u_InverseModel3DTransform.
        Matrix4f inverseModelTransform = new Matrix4f(mat.getArray());
        EvalArgs.applyModelTransform(inverseModelTransform, mat, program, "u_Model3DTransform", 34);
        // Always taken, since supplyInverseModelTransform() returns true in this final class.
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseModelTransform.getArray());
        }
    }

    @Override
    public Filter copy() {
        HeightMapGL copy = new HeightMapGL();
        // The base class's copyChildren fills the new instance; this class has no instance fields
        // to copy.
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getProgramFileName() {
        // getName reports a different string from this shader file name.
        return "perspective_continuous_height_map";
    }

    @Override
    public String getName() {
        return "planar_height_map";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final Filter create(Filter source, float viewX, float viewY, float viewScale, float intensity) {
        return Companion.create(source, viewX, viewY, viewScale, intensity);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * viewX and viewY become rotation_x and rotation_y (60 degrees per unit in
         * completeProgram), model_scale is fixed at 1, and the other position and view args are 0,
         * each wrapped in Constant.
         */
        public final Filter create(Filter source, float viewX, float viewY, float viewScale, float intensity) {
            Filter filter = new HeightMapGL();
            filter.setArg("source", source);
            filter.setArg("model_scale", new Constant(Float.valueOf(1.0F)));
            filter.setArg("rotation_x", new Constant(Float.valueOf(viewX)));
            filter.setArg("rotation_y", new Constant(Float.valueOf(viewY)));
            filter.setArg("rotation_z", new Constant(Float.valueOf(0.0F)));
            filter.setArg("model_x", new Constant(Float.valueOf(0.0F)));
            filter.setArg("model_y", new Constant(Float.valueOf(0.0F)));
            filter.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            filter.setArg("view_x", new Constant(Float.valueOf(0.0F)));
            filter.setArg("view_y", new Constant(Float.valueOf(0.0F)));
            filter.setArg("view_angle", new Constant(Float.valueOf(0.0F)));
            filter.setArg("intensity", new Constant(Float.valueOf(intensity)));
            filter.setArg("color_scheme", new Constant(Float.valueOf(0.0F)));
            return filter;
        }

        public final String getTAG() {
            return HeightMapGL.TAG;
        }

        /**
         * Accessors for the shared uid; setting it changes the id that getProgramUid returns for
         * every instance.
         */
        public final long getUid$paplib_release() {
            return HeightMapGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            HeightMapGL.uid = value;
        }
    }

    static {
        // Runs once at class load: TAG holds the class's toString() text and uid takes the next id
        // from GlResources.
        String tag = HeightMapGL.class.toString();
        Intrinsics.checkNotNullExpressionValue(tag, "toString(...)");
        TAG = tag;
        uid = GlResources.nextId();
    }
}
