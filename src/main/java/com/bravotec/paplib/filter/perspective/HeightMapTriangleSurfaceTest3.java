/*
 * Fills in the uniforms and optional extra textures for a GL height-map surface shader, reading
 * each argument from the args map with a fallback default. completeProgram builds a model matrix
 * from offset, scale and two rotation inputs and uploads it along with its inverse. It then places
 * a light source with a second matrix, unpacks three colours, and turns the background mode name
 * into an integer code. All instances report one static uid as their program key, so they share
 * the program named by getProgramFileName. Companion.create returns an instance preloaded with a
 * fixed argument set, and the static create forwards to it.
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
 * Carries no per-instance state; everything completeProgram uses comes from the args map it is
 * given.
 */
public final class HeightMapTriangleSurfaceTest3 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    /**
     * Created once at class load and returned by getProgramUid for every instance and argument
     * map; Companion.setUid$paplib_release replaces it for all instances at once.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        // Only intensity falls back to the base class default; every other scalar below falls back
        // to the literal last argument of its getter.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f));
        // source2 and source3 are optional: a missing bitmap sends a nine-element all-zero array
        // under the matching u_TexNTransform name instead of binding a texture.
        Bitmap bitmap = Filter.getBitmap("source2", args, (Bitmap) null);
        int backgroundMode = 1;
        if (bitmap != null) {
            // The fit transform weighs bitmap aspect against output aspect, e.g. a 1920x1080
            // bitmap gives 1.778 against 1.0 for a 512x512 output.
            program.addTexture(1, bitmap, ImageTransformGL.Companion.getFitTransform(((float) bitmap.getWidth()) / ((float) bitmap.getHeight()), width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            program.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        Bitmap bitmap2 = Filter.getBitmap("source3", args, (Bitmap) null);
        if (bitmap2 != null) {
            program.addTexture(2, bitmap2, ImageTransformGL.Companion.getFitTransform(((float) bitmap2.getWidth()) / ((float) bitmap2.getHeight()), width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            program.add("u_Tex2Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        float modelX = Filter.getFloat("model_x", args, 0.0f);
        float modelY = Filter.getFloat("model_y", args, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0f);
        float modelScale = Filter.getFloat("model_scale", args, 1.0f);
        Matrix4f modelMatrix = new Matrix4f();
        // Matrix4f.translate and rotate post-multiply, giving T·Ry·Rx: a vertex is tilted about X,
        // then turned about Y, then moved, so reordering these calls changes the pose; the default
        // model_scale of 1 puts the model one unit down negative Z.
        modelMatrix.translate(modelX, modelY, -modelScale);
        // Rotation inputs become degrees at 60 per unit, e.g. rotation_x 0.5 turns 30 degrees
        // about Y; rotation_y is negated before turning about X.
        modelMatrix.rotate(rotationX * 60.0f, 0.0f, 1.0f, 0.0f);
        modelMatrix.rotate((-rotationY) * 60.0f, 1.0f, 0.0f, 0.0f);
        // inverse() overwrites the matrix it is called on, so it runs on a second Matrix4f built
        // from the model's array.
        Matrix4f inverseModelMatrix = new Matrix4f(modelMatrix.getArray());
        inverseModelMatrix.inverse();
        program.add("u_Model3DTransform", 34, modelMatrix.getArray());
        // The class is final and this override returns true, so the inverse is always sent.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModelMatrix.getArray());
        }
        program.add("u_Count", 21, Filter.getFloat("count", args, 10.0f));
        program.add("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0f));
        float lightSourceDistance = Filter.getFloat("light_source_distance", args, 10.0f);
        program.add("u_LSDistance", 21, lightSourceDistance);
        float lightAngleX = Filter.getFloat("light_source_angle_x", args, 0.0f);
        float lightAngleY = Filter.getFloat("light_source_angle_y", args, 0.0f);
        Matrix4f lightMatrix = new Matrix4f();
        // Light angles are taken as radians and turned into degrees, e.g. 1.5707964 gives 90; the
        // translation comes last, so with zero angles the light sits at (0, 0, 10) by default.
        lightMatrix.rotate((180.0f * lightAngleY) / 3.1415927f, 0.0f, 1.0f, 0.0f);
        lightMatrix.rotate((180.0f * lightAngleX) / 3.1415927f, 1.0f, 0.0f, 0.0f);
        lightMatrix.translate(0.0f, 0.0f, lightSourceDistance);
        program.add("u_LightSourceTransform", 34, lightMatrix.getArray());
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        program.add("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -1)));
        program.add("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -1)));
        program.add("u_Glow", 21, Filter.getFloat("glow", args, 0.0f));
        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 10.0f));
        program.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0f));
        program.add("u_Specular", 21, Filter.getFloat("specular", args, 0.0f));
        program.add("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0f));
        program.add("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0f));
        program.add("u_Reflectivity", 21, Filter.getFloat("reflectivity", args, 0.0f));
        // With no background_mode argument the name is DOUBLE_PLANE and 1 is sent; create stores
        // FIXED, which sends 3.
        String backgroundModeName = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        // Shader codes: 1 double plane, 2 box map, 3 fixed, 0 anything else.
        if (!Objects.equals(backgroundModeName, Constants.DOUBLE_PLANE)) {
            if (Objects.equals(backgroundModeName, Constants.BOX_MAP)) {
                backgroundMode = 2;
            } else {
                backgroundMode = Objects.equals(backgroundModeName, Constants.FIXED) ? 3 : 0;
            }
        }
        program.add("u_BackgroundMode", 10, backgroundMode);
    }

    @Override
    public Filter copy() {
        // The class has no instance fields; the new instance goes through the base class's
        // copyChildren before it is returned.
        HeightMapTriangleSurfaceTest3 heightMapTriangleSurfaceTest3 = new HeightMapTriangleSurfaceTest3();
        copyChildren(heightMapTriangleSurfaceTest3);
        return heightMapTriangleSurfaceTest3;
    }

    @Override
    public String getName() {
        return "perspective_height_map_triangle_surface_with_frame_test3";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_height_map_triangle_surface_with_frame_test3";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // args is not consulted, so every argument set shares one program key.
        return uid;
    }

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
            return HeightMapTriangleSurfaceTest3.TAG;
        }

        public final long getUid$paplib_release() {
            return HeightMapTriangleSurfaceTest3.uid;
        }

        /**
         * Changes the key reported by every instance, existing ones included.
         */
        public final void setUid$paplib_release(long value) {
            HeightMapTriangleSurfaceTest3.uid = value;
        }

        /**
         * Sets some keys wrapped in Constant and others as bare boxed values; model offsets start
         * at zero and model scale at 1.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale, float intensity, float count) {
            Filter filter = new HeightMapTriangleSurfaceTest3();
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
            // color1 is not set here, so completeProgram falls back to -1 for it.
            filter.setArg("color2", Integer.valueOf(-16777216));
            filter.setArg("color3", Integer.valueOf(-7829368));
            filter.setArg("gamma", Float.valueOf(0.0f));
            filter.setArg("glow", Float.valueOf(0.0f));
            filter.setArg("background_mode", Constants.FIXED);
            return filter;
        }
    }

    static {
        // Class.toString prefixes the qualified name with "class ", which TAG keeps.
        String obj = HeightMapTriangleSurfaceTest3.class.toString();
        TAG = obj;
    }
}
