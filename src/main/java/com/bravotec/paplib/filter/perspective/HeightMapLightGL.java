/*
 * Configures a GPU filter program, the one named by getProgramFileName, that draws a source filter
 * through a 3-D model transform. The static create factory stores the source and a fixed set of
 * constant arguments. At render time completeProgram reads those arguments back from the evaluated
 * map, using a default for any missing key, and uploads intensity, color scheme and two model
 * matrices as uniforms. Every instance shares one static program id.
 */
package com.bravotec.paplib.filter.perspective;

import geometry.EvalArgs;

import android.annotation.TargetApi;
import android.renderscript.Matrix4f;

import render.ProgramIds;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HeightMapLightGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    /**
     * Class.toString puts "class " before the full name, so the tag is not the bare class name.
     */
    private static final String TAG = HeightMapLightGL.class.toString();
    /**
     * Drawn once when the class loads. getProgramUid returns it whatever the instance or argument
     * map, so all instances share one program key, and setUid$paplib_release changes it for every
     * instance at once.
     */
    private static long uid = ProgramIds.nextId();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only rotation, view scale and intensity come from the caller. Model scale is pinned to
         * 1, and every offset, rotation_z, view_angle and color_scheme to 0. Each value is wrapped
         * in a Constant.
         */
        public final Filter create(Filter filter, float rotationX, float rotationY, float viewScale, float intensity) {
            Filter heightMapLightGL = new HeightMapLightGL();
            heightMapLightGL.setArg("source", filter);
            heightMapLightGL.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            heightMapLightGL.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            heightMapLightGL.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            heightMapLightGL.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            heightMapLightGL.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            heightMapLightGL.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            heightMapLightGL.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            heightMapLightGL.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            heightMapLightGL.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            heightMapLightGL.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            heightMapLightGL.setArg("intensity", new Constant(Float.valueOf(intensity)));
            heightMapLightGL.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            return heightMapLightGL;
        }

        public final String getTAG() {
            return HeightMapLightGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HeightMapLightGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            HeightMapLightGL.uid = value;
        }
    }

    public static final Filter create(Filter filter, float rotationX, float rotationY, float viewScale, float intensity) {
        return Companion.create(filter, rotationX, rotationY, viewScale, intensity);
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float width, float height, EvalContext evalContext) {
        // A missing intensity falls back to getDefaultIntensity(), and a missing color scheme to
        // 0.
        uniformProgram.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", hashMap, getDefaultIntensity()));
        uniformProgram.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", hashMap, 0.0f));
        float modelX = Filter.getFloat("model_x", hashMap, 0.0f);
        float modelY = Filter.getFloat("model_y", hashMap, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", hashMap, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", hashMap, 0.0f);
        float modelScale = Filter.getFloat("model_scale", hashMap, 1.0f);
        // Starts from the model_angle rotation, which is 0 when absent; create never sets it.
        // Matrix4f translate and rotate each post-multiply, so a vertex is rotated about X, then
        // about Y, then translated, and only then given the model_angle rotation.
        Matrix4f model = EvalArgs.angleMatrix("model_angle", hashMap, 0.0f);
        // Model scale acts as a push along -Z, not as a scale factor. With create's value of 1 the
        // model sits one unit back from the origin.
        model.translate(modelX, modelY, -modelScale);
        // one unit of rotation is 60 degrees
        model.rotate(60.0f * rotationX, 0.0f, 1.0f, 0.0f);
        // rotation_y is negated before scaling. For example, rotationY 0.5 gives -30 degrees about
        // X, while rotationX 0.5 gives +30 degrees about Y.
        model.rotate((-rotationY) * 60.0f, 1.0f, 0.0f, 0.0f);
        // A new Matrix4f built from model's values, so addModelTransform can change it while model
        // stays as it is. Whatever this copy holds afterwards is what is sent as
        // u_InverseModel3DTransform.
        Matrix4f inverseModel = new Matrix4f(model.getArray());
        EvalArgs.addModelTransform(inverseModel, model, uniformProgram, "u_Model3DTransform", 34);
        // Always true for this class, because supplyInverseModelTransform is overridden below to
        // return true.
        if (supplyInverseModelTransform()) {
            uniformProgram.addUniformValue("u_InverseModel3DTransform", 34, inverseModel.getArray());
        }
    }

    /**
     * The new instance gets this filter's children through copyChildren. Since uid is static, the
     * copy uses the same program id.
     */
    @Override
    public Filter copy() {
        Filter heightMapLightGL = new HeightMapLightGL();
        copyChildren(heightMapLightGL);
        return heightMapLightGL;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getName() {
        return "planar_height_map";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_continuous_height_map_light";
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
