/*
 * Sets up the shader program for a transparent perspective height map with a dampening control.
 * create, through Companion, stores rotation, view scale, intensity and dampening as args.
 * completeProgram reads them back with its own fallbacks and loads intensity, dampening, the model
 * transform and its inverse into the UniformProgram. No second bitmap or light source is handled
 * here, unlike the shadowed variant. Every instance reports the same static uid as its program id.
 */
package com.bravotec.paplib.filter.perspective;

import eval.EvalArgs;

import android.annotation.TargetApi;
import android.renderscript.Matrix4f;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Perspective height map filter with a dampening parameter, rendered by the
 * transparent height map shader program.
 */
public final class HeightMapTransparentGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    public static final int $stable = 0;

    public static Filter create(Filter source, float rotationX, float rotationY, float viewScale, float intensity, float dampening) {
        return Companion.create(source, rotationX, rotationY, viewScale, intensity, dampening);
    }

    @Override
    public String getName() {
        return "planar_height_map";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_continuous_height_map_transparent";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Gives the same id for any args, so all instances share one program.
        return uid;
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float frameWidth, float frameHeight, EvalContext evalContext) {
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        // dampening falls back to 0 when absent; create always stores the caller's value.
        program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 0f));

        // Scale and movement and rotation.
        float dx = Filter.getFloat("model_x", args, 0.0f);
        float dy = Filter.getFloat("model_y", args, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0f);
        float scale3D = Filter.getFloat("model_scale", args, 1.0f);
        // This is the same transform as the other height map filters: the model_angle rotation, a
        // move by model_x, model_y and minus model_scale along z, then rotation_x and rotation_y
        // times 60 as degrees. For example, rotation_x 0.25 turns 15 degrees about y.
        Matrix4f mvpMat = EvalArgs.getRotationMatrix("model_angle", args, 0);
        mvpMat.translate(dx, dy, -scale3D);
        float viewScaleX = 60.0f, viewScaleY = 60.0f;
        mvpMat.rotate(rotationX * viewScaleX, 0.0f, 1.0f, 0.0f);
        mvpMat.rotate(-rotationY *viewScaleY, 1.0f, 0.0f, 0.0f);
        // Built from mvpMat's values and read after addModelTransform. Since
        // supplyInverseModelTransform returns true in this final class, it is always sent as
        // u_InverseModel3DTransform.
        Matrix4f inverseMat = new Matrix4f(mvpMat.getArray());
        EvalArgs.addModelTransform(inverseMat, mvpMat, program, "u_Model3DTransform", 34);
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseMat.getArray());
        }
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
        // Only the type of the copy is fixed here; anything else carried over from this filter is
        // left to copyChildren.
        Filter copy = new HeightMapTransparentGL();
        copyChildren(copy);
        return copy;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return HeightMapTransparentGL.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long uid) {
            HeightMapTransparentGL.uid = uid;
        }

        /**
         * Sets model_scale to 1 and the offsets, rotation_z and view_angle to 0. The caller gives
         * source, the two rotations, view_scale, intensity and dampening, the last stored as a
         * plain Float rather than a Constant.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale, float intensity, float dampening) {
            Filter filter = new HeightMapTransparentGL();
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
            filter.setArg("dampening", Float.valueOf(dampening));

            return filter;
        }
    }

    /**
     * Drawn once from GlResources.nextId() at class initialisation and shared by all instances.
     */
    private static long uid = GlResources.nextId();

    private static final String TAG = HeightMapTransparentGL.class.toString();
}
