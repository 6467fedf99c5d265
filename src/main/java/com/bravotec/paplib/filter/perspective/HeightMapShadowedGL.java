/*
 * Sets up the shader program for a perspective height map with shadows and a light source. create,
 * through Companion, builds a filter whose args hold rotation, scale, intensity and light
 * defaults. completeProgram later reads those args, using its own defaults for any that are
 * absent, and loads intensity, an optional second bitmap, the model transform and its inverse, and
 * a light source matrix into the UniformProgram. A single static uid serves as the program id for
 * every instance.
 */
package com.bravotec.paplib.filter.perspective;

import eval.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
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

/**
 * Perspective height map filter that also passes shadow and light source
 * parameters to its shader program.
 */
public final class HeightMapShadowedGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    public static final int $stable = 0;

    public static Filter create(Filter source, float rotationX, float rotationY, float viewScale, float intensity) {
        return Companion.create(source, rotationX, rotationY, viewScale, intensity);
    }

    @Override
    public String getName() {
        return "planar_height_map_shadowed";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_continuous_height_map_shadowed";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Returns the class-wide uid whatever the args hold, so every instance maps to one program
        // id.
        return uid;
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float frameWidth, float frameHeight, EvalContext evalContext) throws PropagateException {
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f));

        // source2 is optional; without it u_Tex1Transform is still set, to all zeros, so the
        // uniform always has a value.
        Bitmap colorBitmap = Filter.getBitmap("source2", args, null);
        if (colorBitmap != null) {
            // For example, a 1200x800 bitmap gives ar 1.5 and a 1080x1920 frame gives wf 0.5625;
            // getFitTransform turns the pair into the transform handed to setBitmapTexture with
            // index 1.
            float ar = colorBitmap.getWidth() / (float) colorBitmap.getHeight();
            float wf = frameWidth / (float) frameHeight;
            float[] uv2 = ImageTransformGL.Companion.getFitTransform(ar, wf, 0.0f, 0.0f, 1.0f, 0.0f).getArray();
            program.setBitmapTexture(1, colorBitmap, uv2);
        } else {
            program.addUniformValue("u_Tex1Transform", 33, new float[]{0.0f,0.0f,0.0f, 0.0f,0.0f,0.0f, 0.0f,0.0f,0.0f});
        }

        // Scale and movement and rotation.
        float dx = Filter.getFloat("model_x", args, 0.0f);
        float dy = Filter.getFloat("model_y", args, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0f);
        float scale3D = Filter.getFloat("model_scale", args, 1.0f);
        // The model_angle rotation comes first; the model is then moved by model_x and model_y,
        // and by minus model_scale along z.
        Matrix4f mvpMat = EvalArgs.getRotationMatrix("model_angle", args, 0);
        mvpMat.translate(dx, dy, -scale3D);
        // Rotation args are multiplied by 60 to get degrees for Matrix4f.rotate: rotation_x 0.5
        // turns 30 degrees about y, and rotation_y 0.5 turns -30 degrees about x.
        float viewScaleX = 60.0f, viewScaleY = 60.0f;
        mvpMat.rotate(rotationX * viewScaleX, 0.0f, 1.0f, 0.0f);
        mvpMat.rotate(-rotationY *viewScaleY, 1.0f, 0.0f, 0.0f);
        // inverseMat starts from mvpMat's values, and its array is read only after
        // addModelTransform, so the shader gets whatever that call leaves in it.
        Matrix4f inverseMat = new Matrix4f(mvpMat.getArray());
        EvalArgs.addModelTransform(inverseMat, mvpMat, program, "u_Model3DTransform", 34);
        // The override below returns true and the class is final, so this branch always runs.
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseMat.getArray());
        }
        program.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0f));
        // When absent, the light falls back to distance 10 and angles 0, unlike the 0.4 angles and
        // shadows 50 that create stores.
        float lsDist = Filter.getFloat("light_source_distance", args, 10.0f);
        program.addUniformValue("u_LSDistance", 21, lsDist);
        float lsx = Filter.getFloat("light_source_angle_x", args, 0.0f);
        float lsy = Filter.getFloat("light_source_angle_y", args, 0.0f);
        // Light source angles are in radians; Matrix4f.rotate expects degrees.
        Matrix4f lightSourceMat = new Matrix4f();
        // With create's 0.4 rad, each angle is about 22.9 degrees; the y rotation, the x rotation
        // and the move by lsDist along z are applied in that order.
        lightSourceMat.rotate(lsy * 180.0f / (float)Math.PI, 0.0f, 1.0f, 0.0f);
        lightSourceMat.rotate(lsx * 180.0f / (float)Math.PI, 1.0f, 0.0f, 0.0f);
        lightSourceMat.translate(0.0f, 0.0f, lsDist);
        program.addUniformValue("u_LightSourceTransform", 34, lightSourceMat.getArray());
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
    public Filter copy() {
        Filter copy = new HeightMapShadowedGL();
        copyChildren(copy);
        return copy;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return HeightMapShadowedGL.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long uid) {
            HeightMapShadowedGL.uid = uid;
        }

        /**
         * Caller values go to source, rotation_x, rotation_y, view_scale and intensity. Offsets,
         * rotation_z and view_angle start at 0, model_scale at 1, and the shadow args at shadows
         * 50, distance 10 and angles 0.4 rad.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale, float intensity) {
            Filter filter = new HeightMapShadowedGL();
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

            filter.setArg("intensity", new Constant(Float.valueOf(intensity)));
            filter.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            filter.setArg("shadows", Float.valueOf(50.0f));
            filter.setArg("light_source_distance", Float.valueOf(10.0f));
            filter.setArg("light_source_angle_x", Float.valueOf(0.4f));
            filter.setArg("light_source_angle_y", Float.valueOf(0.4f));

            return filter;
        }
    }

    /**
     * Taken once from GlResources.nextId() when the class initialises; setUid can replace it.
     */
    private static long uid = GlResources.nextId();

    private static final String TAG = HeightMapShadowedGL.class.toString();
}
