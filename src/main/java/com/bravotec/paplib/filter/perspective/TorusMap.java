/*
 * Prepares a GPU program that maps a source filter's image onto a torus-based 3D scene, converting
 * the filter's arguments into uniforms. completeProgram builds the model matrix from position,
 * scale and rotations and sends it together with an inverse. It then sends the remapped intensity
 * and reflectivity, the raw blend, count and radius, a background mode code and a single color.
 * Companion.create supplies starting arguments, including texture placement ones, and the program
 * id is static and shared.
 */
package com.bravotec.paplib.filter.perspective;

import eval.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Color;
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

public final class TorusMap extends ImageGeomTransformGL {
    public static final int $stable;
    private static final String TAG;
    public static final TorusMap.Companion Companion;
    /**
     * Drawn once from GlResources.nextId() at class load. It is shared by every instance and
     * returned by getProgramUid regardless of args.
     */
    private static long uid;

    static {
        Companion = new Companion();
        uid = GlResources.nextId();
        TAG = TorusMap.class.toString();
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
        // With create's model_scale of 0.5, the model sits at z = -0.5. The rotations that follow
        // take effect before this offset because each call post-multiplies.
        model.translate(modelX, modelY, -modelScale);
        model.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
        // rotation_y 1 becomes -60 degrees about the x axis.
        model.rotate(rotationY * -60.0F, 1.0F, 0.0F, 0.0F);
        Matrix4f inverseModel = new Matrix4f(model.getArray());
        EvalArgs.addMatrixUniform(inverseModel, model, program, "u_Model3DTransform", 34);
        int backgroundMode = 2;
        float factor = 2;
        // This is always true here, since the override returns true and the class is final.
        if (this.supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseModel.getArray());
        }

        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 0.0F));
        float intensity = Filter.getFloat("intensity", args, 0.0F);
        // Unclamped: the default intensity of 50 yields 0, and 10 yields 80.
        program.addUniformValue("u_Intensity", 21, 100.0F - intensity * factor);
        program.addUniformValue("u_Balance", 21, 100.0F - Filter.getFloat("reflectivity", args, 0.0F) * factor);
        // Unlike intensity and reflectivity, blend is passed through unchanged. create starts it
        // at 0.
        program.addUniformValue("u_Blend", 21, Filter.getFloat("blend", args, 0.0F));
        program.addUniformValue("u_Radius", 21, Filter.getFloat("radius", args, 0.0F));
        // create stores Constants.SPHERE_MAP. Unless that equals DOUBLE_PLANE or BOX_MAP,
        // instances from create send mode 0.
        String mode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        // 1 for a double plane, 2 for a box map, 0 for anything else
        if (Objects.equals(mode, Constants.DOUBLE_PLANE)) {
            backgroundMode = 1;
        } else if (!Objects.equals(mode, Constants.BOX_MAP)) {
            backgroundMode = 0;
        }

        program.addUniformValue("u_BackgroundMode", 10, backgroundMode);
        // Only one color uniform is sent here, taken from color1.
        program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.argb(0, 0, 0, 0))));
    }

    @Override
    public Filter copy() {
        // A blank instance whose args come only from what copyChildren transfers.
        TorusMap copy = new TorusMap();
        this.copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "perspective_torus_map";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_torus_map";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so every configuration uses the same id.
        return uid;
    }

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
         * Also sets tex_scale, tex_x, tex_y and tex_angle, and the view arguments, none of which
         * completeProgram here reads itself.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale) {
            TorusMap filter = new TorusMap();
            filter.setArg("source", source);
            filter.setArg("background_mode", Constants.SPHERE_MAP);
            filter.setArg("model_scale", new Constant(0.5F));
            filter.setArg("rotation_x", new Constant(rotationX));
            filter.setArg("rotation_y", new Constant(rotationY));
            filter.setArg("rotation_z", new Constant(0.0F));
            filter.setArg("model_x", new Constant(0.0F));
            filter.setArg("model_y", new Constant(0.0F));
            filter.setArg("view_scale", new Constant(viewScale));
            filter.setArg("view_x", new Constant(0.0F));
            filter.setArg("view_y", new Constant(0.0F));
            filter.setArg("view_angle", new Constant(0.0F));
            filter.setArg("tex_scale", new Constant(1.0F));
            filter.setArg("tex_x", new Constant(0.0F));
            filter.setArg("tex_y", new Constant(0.0F));
            filter.setArg("tex_angle", new Constant(0.0F));
            filter.setArg("count", 1);
            filter.setArg("intensity", 50.0D);
            filter.setArg("radius", 40.0D);
            filter.setArg("reflectivity", 35.0D);
            filter.setArg("blend", 0.0D);
            filter.setArg("color1", Color.argb(0, 0, 0, 0));
            return filter;
        }

        public final String getTAG() {
            return TorusMap.TAG;
        }

        public final long getUid$paplib_release() {
            return TorusMap.uid;
        }

        public final void setUid$paplib_release(long value) {
            // Swaps the id for all instances at once.
            TorusMap.uid = value;
        }
    }
}
