/*
 * Sets up uniforms for a GPU program that renders a torus-and-sphere 3D scene from a source
 * filter's image. On each completeProgram call it builds the model matrix from the position, scale
 * and rotation arguments and uploads it with an inverse. It then sends remapped slider values, a
 * background mode code and three colors converted to float vectors. Companion.create builds an
 * instance with a complete starting argument set, and a static id shared by all instances
 * identifies the program.
 */
package com.bravotec.paplib.filter.perspective;

import eval.EvalArgs;

import android.annotation.TargetApi;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;
import java.util.Objects;

public final class TorusSphereGL extends ImageGeomTransformGL {
    public static final int $stable;
    private static final String TAG;
    public static final TorusSphereGL.Companion Companion;
    /**
     * Obtained from GlResources.nextId() during static initialization. getProgramUid returns it
     * unchanged for any args.
     */
    private static long uid;

    static {
        Companion = new Companion();
        uid = GlResources.nextId();
        TAG = TorusSphereGL.class.toString();
        $stable = 0;
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        float modelX = Filter.getFloat("model_x", args, 0.0F);
        float modelY = Filter.getFloat("model_y", args, 0.0F);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0F);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0F);
        float modelScale = Filter.getFloat("model_scale", args, 1.0F);
        Matrix4f model = EvalArgs.getMatrix4f("model_angle", args, 0.0F);
        // The model is pushed back along z by its scale, for example to -2 with the create
        // default. Because each transform post-multiplies, the rotations below are applied to the
        // model first.
        model.translate(modelX, modelY, -modelScale);
        // 60 degrees per unit: rotation_x -1 turns -60 degrees about the y axis.
        model.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
        model.rotate(rotationY * -60.0F, 1.0F, 0.0F, 0.0F);
        // Takes the model's values after all three transforms. addMatrixUniform receives it with
        // model, and it is then sent as the inverse uniform.
        Matrix4f inverseModel = new Matrix4f(model.getArray());
        EvalArgs.addMatrixUniform(inverseModel, model, program, "u_Model3DTransform", 34);
        int backgroundMode = 2;
        float factor = 2;
        // The override returns true in this final class, so this branch runs on every call.
        if (this.supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseModel.getArray());
        }

        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 0.0F));
        float intensity = Filter.getFloat("intensity", args, 0.0F);
        // Computed as 100 - 2 * intensity with no clamp, so 50 sends 0 and 60 sends -20.
        program.addUniformValue("u_Intensity", 21, 100.0F - intensity * factor);
        // The create default reflectivity of 35 sends 30.
        program.addUniformValue("u_Balance", 21, 100.0F - Filter.getFloat("reflectivity", args, 0.0F) * factor);
        program.addUniformValue("u_Radius", 21, Filter.getFloat("radius", args, 0.0F));
        String mode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        // 1 for a double plane, 2 for a box map, 0 for anything else
        if (Objects.equals(mode, Constants.DOUBLE_PLANE)) {
            backgroundMode = 1;
        } else if (!Objects.equals(mode, Constants.BOX_MAP)) {
            backgroundMode = 0;
        }

        program.addUniformValue("u_BackgroundMode", 10, backgroundMode);
        // The three color ints become float vectors via colorToFloat4. create sets color4 to
        // -16777216, so the fallback applies only to a missing key.
        program.addUniformValue("u_ObjectColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -7829368)));
        program.addUniformValue("u_GlowColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color4", args, -7829368)));
        program.addUniformValue("u_BkgColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color5", args, -7829368)));
    }

    @Override
    public Filter copy() {
        // The fresh instance holds only what copyChildren copies into it.
        TorusSphereGL copy = new TorusSphereGL();
        this.copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "perspective_torus_sphere";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_torus_sphere";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * A Java-friendly static form of Companion.create.
     */
    public static final Filter create(Filter source, float rotationX, float rotationY, float viewScale) {
        return Companion.create(source, rotationX, rotationY, viewScale);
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
        private Companion() {
        }

        /**
         * Sets radius to 10, along with rotation_z and the view arguments, which completeProgram
         * in this class never reads.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale) {
            TorusSphereGL filter = new TorusSphereGL();
            filter.setArg("source", source);
            filter.setArg("background_mode", Constants.DOUBLE_PLANE);
            filter.setArg("model_scale", new Constant(2.0F));
            filter.setArg("rotation_x", new Constant(rotationX));
            filter.setArg("rotation_y", new Constant(rotationY));
            filter.setArg("rotation_z", new Constant(0.0F));
            filter.setArg("model_x", new Constant(0.0F));
            filter.setArg("model_y", new Constant(0.0F));
            filter.setArg("view_scale", new Constant(viewScale));
            filter.setArg("view_x", new Constant(0.0F));
            filter.setArg("view_y", new Constant(0.0F));
            filter.setArg("view_angle", new Constant(0.0F));
            filter.setArg("count", 1);
            filter.setArg("intensity", 50.0D);
            filter.setArg("radius", 10.0D);
            filter.setArg("reflectivity", 35.0D);
            filter.setArg("color3", -7829368);
            filter.setArg("color4", -16777216);
            filter.setArg("color5", -7829368);
            return filter;
        }

        public final String getTAG() {
            return TorusSphereGL.TAG;
        }

        public final long getUid$paplib_release() {
            return TorusSphereGL.uid;
        }

        /**
         * Changes the single id that getProgramUid returns for every instance.
         */
        public final void setUid$paplib_release(long value) {
            TorusSphereGL.uid = value;
        }
    }
}
