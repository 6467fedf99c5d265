/*
 * A sphere-mapping filter for the GPU. It builds a 3D model matrix from position, model angle,
 * depth scale and two rotation arguments, then uploads that matrix, its copy and a count as shader
 * uniforms. create sets up an instance whose radius goes to view_scale. One static id, shared by
 * all instances, identifies the program.
 */
package com.bravotec.paplib.filter.polar;

import util.EvalArgs;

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

public final class SphereMapGL extends ImageGeomTransformGL {
    /**
     * getProgramUid returns this for any argument map, so all instances share one id, and the
     * Companion setter changes it for all of them.
     */
    private static long uid = GlResources.nextId();

    private static final String TAG = SphereMapGL.class.toString();

    public static final SphereMapGL.Companion Companion = new SphereMapGL.Companion();

    public SphereMapGL() {
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        float modelX = Filter.getFloat("model_x", args, 0.0F);
        float modelY = Filter.getFloat("model_y", args, 0.0F);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0F);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0F);
        float scale = Filter.getFloat("model_scale", args, 1.0F);
        // model_angle (default 0) supplies the starting matrix, and every following step
        // multiplies onto it.
        Matrix4f affine_transform = EvalArgs.matrixFromArg("model_angle", args, 0.0F);

        // The translation comes before the rotations, so the rotations turn the model about its
        // own origin after it has been placed. Moving by -scale on z pushes it back by
        // model_scale, which is one unit with create's value of 1.
        affine_transform.translate(modelX, modelY, -scale);

        // rotation arguments are scaled to degrees
        affine_transform.rotate(rotationX * (float)60, 0.0F, 1.0F, 0.0F);
        // rotation_y is negated before turning about the X axis, so 0.5 becomes -30 degrees.
        affine_transform.rotate(-rotationY * (float)60, 1.0F, 0.0F, 0.0F);
        // Copied only after every rotation, so it starts out holding the whole model transform.
        // setModelTransform receives both matrices before this copy's array is uploaded.
        Matrix4f inverse_affine_transform = new Matrix4f(affine_transform.getArray());
        EvalArgs.setModelTransform(inverse_affine_transform, affine_transform, program, "u_Model3DTransform", 34);
        // This class's override always returns true, so the second matrix is always uploaded here.
        if (this.supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverse_affine_transform.getArray());
        }

        // create stores count as Integer 1, and it is read back here as a float, with 0 when
        // absent.
        float poly_count = Filter.getFloat("count", args, 0.0F);
        program.addUniformValue("u_Count", 21, poly_count);
    }

    @Override
    public Filter copy() {
        SphereMapGL filter = new SphereMapGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "distort_sphere_map_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_sphere_map";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter image, float rotation_x, float rotation_y, float radius) {
        return Companion.create(image, rotation_x, rotation_y, radius);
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
        public final long getUid$paplib_release() {
            return SphereMapGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            SphereMapGL.uid = value;
        }

        /**
         * model_scale is fixed at 1, so the translation in completeProgram is always one unit
         * back, and radius is placed in view_scale instead. model_x and model_y start at 0.
         */
        public final Filter create(Filter image, float rotation_x, float rotation_y, float radius) {
            Filter filter = new SphereMapGL();
            filter.setArg("source", image);
            filter.setArg("model_scale", new Constant(1.0F));
            filter.setArg("rotation_x", new Constant(rotation_x));
            filter.setArg("rotation_y", new Constant(rotation_y));
            filter.setArg("rotation_z", new Constant(0.0F));
            filter.setArg("model_x", new Constant(0.0F));
            filter.setArg("model_y", new Constant(0.0F));
            filter.setArg("view_scale", new Constant(radius));
            filter.setArg("view_x", new Constant(0.0F));
            filter.setArg("view_y", new Constant(0.0F));
            filter.setArg("view_angle", new Constant(0.0F));
            filter.setArg("count", Integer.valueOf(1));
            return filter;
        }

        public final String getTAG() {
            return SphereMapGL.TAG;
        }

        private Companion() {
        }
    }
}
