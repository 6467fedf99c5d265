/*
 * Configures a GPU lighting filter program that draws a source filter through a 3-D model
 * transform and lights it from a movable light. It can also use two optional extra bitmaps,
 * source2 and source3, as textures. create stores the source, the geometric constants and the
 * lighting settings. completeProgram reads them back from the evaluated map with a per-key
 * fallback and uploads, in order, intensity and color scheme, the two texture transforms, the
 * model matrices, and then the light matrix, colors and surface parameters. Every instance shares
 * one static program id.
 */
package com.bravotec.paplib.filter.perspective;

import geometry.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Matrix4f;

import render.ProgramIds;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HeightMapLightingGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG = HeightMapLightingGL.class.toString();
    /**
     * Set once when the class loads and returned by getProgramUid for every instance, so
     * setUid$paplib_release changes it for all of them.
     */
    private static long uid = ProgramIds.nextId();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The geometric arguments match a plain Constant-wrapped setup: model scale 1 and every
         * offset and angle 0 except the caller's rotations. The lighting settings that follow are
         * stored differently.
         */
        public final Filter create(Filter filter, float rotationX, float rotationY, float viewScale, float intensity) {
            Filter heightMapLightingGL = new HeightMapLightingGL();
            heightMapLightingGL.setArg("source", filter);
            heightMapLightingGL.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            heightMapLightingGL.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            heightMapLightingGL.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            heightMapLightingGL.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGL.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGL.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGL.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            heightMapLightingGL.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGL.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGL.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGL.setArg("intensity", new Constant(Float.valueOf(intensity)));
            heightMapLightingGL.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            // The colors are stored as raw packed ints and the lighting values as plain Floats,
            // not as Constant wrappers. completeProgram reads them back with getInt and getFloat.
            heightMapLightingGL.setArg("color1", Integer.valueOf(-7829368));
            heightMapLightingGL.setArg("color2", Integer.valueOf(-16777216));
            heightMapLightingGL.setArg("gamma", Float.valueOf(0.0f));
            heightMapLightingGL.setArg("specular", Float.valueOf(0.0f));
            heightMapLightingGL.setArg("surface_smoothness", Float.valueOf(100.0f));
            heightMapLightingGL.setArg("normal_smoothing", Float.valueOf(0.0f));
            // create stores 90 here, but completeProgram falls back to 0 when the key is absent.
            heightMapLightingGL.setArg("shadows", Float.valueOf(90.0f));
            heightMapLightingGL.setArg("light_source_distance", Float.valueOf(10.0f));
            // These are radians. Once completeProgram converts them, 0.4 becomes about 22.92
            // degrees.
            heightMapLightingGL.setArg("light_source_angle_x", Float.valueOf(0.4f));
            heightMapLightingGL.setArg("light_source_angle_y", Float.valueOf(0.4f));
            return heightMapLightingGL;
        }

        public final String getTAG() {
            return HeightMapLightingGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HeightMapLightingGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            HeightMapLightingGL.uid = value;
        }
    }

    public static final Filter create(Filter filter, float rotationX, float rotationY, float viewScale, float intensity) {
        return Companion.create(filter, rotationX, rotationY, viewScale, intensity);
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float width, float height, EvalContext evalContext)
            throws PropagateException {
        HeightMapLightingGL heightMapLightingGL = this;
        // Both locals are aliases, so hashMap and hashMap2 are the same map.
        HashMap<String, Value> hashMap2 = hashMap;
        uniformProgram.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", hashMap, getDefaultIntensity()));
        uniformProgram.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", hashMap2, 0.0f));
        // source2 is optional. When it is present it is bound to texture unit 1 with a fit
        // transform that compares its aspect with the output's. For example, a 200x100 bitmap
        // drawn into a 100x100 output gives aspects 2 and 1.
        Bitmap bitmap = Filter.getBitmap("source2", hashMap2, (Bitmap) null);
        if (bitmap != null) {
            float aspect = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
            uniformProgram.setBitmapTexture(1, bitmap, ImageTransformGL.Companion.getFitTransform(aspect, width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // When source2 is absent, nine zeros, a 3x3 matrix, are sent as u_Tex1Transform, so
            // the uniform still gets a value on this call.
            uniformProgram.addUniformValue("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        // source3 follows the same rule, using texture unit 2 and u_Tex2Transform.
        Bitmap bitmap2 = Filter.getBitmap("source3", hashMap2, (Bitmap) null);
        if (bitmap2 != null) {
            float aspect2 = ((float) bitmap2.getWidth()) / ((float) bitmap2.getHeight());
            uniformProgram.setBitmapTexture(2, bitmap2, ImageTransformGL.Companion.getFitTransform(aspect2, width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            uniformProgram.addUniformValue("u_Tex2Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        float modelX = Filter.getFloat("model_x", hashMap2, 0.0f);
        float modelY = Filter.getFloat("model_y", hashMap2, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", hashMap2, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", hashMap2, 0.0f);
        float modelScale = Filter.getFloat("model_scale", hashMap2, 1.0f);
        // Built exactly as described for the model: rotate about X, then about Y, then push back
        // by modelScale along -Z, then apply the model_angle rotation. One unit of rotation_x or
        // rotation_y is 60 degrees.
        Matrix4f model = EvalArgs.angleMatrix("model_angle", hashMap2, 0.0f);
        model.translate(modelX, modelY, -modelScale);
        // one unit of rotation is 60 degrees
        model.rotate(60.0f * rotationX, 0.0f, 1.0f, 0.0f);
        model.rotate((-rotationY) * 60.0f, 1.0f, 0.0f, 0.0f);
        // A separate matrix built from model's values, so addModelTransform can change it while
        // model stays intact. Its final contents go to u_InverseModel3DTransform.
        Matrix4f inverseModel = new Matrix4f(model.getArray());
        EvalArgs.addModelTransform(inverseModel, model, uniformProgram, "u_Model3DTransform", 34);
        // Always true here, because supplyInverseModelTransform returns true.
        if (heightMapLightingGL.supplyInverseModelTransform()) {
            uniformProgram.addUniformValue("u_InverseModel3DTransform", 34, inverseModel.getArray());
        }
        uniformProgram.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", hashMap2, 0.0f));
        // The fallback of 10 matches create. The same value is sent as u_LSDistance and used to
        // place the light below.
        float lightDistance = Filter.getFloat("light_source_distance", hashMap2, 10.0f);
        uniformProgram.addUniformValue("u_LSDistance", 21, lightDistance);
        float lightAngleX = Filter.getFloat("light_source_angle_x", hashMap2, 0.0f);
        float lightAngleY = Filter.getFloat("light_source_angle_y", hashMap2, 0.0f);
        // light angles are in radians, Matrix4f.rotate takes degrees
        Matrix4f lightSourceTransform = new Matrix4f();
        // Post-multiplied onto the identity, so a point at the origin is first pushed out by
        // lightDistance along +Z, then tilted about X, then turned about Y. With create's values
        // each axis turns about 22.92 degrees at a distance of 10.
        lightSourceTransform.rotate((180.0f * lightAngleY) / 3.1415927f, 0.0f, 1.0f, 0.0f);
        lightSourceTransform.rotate((180.0f * lightAngleX) / 3.1415927f, 1.0f, 0.0f, 0.0f);
        // The translation is applied last on the matrix so it acts first on the point. If it came
        // before the rotations, they would spin the light about its own position and it would stay
        // on the Z axis.
        lightSourceTransform.translate(0.0f, 0.0f, lightDistance);
        uniformProgram.addUniformValue("u_LightSourceTransform", 34, lightSourceTransform.getArray());
        uniformProgram.addUniformValue("u_AmbientColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", hashMap2, -7829368)));
        // When color2 is absent, its fallback is the same packed value as color1's, which is the
        // color1 value create stores, not create's color2.
        uniformProgram.addUniformValue("u_SourceColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", hashMap2, -7829368)));
        uniformProgram.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", hashMap2, 0.0f));
        uniformProgram.addUniformValue("u_Specular", 21, Filter.getFloat("specular", hashMap2, 0.0f));
        // Falls back to 100, the same value create stores.
        uniformProgram.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", hashMap2, 100.0f));
        uniformProgram.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", hashMap2, 0.0f));
    }

    @Override
    public Filter copy() {
        Filter heightMapLightingGL = new HeightMapLightingGL();
        copyChildren(heightMapLightingGL);
        return heightMapLightingGL;
    }

    @Override
    public int getTileSize() {
        // Overrides the base tile size with a fixed 256 for this filter.
        return 256;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getName() {
        return "planar_height_map_lighting";
    }

    @Override
    public String getProgramFileName() {
        // This name selects which program file is loaded. It is paired with the static uid as the
        // program key.
        return "perspective_continuous_height_map_lighting";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }
}
