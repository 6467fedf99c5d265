/*
 * Feeds a perspective GL shader program with a 3D model transform and a few scalar settings taken
 * from a source image's filter arguments. The Companion factory fills in default arguments, and
 * completeProgram later turns the evaluated arguments into uniforms. completeProgram builds a
 * model matrix from a base angle matrix, a translation and two rotations, then passes it to
 * EvalArgs.addModelTransform together with a second matrix that is also uploaded. The intensity,
 * reflectivity and background-mode arguments are then mapped to uniforms. Every instance reports
 * the same static uid, so one program is used whatever the arguments.
 */
package com.bravotec.paplib.filter.perspective;

import transform.EvalArgs;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class Mandelbrot3DGL extends ImageGeomTransformGL {

    public Mandelbrot3DGL() {
    }

    @Override
    public String getProgramFileName() {
        return "perspective_mandelbrot3d";
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float viewportWidth, float viewportHeight, EvalContext evalContext) {
        float transx = Filter.getFloat("model_x", args, 0.0f);
        float transy = Filter.getFloat("model_y", args, 0.0f);
        float rotatex = Filter.getFloat("rotation_x", args, 0.0f);
        float rotatey = Filter.getFloat("rotation_y", args, 0.0f);
        float scale = Filter.getFloat("model_scale", args, 1.0f);
        // The matrix starts from the angle matrix built for model_angle (fallback 0), and the
        // translation and both rotations below are composed onto it, so the angle is part of the
        // final transform.
        Matrix4f modelMat = EvalArgs.angleMatrix("model_angle", args, 0.0f);
        // Shifts by minus model_scale along z, so the factory default of 1 gives a z offset of -1.
        modelMat.translate(transx, transy, -scale);
        // Each rotation argument is multiplied by 60 degrees, so 1.0 gives 60 degrees. rotation_x
        // turns about the Y axis, and rotation_y turns about the X axis with its sign flipped, so
        // rotation_y 0.5 gives -30 degrees about X.
        modelMat.rotate(60.0f * rotatex, 0.0f, 1.0f, 0.0f);
        modelMat.rotate(-60.0f * rotatey, 1.0f, 0.0f, 0.0f);
        // The copy is taken after all transforms are composed, so it starts with the same values
        // as the finished model matrix.
        Matrix4f modelInverse = new Matrix4f(modelMat.getArray());
        // addModelTransform receives both matrices before the inverse uniform is read on the next
        // line, so whatever it leaves in modelInverse is what that uniform gets.
        EvalArgs.addModelTransform(modelInverse, modelMat, program, "u_Model3DTransform", 34);
        // supplyInverseModelTransform is overridden below to return true, so this upload happens
        // on every call.
        if (supplyInverseModelTransform())
            program.addUniformValue("u_InverseModel3DTransform", 34, modelInverse.getArray());
        float count = Filter.getFloat("count", args, 0);
        program.addUniformValue("u_Count", 21, count);
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        // Maps intensity to 100 minus 2 times intensity: the factory default 50 gives 0, a missing
        // value gives 100, and anything above 50 goes negative.
        program.addUniformValue("u_Intensity", 21, 100.0f - (2 * intensity));
        float balance = Filter.getFloat("reflectivity", args, 0.0f);
        // reflectivity goes through the same mapping into u_Balance, so the factory default 35
        // yields 30.
        program.addUniformValue("u_Balance", 21, 100.0f - (2 * balance));
        // A missing background_mode falls back to DOUBLE_PLANE and so to 1, BOX_MAP selects 2, and
        // any other string falls through to 0.
        int bgMap = 0;
        String bgMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        if (Constants.DOUBLE_PLANE.equals(bgMode))
            bgMap = 1;
        else if (Constants.BOX_MAP.equals(bgMode))
            bgMap = 2;
        program.addUniformValue("u_BackgroundMode", 10, bgMap);
    }

    @Override
    public String getName() {
        return "perspective_mandelbrot3d_gl";
    }

    @Override
    public Filter copy() {
        Mandelbrot3DGL filter = new Mandelbrot3DGL();
        // The class has no instance fields of its own, so handing the fresh instance to
        // copyChildren is the whole copy.
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args and returns the shared static uid, so every instance and every argument set
        // map to one program id.
        return uid;
    }

    public static final Filter create(Filter source, float modelx, float modely, float scale) {
        return Companion.create(source, modelx, modely, scale);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final Companion Companion = new Companion();

    /**
     * Assigned once when the class loads. Companion's setter replaces it for all instances at
     * once.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = Mandelbrot3DGL.class.toString();

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long uid) {
            Mandelbrot3DGL.uid = uid;
        }

        /**
         * modelx and modely become rotation_x and rotation_y. scale goes to view_scale, while
         * model_scale is fixed at 1, and all positions and angles start at 0.
         */
        public final Filter create(Filter source, float modelx, float modely, float scale) {
            Filter f = new Mandelbrot3DGL();
            f.setArg("source", source);
            f.setArg("background_mode", Constants.DOUBLE_PLANE);
            f.setArg("model_scale", new Constant(1.0f));
            f.setArg("rotation_x", new Constant(modelx));
            f.setArg("rotation_y", new Constant(modely));
            f.setArg("rotation_z", new Constant(0.0f));
            f.setArg("model_x", new Constant(0.0f));
            f.setArg("model_y", new Constant(0.0f));
            f.setArg("view_scale", new Constant(scale));
            f.setArg("view_x", new Constant(0.0f));
            f.setArg("view_y", new Constant(0.0f));
            f.setArg("view_angle", new Constant(0.0f));
            // count, intensity and reflectivity are stored as plain numbers rather than wrapped in
            // Constant. completeProgram reads all of them back as floats.
            f.setArg("count", 1);
            f.setArg("intensity", 50d);
            f.setArg("reflectivity", 35d);
            return f;
        }

        private Companion() {
        }
    }
}
