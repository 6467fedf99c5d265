/*
 * Configures a GPU lighting filter program that draws a source filter through a 3-D model
 * transform and lights it from a movable light. It also uses one optional bitmap, source3, as a
 * texture. create stores the source, the geometric constants and the lighting settings, with
 * shadows set to 0. completeProgram reads them back with per-key fallbacks and uploads intensity
 * and color scheme, the optional texture, the model matrices, and then the light matrix, colors
 * and surface parameters. Every instance shares one static program id.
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

public final class HeightMapLightingGLTest1 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG = HeightMapLightingGLTest1.class.toString();
    /**
     * Set once when the class loads and returned by getProgramUid for every instance, so
     * setUid$paplib_release changes it for all of them.
     */
    private static long uid = ProgramIds.nextId();

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter filter, float rotationX, float rotationY, float viewScale, float intensity) {
            Filter heightMapLightingGLTest1 = new HeightMapLightingGLTest1();
            heightMapLightingGLTest1.setArg("source", filter);
            heightMapLightingGLTest1.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            heightMapLightingGLTest1.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            heightMapLightingGLTest1.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            heightMapLightingGLTest1.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGLTest1.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGLTest1.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGLTest1.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            heightMapLightingGLTest1.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGLTest1.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGLTest1.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            heightMapLightingGLTest1.setArg("intensity", new Constant(Float.valueOf(intensity)));
            heightMapLightingGLTest1.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            // The colors are stored as raw packed ints and the lighting values as plain Floats,
            // not as Constant wrappers. completeProgram reads them back with getInt and getFloat.
            heightMapLightingGLTest1.setArg("color1", Integer.valueOf(-7829368));
            heightMapLightingGLTest1.setArg("color2", Integer.valueOf(-16777216));
            heightMapLightingGLTest1.setArg("gamma", Float.valueOf(0.0f));
            heightMapLightingGLTest1.setArg("specular", Float.valueOf(0.0f));
            heightMapLightingGLTest1.setArg("surface_smoothness", Float.valueOf(100.0f));
            heightMapLightingGLTest1.setArg("normal_smoothing", Float.valueOf(0.0f));
            heightMapLightingGLTest1.setArg("shadows", Float.valueOf(0.0f));
            heightMapLightingGLTest1.setArg("light_source_distance", Float.valueOf(10.0f));
            // These are radians. Once completeProgram converts them, 0.4 becomes about 22.92
            // degrees.
            heightMapLightingGLTest1.setArg("light_source_angle_x", Float.valueOf(0.4f));
            heightMapLightingGLTest1.setArg("light_source_angle_y", Float.valueOf(0.4f));
            return heightMapLightingGLTest1;
        }

        public final String getTAG() {
            return HeightMapLightingGLTest1.TAG;
        }

        public final long getUid$paplib_release() {
            return HeightMapLightingGLTest1.uid;
        }

        public final void setUid$paplib_release(long value) {
            HeightMapLightingGLTest1.uid = value;
        }
    }

    public static final Filter create(Filter filter, float rotationX, float rotationY, float viewScale, float intensity) {
        return Companion.create(filter, rotationX, rotationY, viewScale, intensity);
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float width, float height, EvalContext evalContext)
            throws PropagateException {
        uniformProgram.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", hashMap, getDefaultIntensity()));
        uniformProgram.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", hashMap, 0.0f));
        // Only source3 is read, and it is bound to texture unit 2 with a fit transform that
        // compares its aspect with the output's. When it is absent, nothing is set for texture
        // unit 2 or its transform on this call.
        Bitmap bitmap = Filter.getBitmap("source3", hashMap, (Bitmap) null);
        if (bitmap != null) {
            float aspect = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
            uniformProgram.setBitmapTexture(2, bitmap, ImageTransformGL.Companion.getFitTransform(aspect, width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        }
        float modelX = Filter.getFloat("model_x", hashMap, 0.0f);
        float modelY = Filter.getFloat("model_y", hashMap, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", hashMap, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", hashMap, 0.0f);
        float modelScale = Filter.getFloat("model_scale", hashMap, 1.0f);
        // Post-multiplied steps mean a vertex is rotated about X, then about Y, then pushed back
        // by modelScale along -Z, then given the model_angle rotation, which is 0 when absent. For
        // example, rotationX 0.5 gives 30 degrees about Y and rotationY 0.5 gives -30 degrees
        // about X.
        Matrix4f model = EvalArgs.angleMatrix("model_angle", hashMap, 0.0f);
        model.translate(modelX, modelY, -modelScale);
        // one unit of rotation is 60 degrees
        model.rotate(60.0f * rotationX, 0.0f, 1.0f, 0.0f);
        model.rotate((-rotationY) * 60.0f, 1.0f, 0.0f, 0.0f);
        // A separate matrix built from model's values, so addModelTransform can change it while
        // model stays intact. Its final contents go to u_InverseModel3DTransform.
        Matrix4f inverseModel = new Matrix4f(model.getArray());
        EvalArgs.addModelTransform(inverseModel, model, uniformProgram, "u_Model3DTransform", 34);
        // Always true here, because supplyInverseModelTransform returns true.
        if (supplyInverseModelTransform()) {
            uniformProgram.addUniformValue("u_InverseModel3DTransform", 34, inverseModel.getArray());
        }
        // Falls back to 0, which here is also the value create stores.
        uniformProgram.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", hashMap, 0.0f));
        float lightDistance = Filter.getFloat("light_source_distance", hashMap, 10.0f);
        uniformProgram.addUniformValue("u_LSDistance", 21, lightDistance);
        float lightAngleX = Filter.getFloat("light_source_angle_x", hashMap, 0.0f);
        float lightAngleY = Filter.getFloat("light_source_angle_y", hashMap, 0.0f);
        // light angles are in radians, Matrix4f.rotate takes degrees
        Matrix4f lightSourceTransform = new Matrix4f();
        // Post-multiplied onto the identity, so a point at the origin is pushed out by
        // lightDistance along +Z, tilted about X, then turned about Y. With create's 0.4 radians,
        // each axis turns about 22.92 degrees at a distance of 10.
        lightSourceTransform.rotate((180.0f * lightAngleY) / 3.1415927f, 0.0f, 1.0f, 0.0f);
        lightSourceTransform.rotate((180.0f * lightAngleX) / 3.1415927f, 1.0f, 0.0f, 0.0f);
        // The translation is applied last on the matrix so it acts first on the point, keeping the
        // light at distance lightDistance from the origin in the rotated direction.
        lightSourceTransform.translate(0.0f, 0.0f, lightDistance);
        uniformProgram.addUniformValue("u_LightSourceTransform", 34, lightSourceTransform.getArray());
        uniformProgram.addUniformValue("u_AmbientColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", hashMap, -7829368)));
        // When color2 is absent, its fallback is the same packed value as color1's, not create's
        // color2.
        uniformProgram.addUniformValue("u_SourceColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", hashMap, -7829368)));
        uniformProgram.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", hashMap, 0.0f));
        uniformProgram.addUniformValue("u_Specular", 21, Filter.getFloat("specular", hashMap, 0.0f));
        uniformProgram.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", hashMap, 100.0f));
        uniformProgram.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", hashMap, 0.0f));
    }

    @Override
    public Filter copy() {
        Filter heightMapLightingGLTest1 = new HeightMapLightingGLTest1();
        copyChildren(heightMapLightingGLTest1);
        return heightMapLightingGLTest1;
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
        // Returns the same name as HeightMapLightingGL, while loading its own program file and
        // keeping its own uid.
        return "planar_height_map_lighting";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_continuous_height_map_lighting_test1";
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
