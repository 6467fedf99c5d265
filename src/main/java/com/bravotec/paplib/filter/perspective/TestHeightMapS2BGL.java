/*
 * Sets up a GPU image filter that draws the source through a shader picked by an integer mode,
 * with a 3D model transform. Companion.create stores the parameters as filter arguments. At render
 * time, the pass handler loads the shader text from a raw resource named from the mode.
 * getProgramUid picks that mode's id from the static uids table, which is filled once at class
 * load and shared by every instance. completeProgram reads the arguments back into uniforms, an
 * optional second bitmap and the model matrices.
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

public final class TestHeightMapS2BGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    // One program uid per mode.
    private static Long[] uids;
    public static final int $stable = 0;

    static {
        // Class.toString() prefixes "class ", so the tag reads "class
        // com.bravotec.paplib.filter.perspective.TestHeightMapS2BGL".
        String ts = TestHeightMapS2BGL.class.toString();
        TAG = ts;
        // Fourteen ids are drawn, so only modes 1 to 14 have an entry.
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
        // Each uniform falls back to a default when its argument is absent: the base class's
        // default intensity, a count of 100 and color scheme 0.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 100));
        program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f));
        // source2 is optional; without it texture unit 1 is left unset and u_DepthMap below is 0.
        Bitmap tex1 = Filter.getBitmap("source2", args, null);
        if (tex1 != null) {
            // The fit transform gets the bitmap's aspect ratio and the output's; for example, a
            // 1920x1080 bitmap on a 1000x1000 output gives 1.777... and 1.0.
            float texRatio = (float) tex1.getWidth() / tex1.getHeight();
            program.setBitmapTexture(1, tex1, ImageTransformGL.Companion.getFitTransform(texRatio, width / height, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        }
        program.addUniformValue("u_DepthMap", 10, tex1 != null ? 1 : 0);
        float modelX = Filter.getFloat("model_x", args, 0.0f);
        float modelY = Filter.getFloat("model_y", args, 0.0f);
        float rotX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotY = Filter.getFloat("rotation_y", args, 0.0f);
        float modelZ = Filter.getFloat("model_scale", args, 1.0f);
        Matrix4f matrix = EvalArgs.getMatrixArg("model_angle", args, 0.0f);
        // Matrix4f translate and rotate post-multiply, so a point is rotated about X, then about
        // Y, then translated. One rotation unit is 60 degrees: rotation_x 0.5 turns 30 degrees
        // about the Y axis, and rotation_y 0.5 turns -30 degrees about the X axis.
        matrix.translate(modelX, modelY, -modelZ);
        matrix.rotate(60.0f * rotX, 0.0f, 1.0f, 0.0f);
        matrix.rotate((-60.0f) * rotY, 1.0f, 0.0f, 0.0f);
        // Built from the finished matrix's array, so it holds the translation and both rotations.
        Matrix4f modelInv = new Matrix4f(matrix.getArray());
        EvalArgs.addTransformUniform(modelInv, matrix, program, "u_Model3DTransform", 34);
        // The class is final and its override returns true, so this upload always happens.
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, modelInv.getArray());
        }
    }

    /**
     * Inner class, so it reaches the enclosing filter for the file name and for the name in the
     * error message.
     */
    public class TestMultiPassHandler extends ImageTransformGL.MultiPassHandler {
        public TestMultiPassHandler() {
        }

        @Override
        public String getProgramString(HashMap<String, Value> args, EvalContext evalContext) {
            Resources resources = evalContext.context.getResources();
            String fileName = TestHeightMapS2BGL.this.getProgramFileName(args);
            // If no raw resource has this name, getIdentifier yields 0 and openRawResource throws
            // Resources.NotFoundException, which the catch below does not handle.
            InputStream is = resources.openRawResource(resources.getIdentifier(fileName, "raw", evalContext.context.getPackageName()));
            try {
                String readShaderSource = GlResources.readShaderSource(is, evalContext);
                return readShaderSource;
            } catch (IOException e) {
                throw new RuntimeException("Could not load shader program for " + TestHeightMapS2BGL.this.getName());
            }
        }
    }

    @Override
    public ImageTransformGL.MultiPassHandler getPassHandler() {
        return new TestMultiPassHandler();
    }

    public final String getProgramFileName(HashMap<String, Value> args) {
        return ListAccess.withIndex("testhm", Filter.getInt("mode", args, 0));
    }

    /**
     * Mode 1 maps to uids[0] and mode 14 to uids[13]. A missing mode, which defaults to 0, or any
     * mode outside 1..14 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Modes are numbered from 1.
        return uids[Filter.getInt("mode", args, 0) - 1].longValue();
    }

    @Override
    public Filter copy() {
        Filter n = new TestHeightMapS2BGL();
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
            return TestHeightMapS2BGL.TAG;
        }

        /**
         * setUids replaces the table for all instances, and getProgramUid then indexes the new
         * array.
         */
        public final Long[] getUids$paplib_release() {
            return TestHeightMapS2BGL.uids;
        }

        public final void setUids$paplib_release(Long[] lArr) {
            TestHeightMapS2BGL.uids = lArr;
        }

        /**
         * scale goes to view_scale; model_scale is fixed at 1. mode is stored as a plain Integer,
         * while the other arguments are wrapped in Constant.
         */
        public final Filter create(Filter source, int mode, float rotationX, float rotationY, float scale, float intensity, int count) {
            Filter result = new TestHeightMapS2BGL();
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
            // mode must be 1..14 for getProgramUid to find an id.
            result.setArg("mode", Integer.valueOf(mode));
            return result;
        }
    }
}
