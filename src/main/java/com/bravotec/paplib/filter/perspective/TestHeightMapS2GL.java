/*
 * Sets up a GPU image filter that draws the source through one of several shaders chosen by an
 * integer mode. Companion.create records the parameters as arguments. When rendering, the pass
 * handler reads shader text from a raw resource whose name comes from the mode. getProgramUid
 * takes that mode's id from a static table of 14 ids made once at class load. completeProgram
 * turns the arguments into intensity, count and color uniforms, an optional bitmap on unit 1, and
 * forward and inverse model matrices.
 */
package com.bravotec.paplib.filter.perspective;

import eval.EvalArgs;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import text.ListAccess;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class TestHeightMapS2GL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    // One program uid per mode.
    private static Long[] uids;
    public static final int $stable = 0;

    static {
        String ts = TestHeightMapS2GL.class.toString();
        TAG = ts;
        // Fourteen entries: one per mode from 1 to 14.
        uids = new Long[]{Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId()), Long.valueOf(GlResources.nextId())};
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
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        // Defaults when an argument is missing: the base class's default intensity, count 100 and
        // color scheme 0.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 100));
        program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f));
        // With no source2 bitmap, nothing is bound to unit 1.
        Bitmap tex1 = Filter.getBitmap("source2", args, null);
        if (tex1 != null) {
            // Ratio of the bitmap's width to its height, passed with the output ratio to the fit
            // transform; for example, 800x400 gives 2.0.
            float texRatio = (float) tex1.getWidth() / tex1.getHeight();
            program.setBitmapTexture(1, tex1, ImageTransformGL.Companion.getFitTransform(texRatio, width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        }
        float modelX = Filter.getFloat("model_x", args, 0.0f);
        float modelY = Filter.getFloat("model_y", args, 0.0f);
        float rotX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotY = Filter.getFloat("rotation_y", args, 0.0f);
        // Defaults to 1 and is negated below, placing the model at negative z.
        float modelZ = Filter.getFloat("model_scale", args, 1.0f);
        Matrix4f matrix = EvalArgs.getMatrixArg("model_angle", args, 0.0f);
        // Post-multiplied steps: a point is rotated about X, then Y, then shifted. Each unit of
        // rotation is 60 degrees, so rotation_y 1 gives -60 degrees about the X axis.
        matrix.translate(modelX, modelY, -modelZ);
        matrix.rotate(60.0f * rotX, 0.0f, 1.0f, 0.0f);
        matrix.rotate((-60.0f) * rotY, 1.0f, 0.0f, 0.0f);
        Matrix4f modelInv = new Matrix4f(matrix.getArray());
        EvalArgs.addTransformUniform(modelInv, matrix, program, "u_Model3DTransform", 34);
        // Always true in this final class, so the inverse transform is always uploaded.
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, modelInv.getArray());
        }
    }

    public class TestMultiPassHandler extends ImageTransformGL.MultiPassHandler {
        public TestMultiPassHandler() {
        }

        @Override
        public String getProgramString(HashMap<String, Value> args, EvalContext evalContext) {
            Resources resources = evalContext.context.getResources();
            String fileName = TestHeightMapS2GL.this.getProgramFileName(args);
            // An unknown name makes getIdentifier return 0, and openRawResource then throws
            // Resources.NotFoundException rather than IOException.
            InputStream is = resources.openRawResource(resources.getIdentifier(fileName, "raw", evalContext.context.getPackageName()));
            try {
                String readShaderSource = GlResources.readShaderSource(is, evalContext);
                return readShaderSource;
            } catch (IOException e) {
                // Read failures surface as an unchecked exception naming the filter.
                throw new RuntimeException("Could not load shader program for " + TestHeightMapS2GL.this.getName());
            }
        }
    }

    @Override
    public ImageTransformGL.MultiPassHandler getPassHandler() {
        return new TestMultiPassHandler();
    }

    public final String getProgramFileName(HashMap<String, Value> args) {
        // The name is built from "testhm" and the mode, which is 0 when the argument is absent.
        return ListAccess.withIndex("testhm", Filter.getInt("mode", args, 0));
    }

    /**
     * Mode n reads uids[n - 1]. Mode 0, the default, or anything above 14 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Modes are numbered from 1.
        return uids[Filter.getInt("mode", args, 0) - 1].longValue();
    }

    @Override
    public Filter copy() {
        // A new instance with copyChildren applied; the static uids table stays shared.
        Filter n = new TestHeightMapS2GL();
        copyChildren(n);
        return n;
    }

    @Override
    public String getName() {
        return "planar_height_map";
    }

    public static final Filter create(Filter source, int mode, float rotationX, float rotationY, float scale, float intensity, int count) {
        return Companion.create(source, mode, rotationX, rotationY, scale, intensity, count);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return TestHeightMapS2GL.TAG;
        }

        public final Long[] getUids$paplib_release() {
            return TestHeightMapS2GL.uids;
        }

        /**
         * Replacing the array changes which ids every instance reports.
         */
        public final void setUids$paplib_release(Long[] lArr) {
            TestHeightMapS2GL.uids = lArr;
        }

        /**
         * scale is stored as view_scale while model_scale stays 1. mode is set as a raw Integer,
         * not a Constant.
         */
        public final Filter create(Filter source, int mode, float rotationX, float rotationY, float scale, float intensity, int count) {
            Filter result = new TestHeightMapS2GL();
            result.setArg("source", source);
            result.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            result.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            result.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            result.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            result.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            result.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            result.setArg("view_scale", new Constant(Float.valueOf(scale)));
            result.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            result.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            result.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            result.setArg("intensity", new Constant(Float.valueOf(intensity)));
            result.setArg("count", new Constant(Integer.valueOf(count)));
            result.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            result.setArg("mode", Integer.valueOf(mode));
            return result;
        }
    }
}
