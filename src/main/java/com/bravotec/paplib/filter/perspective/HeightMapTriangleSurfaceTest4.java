/*
 * Prepares a height-map surface shader by pushing uniforms and up to two extra textures, each
 * argument read from the args map or a fallback. completeProgram composes a model transform from
 * offsets, model scale and two rotation inputs and sends both it and its inverse. It also sends a
 * light transform built from two angles and a distance, three unpacked colours, and an int code
 * for the background mode. getProgramUid ignores its arguments and returns a class-wide static
 * uid, which Companion can read or replace. Companion.create, reached through the static create,
 * returns an instance with a preset argument set.
 */
package com.bravotec.paplib.filter.perspective;


import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Matrix4f;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import java.util.HashMap;
import java.util.Objects;

/**
 * Holds no state of its own per instance; each draw is configured from the args map alone.
 */
public final class HeightMapTriangleSurfaceTest4 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();

    /**
     * Initialised before uid in textual order; Class.toString yields "class " followed by the
     * qualified name.
     */
    private static final String TAG = HeightMapTriangleSurfaceTest4.class.toString();
    /**
     * One uid for the whole class, returned by getProgramUid whatever the arguments;
     * Companion.setUid$paplib_release overwrites it for every instance.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram uniformProgram, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        // Holds the code chosen among the three non-default names and is then copied into
        // backgroundMode.
        int mode;
        // Intensity is the one scalar whose fallback comes from the base class; the rest use the
        // literal given to each getter.
        uniformProgram.add("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        uniformProgram.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f));
        // When source2 or source3 is absent no texture is bound and a nine-element zero array goes
        // out under u_Tex1Transform or u_Tex2Transform.
        Bitmap bitmap = Filter.getBitmap("source2", args, (Bitmap) null);
        int backgroundMode;
        if (bitmap != null) {
            // getFitTransform gets both aspect ratios, e.g. 1080/1920 = 0.5625 for a portrait
            // bitmap against 2.0 for a 1024x512 output.
            uniformProgram.addTexture(1, bitmap, ImageTransformGL.Companion.getFitTransform(((float) bitmap.getWidth()) / ((float) bitmap.getHeight()), width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            uniformProgram.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        Bitmap bitmap2 = Filter.getBitmap("source3", args, (Bitmap) null);
        if (bitmap2 != null) {
            uniformProgram.addTexture(2, bitmap2, ImageTransformGL.Companion.getFitTransform(((float) bitmap2.getWidth()) / ((float) bitmap2.getHeight()), width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            uniformProgram.add("u_Tex2Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        float modelX = Filter.getFloat("model_x", args, 0.0f);
        float modelY = Filter.getFloat("model_y", args, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0f);
        float modelScale = Filter.getFloat("model_scale", args, 1.0f);
        Matrix4f modelMatrix = new Matrix4f();
        // Post-multiplication by translate and rotate yields T·Ry·Rx, so vertices are rotated
        // about X, then Y, then translated by (model_x, model_y, -model_scale); changing the call
        // order changes the result.
        modelMatrix.translate(modelX, modelY, -modelScale);
        // Each unit of rotation input is 60 degrees: rotation_x 1.5 turns 90 degrees about Y, and
        // rotation_y 1.5 turns -90 degrees about X.
        modelMatrix.rotate(rotationX * 60.0f, 0.0f, 1.0f, 0.0f);
        modelMatrix.rotate((-rotationY) * 60.0f, 1.0f, 0.0f, 0.0f);
        // Built from the model's array because inverse() replaces the matrix it is called on with
        // its inverse.
        Matrix4f inverseModelMatrix = new Matrix4f(modelMatrix.getArray());
        inverseModelMatrix.inverse();
        uniformProgram.add("u_Model3DTransform", 34, modelMatrix.getArray());
        // Always true for this final class, so both the matrix and its inverse are uploaded.
        if (supplyInverseModelTransform()) {
            uniformProgram.add("u_InverseModel3DTransform", 34, inverseModelMatrix.getArray());
        }
        uniformProgram.add("u_Count", 21, Filter.getFloat("count", args, 10.0f));
        uniformProgram.add("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0f));
        // Used twice: as the u_LSDistance scalar and as the Z offset of the light matrix.
        float lightSourceDistance = Filter.getFloat("light_source_distance", args, 10.0f);
        uniformProgram.add("u_LSDistance", 21, lightSourceDistance);
        float lightAngleX = Filter.getFloat("light_source_angle_x", args, 0.0f);
        float lightAngleY = Filter.getFloat("light_source_angle_y", args, 0.0f);
        Matrix4f lightMatrix = new Matrix4f();
        // Angles arrive in radians and rotate wants degrees, e.g. 0.7853982 becomes 45; because
        // the Z translation is applied last, the light lies lightSourceDistance from the origin in
        // the rotated direction.
        lightMatrix.rotate((180.0f * lightAngleY) / 3.1415927f, 0.0f, 1.0f, 0.0f);
        lightMatrix.rotate((180.0f * lightAngleX) / 3.1415927f, 1.0f, 0.0f, 0.0f);
        lightMatrix.translate(0.0f, 0.0f, lightSourceDistance);
        uniformProgram.add("u_LightSourceTransform", 34, lightMatrix.getArray());
        // colorToFloat4 unpacks each colour int into four floats; create never sets color1, so it
        // uses the -1 fallback.
        uniformProgram.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        uniformProgram.add("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -1)));
        uniformProgram.add("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -1)));
        uniformProgram.add("u_Glow", 21, Filter.getFloat("glow", args, 0.0f));
        uniformProgram.add("u_Thickness", 21, Filter.getFloat("thickness", args, 10.0f));
        uniformProgram.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0f));
        uniformProgram.add("u_Specular", 21, Filter.getFloat("specular", args, 0.0f));
        uniformProgram.add("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0f));
        uniformProgram.add("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0f));
        uniformProgram.add("u_Reflectivity", 21, Filter.getFloat("reflectivity", args, 0.0f));
        // A missing name defaults to DOUBLE_PLANE, so code 1 is sent; an instance from create
        // sends 3 because it stores FIXED.
        String backgroundModeName = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        // Shader codes: 1 double plane, 2 box map, 3 fixed, 0 anything else.
        if (!Objects.equals(backgroundModeName, Constants.DOUBLE_PLANE)) {
            if (Objects.equals(backgroundModeName, Constants.BOX_MAP)) {
                mode = 2;
            } else if (Objects.equals(backgroundModeName, Constants.FIXED)) {
                mode = 3;
            } else {
                mode = 0;
            }
            backgroundMode = mode;
        } else {
            backgroundMode = 1;
        }
        uniformProgram.add("u_BackgroundMode", 10, backgroundMode);
    }

    @Override
    public Filter copy() {
        // No instance fields to copy here; the fresh instance goes through the base class's
        // copyChildren before it is returned.
        HeightMapTriangleSurfaceTest4 heightMapTriangleSurfaceTest4 = new HeightMapTriangleSurfaceTest4();
        copyChildren(heightMapTriangleSurfaceTest4);
        return heightMapTriangleSurfaceTest4;
    }

    @Override
    public String getName() {
        // getProgramFileName returns this same string.
        return "perspective_height_map_triangle_surface_with_frame_test4";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_height_map_triangle_surface_with_frame_test4";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Convenience static that forwards to Companion.create.
     */
    public static final Filter create(Filter source, float rotationX, float rotationY, float viewScale, float intensity, float count) {
        return Companion.create(source, rotationX, rotationY, viewScale, intensity, count);
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean supplyInverseViewTransform() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return HeightMapTriangleSurfaceTest4.TAG;
        }

        public final long getUid$paplib_release() {
            return HeightMapTriangleSurfaceTest4.uid;
        }

        public final void setUid$paplib_release(long value) {
            // Every instance, including ones already created, reports the new value from
            // getProgramUid.
            HeightMapTriangleSurfaceTest4.uid = value;
        }

        /**
         * Presets model offsets to zero, model scale to 1, thickness to 6 and background_mode to
         * FIXED; some keys are wrapped in Constant and others are stored as bare boxed values.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale, float intensity, float count) {
            Filter filter = new HeightMapTriangleSurfaceTest4();
            filter.setArg("source", source);
            filter.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            filter.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            filter.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            filter.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            filter.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            filter.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            filter.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            filter.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            filter.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            filter.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            filter.setArg("count", Float.valueOf(count));
            filter.setArg("thickness", Float.valueOf(6.0f));
            filter.setArg("intensity", new Constant(Float.valueOf(intensity)));
            filter.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            filter.setArg("specular", Float.valueOf(0.0f));
            filter.setArg("color2", Integer.valueOf(-16777216));
            filter.setArg("color3", Integer.valueOf(-7829368));
            filter.setArg("gamma", Float.valueOf(0.0f));
            filter.setArg("glow", Float.valueOf(0.0f));
            filter.setArg("background_mode", Constants.FIXED);
            return filter;
        }
    }
}
