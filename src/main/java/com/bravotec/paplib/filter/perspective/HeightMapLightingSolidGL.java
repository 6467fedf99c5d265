/*
 * Fills the uniforms of a solid height-map lighting GL program, binds up to two optional extra
 * bitmaps, and offers a factory with default args. completeProgram first sends intensity and color
 * scheme. It then fits source2 and source3 to the preview aspect and binds them to texture units 1
 * and 2. Last, it builds the model and light matrices and sends the remaining lighting values.
 * Every setting read from args has a fallback, and Companion.create writes all of them, with
 * shadows switched on by default. One static program id covers every instance and can be swapped
 * through Companion.
 */
package com.bravotec.paplib.filter.perspective;

import transform.ModelTransforms;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class HeightMapLightingSolidGL extends ImageGeomTransformGL {

    private static final String TAG = HeightMapLightingSolidGL.class.toString();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Always true, so the inverse model matrix is always sent along with the forward one.
     */
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    /**
     * Unlike the two other variants, this declares PropagateException, so callers must handle it
     * or pass it on.
     */
    @TargetApi(11)
    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float previewWidth,
            float previewHeight,
            EvalContext evalContext) throws PropagateException {

        program.addUniformValue(
                "u_Intensity",
                21,
                getFloat("intensity", args, getDefaultIntensity())
        );


        program.addUniformValue(
                "u_ColorScheme",
                21,
                getFloat("color_scheme", args, 0f)
        );

        // Optional extra textures; a zero transform is supplied when one is missing

        Bitmap mapSecondaryImg = getBitmap("source2", args, null);
        if (mapSecondaryImg != null) {
            // Both ratios are width over height. For example, a 1600x900 bitmap gives 1.78 against
            // 1.0 for a square preview, and getFitTransform gets both plus the fixed arguments 0,
            // 0, 1, 0. Float division does not throw, so a zero height yields an infinite or NaN
            // ratio.
            float ratio = (float)mapSecondaryImg.getWidth() / (float)mapSecondaryImg.getHeight();
            float outputRatio = previewWidth / previewHeight;
            Matrix4f matrix = ImageTransformGL.Companion.getFitTransform(ratio, outputRatio, 0,0,1,0);

            // The fitted matrix goes with the bitmap to texture unit 1. The else branch instead
            // sets u_Tex1Transform by name.
            program.setBitmapTexture(1, mapSecondaryImg, matrix.getArray());
        } else {
            // A 3x3 array of nine zeros.
            program.addUniformValue("u_Tex1Transform", 33,
                    new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        }

        Bitmap mapTernaryImg = getBitmap("source3", args, null);
        if (mapTernaryImg != null) {
            float ratio = (float)mapTernaryImg.getWidth() / (float)mapTernaryImg.getHeight();
            float outputRatio = previewWidth / previewHeight;
            Matrix4f matrix = ImageTransformGL.Companion.getFitTransform(ratio, outputRatio, 0,0,1,0);

            // Unit 2 mirrors unit 1 for source3, with u_Tex2Transform as its fallback uniform.
            program.setBitmapTexture(2, mapTernaryImg, matrix.getArray());
        } else {
            program.addUniformValue("u_Tex2Transform", 33,
                    new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        }

        float localModelX = getFloat("model_x", args, 0f);
        float localModelY = getFloat("model_y", args, 0f);
        float localRotateX = getFloat("rotation_x", args, 0f);
        float localRotateY = getFloat("rotation_y", args, 0f);
        float scale = getFloat("model_scale", args, 1f);

        // The model_angle rotation is the base, and the steps below post-multiply onto it. A point
        // is therefore tilted about X, then about Y, then shifted, and only then rotated by
        // model_angle.
        Matrix4f modelM = ModelTransforms.createRotationMatrix("model_angle", args, 0);

        float truekX = 60.0f;
        float truekY = 60.0f;
        // Depth comes from model_scale with its sign flipped. The default of 1 places the model at
        // z = -1, and 3 at z = -3.
        modelM.translate(localModelX, localModelY, -scale);
        // The factor of 60 maps rotation_x 1 to a 60 degree turn about Y. rotation_y gets the same
        // factor with a negative sign about X.
        modelM.rotate(truekX * localRotateX, 0f, 1f, 0f);
        modelM.rotate(-truekY * localRotateY, 1f, 0f, 0f);

        // This starts as a separate matrix with modelM's values. After invertAndSupply, its
        // contents are what the shader receives as u_InverseModel3DTransform.
        Matrix4f inverseModelM = new Matrix4f(modelM.getArray());
        ModelTransforms.invertAndSupply(inverseModelM, modelM, program, "u_Model3DTransform", 34);

        if (supplyInverseModelTransform())
            program.addUniformValue("u_InverseModel3DTransform", 34,
                    inverseModelM.getArray());

        // shadows yes/no, length, direction (angles)

        program.addUniformValue("u_Shadows", 21, getFloat("shadows", args, 0f));
        float lsDistance = getFloat("light_source_distance", args, 10);
        program.addUniformValue("u_LSDistance", 21, lsDistance);

        float angleX = getFloat("light_source_angle_x", args, 0f);
        float angleY = getFloat("light_source_angle_y", args, 0f);
        Matrix4f lightSourceM = new Matrix4f();
        // Radians from args become degrees for Matrix4f.rotate. For example, 0.4 gives 180 * 0.4 /
        // pi, about 22.9 degrees.
        lightSourceM.rotate(180 * angleY / (float)Math.PI, 0f, 1f, 0f);
        lightSourceM.rotate(180 * angleX / (float)Math.PI, 1f, 0f, 0f);
        // Because of post-multiplication, this shift along z by lsDistance acts first. The light
        // then turns about X and then about Y, so with the defaults it sits 10 units out.
        lightSourceM.translate(0, 0, lsDistance);
        program.addUniformValue("u_LightSourceTransform", 34, lightSourceM.getArray());

        // The fallback for both colors is mid grey, while the factory stores black for color2.
        program.addUniformValue(
                "u_AmbientColor",
                24,
                ImageTransformGLKt.colorToFloat4(getInt("color1", args, 0xff888888))
        );
        program.addUniformValue(
                "u_SourceColor",
                24,
                ImageTransformGLKt.colorToFloat4(getInt("color2", args, 0xff888888))
        );

        program.addUniformValue("u_Gamma", 21, getFloat("gamma", args, 0f));
        program.addUniformValue("u_Specular", 21, getFloat("specular", args, 0f));
        program.addUniformValue("u_SurfaceSmoothness", 21, getFloat("surface_smoothness", args, 100f));
        program.addUniformValue("u_NormalSmoothing", 21, getFloat("normal_smoothing", args, 0f));
    }


    @Override
    public Filter copy() {
        // No instance fields exist, so a new instance handed to copyChildren makes the complete
        // copy.
        HeightMapLightingSolidGL copy = new HeightMapLightingSolidGL();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "solid_planar_height_map_lighting";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_continuous_solid_height_map_lighting";
    }

    /**
     * Set once at class load and shared by all instances. getProgramUid ignores args and always
     * returns this value.
     */
    private static long uid = GlResources.nextId();

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {
        return Companion.create(source, rotationX, rotationY, scale, intensity);
    }

    public static final Companion Companion = new Companion();

    static public final class Companion {

        private Companion() {}

        /**
         * Replaces the id for all instances, including ones already built.
         */
        public final void setUid(long uid) {
            HeightMapLightingSolidGL.uid = uid;
        }

        public final long getUid() {
            return uid;
        }

        public final String getTAG() {
            return HeightMapLightingSolidGL.TAG;
        }

        public final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {

            Filter filter = new HeightMapLightingSolidGL();

            filter.setArg("source", source);
            // model_scale is fixed at 1, and the scale parameter is stored as view_scale.
            filter.setArg("model_scale", new Constant(1f));
            filter.setArg("rotation_x", new Constant(rotationX));
            filter.setArg("rotation_y", new Constant(rotationY));
            filter.setArg("rotation_z", new Constant(0f));
            filter.setArg("model_x", new Constant(0f));
            filter.setArg("model_y", new Constant(0f));
            filter.setArg("view_scale", new Constant(scale));
            filter.setArg("view_x", new Constant(0f));
            filter.setArg("view_y", new Constant(0f));
            filter.setArg("view_angle", new Constant(0f));
            filter.setArg("intensity", new Constant(intensity));

            filter.setArg("color_scheme", new Constant(0f));
            filter.setArg("color1", 0xff888888);
            filter.setArg("color2", 0xff000000);
            filter.setArg("gamma", 0f);
            filter.setArg("specular", 0f);
            filter.setArg("surface_smoothness", 100f);
            filter.setArg("normal_smoothing", 0f);

            // Shadows start at 90 here, unlike the completeProgram fallback of 0.
            filter.setArg("shadows", 90f);
            filter.setArg("light_source_distance", 10f);
            filter.setArg("light_source_angle_x", 0.4f); // radians
            filter.setArg("light_source_angle_y", 0.4f);

            return filter;
        }
    }


}
