/*
 * Sets the uniforms of the "perspective_infinite" program, used by the filter named
 * "perspective_infinite_gl". It builds a model matrix and its inverse the same way as the
 * wireframe3 filter. Several 0–100 style arguments are then remapped to shader values, and the
 * "background_mode" string is turned into an int code. The program uid is static and shared, and
 * Companion.create gives the default arguments, including a DOUBLE_PLANE background and a model
 * distance of 2.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.Intrinsics;

import helpers.EvalArgs;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

// infinite
@SuppressWarnings({"SpellCheckingInspection", "unused"})
public final class InfiniteGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();

    private static final String TAG = InfiniteGL.class.toString();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float displayWidth, float displayHeight, EvalContext evalContext) {
        float modelX = Filter.getFloat("model_x", args, 0);
        float modelY = Filter.getFloat("model_y", args, 0);
        float rotationX = Filter.getFloat("rotation_x", args, 0);
        float rotationY = Filter.getFloat("rotation_y", args, 0);
        float modelZ = Filter.getFloat("model_scale", args, 1);

        // The matrix is seeded from "model_angle", then translated to z = -model_scale. After that
        // it is turned rotation_x*60 degrees about Y and -rotation_y*60 degrees about X, in that
        // order.
        Matrix4f transform = EvalArgs.getModelAngle("model_angle", args, 0);
        transform.translate(modelX, modelY, -modelZ);
        transform.rotate(rotationX*60, 0, 1, 0);
        transform.rotate(-rotationY*60, 1, 0, 0);

        // The copy and the original both go to uploadModelMatrix. The copy's contents after that
        // call are what is uploaded as the inverse when supplyInverseModelTransform() is true,
        // which it is for this class.
        Matrix4f inverse = new Matrix4f(transform.getArray());
        EvalArgs.uploadModelMatrix(inverse, transform, program, "u_Model3DTransform", 34);
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverse.getArray());
        }

        program.addUniformValue("u_Count", 21, (float)Filter.getFloat("count", args, 0));
        // Intensity and reflectivity are mapped as 100 - 2x. With create's defaults, intensity 50
        // gives 0 and reflectivity 35 gives 30; intensity 0 gives 100.
        program.addUniformValue("u_Intensity", 21, 100f - 2*Filter.getFloat("intensity", args, 0));
        program.addUniformValue("u_Balance", 21, 100f - 2*Filter.getFloat("reflectivity", args, 0));
        program.addUniformValue("u_Radius", 21, (float)Filter.getFloat("radius", args, 0));
        // The variability value is 100 minus regularity, so the default regularity of 100 gives 0.
        // This expression is a double, so a different addUniformValue overload is used than for
        // the neighbouring float casts.
        program.addUniformValue("u_Variability", 21, 100.0 - Filter.getFloat("regularity", args, 100));
        program.addUniformValue("u_Seed", 21, (float)Filter.getFloat("random_seed", args, 0));
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        // Intrinsics.areEqual compares with equals and also accepts null. DOUBLE_PLANE maps to 1,
        // BOX_MAP to 2, and any other string, including null, to 0. With no argument the default
        // is DOUBLE_PLANE, so the code is 1.
        String bm = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        int bmi = 0;
        if (Intrinsics.areEqual(bm, Constants.DOUBLE_PLANE)) {
            bmi = 1;
        } else if (Intrinsics.areEqual(bm, Constants.BOX_MAP)) {
            bmi = 2;
        }
        program.addUniformValue("u_BackgroundMode", 10, bmi);
    }

    @Override
    public String getName() {
        return "perspective_infinite_gl";
    }

    @Override
    public String getProgramFileName() {
        // The program file name differs from getName(): the shader is loaded as
        // "perspective_infinite" while the filter reports "perspective_infinite_gl".
        return "perspective_infinite";
    }

    // Assigned once per class load and returned for every instance regardless of args.
    // Companion.setUid$paplib_release swaps it for all of them.
    private static long uid = GlResources.nextId();
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static Filter create(Filter src, float rx, float ry, float scale) {
        return Companion.create(src, rx, ry, scale);
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        InfiniteGL filter = new InfiniteGL();
        copyChildren(filter);
        return filter;
    }

    public static final class Companion {
        private Companion() {
        }

        public String getTAG() {
            return TAG;
        }

        public long getUid$paplib_release() {
            return uid;
        }

        public void setUid$paplib_release(long uid) {
            InfiniteGL.uid = uid;
        }

        /**
         * The caller's scale goes to "view_scale"; "model_scale" is fixed at 2, so the model sits
         * at z = -2. Count is set to 1 here, although completeProgram would default it to 0 when
         * absent.
         */
        public final Filter create(Filter src, float rx, float ry, float scale) {
            Filter result = new InfiniteGL();

            result.setArg("source", src);
            result.setArg("background_mode", Constants.DOUBLE_PLANE);
            result.setArg("model_scale", new Constant(2f));
            result.setArg("rotation_x", new Constant(rx));
            result.setArg("rotation_y", new Constant(ry));
            result.setArg("rotation_z", new Constant(0f));
            result.setArg("model_x", new Constant(0f));
            result.setArg("model_y", new Constant(0f));
            result.setArg("view_scale", new Constant(scale));
            result.setArg("view_x", new Constant(0f));
            result.setArg("view_y", new Constant(0f));
            result.setArg("view_angle", new Constant(0f));
            result.setArg("mode", (int) 0);
            result.setArg("count", 1);
            // These double values feed the remapping in completeProgram: intensity 50 → 0,
            // reflectivity 35 → 30 and regularity 100 → variability 0.
            result.setArg("intensity", 50.);
            result.setArg("radius", 25.);
            result.setArg("reflectivity", 35.);
            result.setArg("random_seed", 0.);
            result.setArg("regularity", 100.);
            return result;
        }
    }
}
