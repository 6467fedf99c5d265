/*
 * Sets up a GPU shader that renders the source image onto a 3D sphere model. completeProgram
 * builds a model matrix from position, scale and two rotations, uploads it with its inverse, and
 * adds colour and shading uniforms. The background mode string is mapped to an integer, and
 * intensity and reflectivity are each remapped before upload. Companion.create supplies a full set
 * of default arguments, and all instances share one static program uid.
 */
package com.bravotec.paplib.filter.perspective;


import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;
import java.util.Objects;

public final class SphereGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = SphereGL.class.toString();
    /**
     * Returned by getProgramUid for every instance regardless of arguments, and replaceable
     * through the Companion setter.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaleFactor, float requestedZoom, EvalContext evalContext) {
        float x = Filter.getFloat("model_x", args, 0.0f);
        float y = Filter.getFloat("model_y", args, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0f);
        // model_scale acts as a distance because it is negated into the z translation, so a value
        // of 1 puts the model one unit along negative z.
        float z = Filter.getFloat("model_scale", args, 1.0f);

        Matrix4f modelScreenTransform = new Matrix4f();
        modelScreenTransform.translate(x, y, -z);
        // Matrix4f.rotate takes degrees, so each rotation unit is 60 degrees. For example,
        // rotation_x 0.5 turns 30 degrees about the y axis, and rotation_y is negated before
        // turning about the x axis.
        modelScreenTransform.rotate(rotationX * 60.0f, 0.0f, 1.0f, 0.0f);
        modelScreenTransform.rotate((-rotationY) * 60.0f, 1.0f, 0.0f, 0.0f);

        // The inverse is taken on a separate copy built from the array, so the forward matrix
        // uploaded next keeps its values.
        Matrix4f localTransform = new Matrix4f(modelScreenTransform.getArray());

        localTransform.inverse();
        program.add("u_Model3DTransform", 34, modelScreenTransform.getArray());

        // Camera Model Inverse Transform = from screen back to model
        if (supplyInverseModelTransform()) {
            // supplyInverseModelTransform returns true and the class is final, so this branch
            // always runs here.
            modelScreenTransform = localTransform;
            program.add("u_InverseModel3DTransform", 34, modelScreenTransform.getArray());
        }

        float count = Filter.getFloat("count", args, 0.0f);
        program.add("u_Count", 21, count);
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        // Intensity is mapped to 100 minus twice its value, so 50 gives 0 and an absent intensity
        // gives 100.
        float invIntensity = 100.0f - intensity * 2;
        program.add("u_Intensity", 21, invIntensity);
        float reflectivity = Filter.getFloat("reflectivity", args, 0.0f);
        // Reflectivity gets the same remap, so the create default of 35 gives 30.
        program.add("u_Balance", 21, 100.0f - reflectivity * 2);

        // Double plane is 1, box map is 2, anything else is 0.
        int backgroundModeInt;
        // An absent background_mode falls back to double plane, which gives 1. Objects.equals lets
        // a null result reach the final branch without throwing.
        String backgroundMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        if (Objects.equals(backgroundMode, Constants.DOUBLE_PLANE)) {
            backgroundModeInt = 1;
        } else if (Objects.equals(backgroundMode, Constants.BOX_MAP)) {
            backgroundModeInt = 2;
        } else {
            backgroundModeInt = 0;
        }
        program.add("u_BackgroundMode", 10, backgroundModeInt);

        // Each packed colour integer is converted to four floats by colorToFloat4, and the same
        // default is used when an argument is missing.
        program.add("u_ObjectColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -7829368)));
        program.add("u_GlowColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color4", args, -7829368)));
        program.add("u_BkgColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color5", args, -7829368)));
    }

    @Override
    public Filter copy() {
        Filter newCopy = new SphereGL();
        copyChildren(newCopy);
        return newCopy;
    }

    @Override
    public String getName() {
        return "perspective_sphere_gl";
    }

    @Override
    public String getProgramFileName() {
        // The program file name differs from the filter name returned by getName.
        return "perspective_sphere";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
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

        public final String getTAG() {
            return SphereGL.TAG;
        }

        public final long getUid$paplib_release() {
            return SphereGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            SphereGL.uid = j;
        }

        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale) {
            // Most geometry values are wrapped in Constant. count, the colours, intensity and
            // reflectivity are set as plain boxed numbers, with the last two as doubles that
            // completeProgram still reads through Filter.getFloat.
            Filter f = new SphereGL();
            f.setArg("source", source);
            f.setArg("background_mode", Constants.DOUBLE_PLANE);
            f.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            f.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            f.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            f.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            f.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            f.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            f.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            f.setArg("count", Integer.valueOf(1));
            // With these defaults completeProgram uploads 0 for u_Intensity and 30 for u_Balance.
            f.setArg("intensity", Double.valueOf(50.0d));
            f.setArg("reflectivity", Double.valueOf(35.0d));

            f.setArg("color3", Integer.valueOf(-7829368));
            f.setArg("color4", Integer.valueOf(-16777216));
            f.setArg("color5", Integer.valueOf(-7829368));
            return f;
        }
    }
}
