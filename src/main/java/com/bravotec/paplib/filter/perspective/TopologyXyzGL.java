/*
 * Sets up a GPU filter that draws the source with one fixed shader, using up to two extra bitmaps
 * and an inverse 3D model transform. Companion.create stores the parameters as filter arguments.
 * completeProgram reads them back: it clamps the count and derives a step count from it, binds
 * source2 and source3 to texture units 1 and 2 when present, and builds the model matrix from
 * identity. One program uid, made at class load, serves every instance, and rendering uses
 * 256-pixel tiles.
 */
package com.bravotec.paplib.filter.perspective;

import android.graphics.Bitmap;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class TopologyXyzGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Same value as the model_scale fallback used in completeProgram.
     */
    public static final float DEFAULT_DISTANCE = 2.5f;
    /**
     * Argument key for the overlap amount, sent as u_Overlap with a default of 0.
     */
    public static final String OVERLAP = "pp3d_overlap";
    private static long uid;
    public static final int $stable = 0;

    static {
        uid = GLUtilities.generateUid();
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        // Clamp the count to 1..1000.
        int count = Math.min(1000, Math.max(1, Filter.getInt("count", args, 16)));
        program.add("u_Count", 10, count);
        // Steps are three times the clamped count: count 16 gives 48, and count 5000 is clamped to
        // 1000 and gives 3000.
        program.add("u_Steps", 10, count * 3);
        program.add("u_Overlap", 21, Filter.getFloat(OVERLAP, args, 0.0f));
        // Rounded to a whole number but sent as a float; for example, 1.6 becomes 2.0.
        program.add("u_Mode", 21, (float) Math.round(Filter.getFloat("mode", args, 0.0f)));
        program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f));
        // Output aspect ratio, used by both texture fits.
        float outRatio = width / height;
        Bitmap tex1 = Filter.getBitmap("source2", args, null);
        if (tex1 != null) {
            float tex1Ratio = (float) tex1.getWidth() / tex1.getHeight();
            program.addTexture(1, tex1, ImageTransformGL.Companion.getFitTransform(tex1Ratio, outRatio, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // With no source2, an all-zero nine-element array goes to u_Tex1Transform and unit 1
            // gets no texture.
            program.add("u_Tex1Transform", 33, new float[9]);
        }
        Bitmap tex2 = Filter.getBitmap("source3", args, null);
        if (tex2 != null) {
            float tex2Ratio = (float) tex2.getWidth() / tex2.getHeight();
            program.addTexture(2, tex2, ImageTransformGL.Companion.getFitTransform(tex2Ratio, outRatio, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // Same fallback for source3 on u_Tex2Transform.
            program.add("u_Tex2Transform", 33, new float[9]);
        }
        // Starts as identity. model_scale defaults to 2.5 and is negated into a z translation.
        Matrix4f modelMatrix = new Matrix4f();
        modelMatrix.translate(Filter.getFloat("model_x", args, 0.0f), Filter.getFloat("model_y", args, 0.0f), -Filter.getFloat("model_scale", args, 2.5f));
        // Post-multiplied, so points are rotated about X, then Y, then moved. rotation_x 1 gives
        // 60 degrees about the Y axis.
        modelMatrix.rotate(Filter.getFloat("rotation_x", args, 0.0f) * 60.0f, 0.0f, 1.0f, 0.0f);
        modelMatrix.rotate((-Filter.getFloat("rotation_y", args, 0.0f)) * 60.0f, 1.0f, 0.0f, 0.0f);
        // A separate matrix, so inverse() changes only modelInv. Only the inverse reaches the
        // shader.
        Matrix4f modelInv = new Matrix4f(modelMatrix.getArray());
        modelInv.inverse();
        program.add("u_InverseModel3DTransform", 34, modelInv.getArray());
    }

    @Override
    public String getProgramFileName() {
        return "perspective_topology_xyz";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same uid for any arguments, since the program file never varies.
        return uid;
    }

    @Override
    public Filter copy() {
        Filter n = new TopologyXyzGL();
        copyChildren(n);
        return n;
    }

    @Override
    public String getName() {
        return "topology_xyz";
    }

    public static final Filter create(Filter source, float rotationX, float rotationY, float scale, float viewScale, float intensity, int count) {
        return Companion.create(source, rotationX, rotationY, scale, viewScale, intensity, count);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return TopologyXyzGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            TopologyXyzGL.uid = j;
        }

        /**
         * scale sets model_scale, the z distance in completeProgram, and viewScale sets
         * view_scale. Overlap, mode and color scheme all start at 0.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float scale, float viewScale, float intensity, int count) {
            Filter result = new TopologyXyzGL();
            result.setArg("source", source);
            result.setArg("model_scale", new Constant(Float.valueOf(scale)));
            result.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            result.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            result.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            result.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            result.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            result.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            result.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            result.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            result.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            result.setArg("intensity", new Constant(Float.valueOf(intensity)));
            result.setArg("count", new Constant(Integer.valueOf(count)));
            result.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            result.setArg(TopologyXyzGL.OVERLAP, new Constant(Float.valueOf(0.0f)));
            result.setArg("mode", new Constant(Float.valueOf(0.0f)));
            return result;
        }
    }
}
