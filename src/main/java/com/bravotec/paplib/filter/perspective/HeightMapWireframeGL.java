/*
 * Fills in the uniforms of the "perspective_height_map_wireframe2" program, a height-map wireframe
 * variant driven through a GLFrameBufferWorker.DefaultProgram. completeProgram reads each argument
 * with a default and adds it to the program. The values cover intensity and a colour-scheme value,
 * two optional bitmaps on texture units 1 and 2 fitted to the display aspect, a model matrix with
 * an explicitly computed inverse, a light-source matrix and shading values. All instances share
 * one static uid from GLUtilities.generateUid. Companion.create supplies the starting arguments.
 */
package com.bravotec.paplib.filter.perspective;


import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

// heightmapwireframe2
@SuppressWarnings({"SpellCheckingInspection", "unused"})
public final class HeightMapWireframeGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();

    private static final String TAG = HeightMapWireframeGL.class.toString();

    // Always true here, so completeProgram always adds u_InverseModel3DTransform.
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float displayWidth, float displayHeight, EvalContext evalContext) throws PropagateException {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        // "color_scheme" is read as a float and uploaded as one, with 0 when absent.
        program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0));

        // first texture coordinate source
        Bitmap texture1src = Filter.getBitmap("source2", args, null);
        // A "source2" bitmap is attached to texture unit 1 with a transform fitting its aspect
        // (width/height) to the display's. Otherwise an all-zero 9-float u_Tex1Transform is added
        // instead.
        if (texture1src != null) {
            float tsw = texture1src.getWidth();
            float tsh = texture1src.getHeight();
            float tsaspect = tsw/tsh;
            float vpaspect = displayWidth/displayHeight;
            float[] transform = ImageTransformGL.Companion.getFitTransform(tsaspect, vpaspect, 0, 0, 1, 0).getArray();
            program.addTexture(1, texture1src, transform);
        } else {
            float[] transform = new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f};
            program.add("u_Tex1Transform", 33, transform);
        }

        Bitmap texture2src = Filter.getBitmap("source3", args, null);
        // Mirrors the source2 branch for "source3", texture unit 2 and u_Tex2Transform.
        if (texture2src != null) {
            float tsw = texture2src.getWidth();
            float tsh = texture2src.getHeight();
            float tsaspect = tsw/tsh;
            float vpaspect = displayWidth/displayHeight;
            float[] transform = ImageTransformGL.Companion.getFitTransform(tsaspect, vpaspect, 0, 0, 1, 0).getArray();
            program.addTexture(2, texture2src, transform);
        } else {
            float[] transform = new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f};
            program.add("u_Tex2Transform", 33, transform);
        }

        float modelX = Filter.getFloat("model_x", args, 0);
        float modelY = Filter.getFloat("model_y", args, 0);
        float rotationX = Filter.getFloat("rotation_x", args, 0);
        float rotationY = Filter.getFloat("rotation_y", args, 0);
        float modelZ = Filter.getFloat("model_scale", args, 1);

        // Starts from an identity matrix, unlike the variant that seeds it from "model_angle".
        // Translating by -model_scale along Z first and rotating afterwards keeps the rotations
        // about the model's translated origin. For example, rotation_x = 1 gives a 60 degree turn
        // about Y.
        Matrix4f transform = new Matrix4f();
        transform.translate(modelX, modelY, -modelZ);
        transform.rotate(rotationX*60, 0, 1, 0);
        transform.rotate(-rotationY*60, 1, 0, 0);

        // Copying before calling inverse() leaves transform untouched for the forward uniform.
        // Built only from a translation and rotations, the matrix always has an inverse.
        Matrix4f inverse = new Matrix4f(transform.getArray());
        inverse.inverse();
        program.add("u_Model3DTransform", 34, transform.getArray());
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverse.getArray());
        }

        program.add("u_Count", 21, Filter.getFloat("count", args, 10));
        program.add("u_Shadows", 21, Filter.getFloat("shadows", args, 0));

        // the distance and angle of the light source
        float lsd = Filter.getFloat("light_source_distance", args, 10);
        program.add("u_LSDistance", 21, lsd);
        float lsax = Filter.getFloat("light_source_angle_x", args, 0);
        float lsay = Filter.getFloat("light_source_angle_y", args, 0);
        Matrix4f lstransform = new Matrix4f();
        // Light angles are radians turned into degrees (180/π per radian): 0.5 rad becomes about
        // 28.6 degrees. The light is then pushed lsd along the rotated Z axis.
        lstransform.rotate(180*lsay/ (float) Math.PI, 0, 1, 0);
        lstransform.rotate(180*lsax/ (float) Math.PI, 1, 0, 0);
        lstransform.translate(0, 0, lsd);
        program.add("u_LightSourceTransform", 34, lstransform.getArray());

        // Missing "thickness" falls back to 0 here, while create sets it to 20.
        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 0));
        // Only color1 is uploaded; the color2 argument that create sets is not read in this
        // method.
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.WHITE)));
        // The "glow" argument is read as an int, defaulting to 1, and sent under the name u_Blur.
        // A float glow such as 0.5 reaches the shader however Filter.getInt converts it.
        program.add("u_Blur", 21, Filter.getInt("glow", args, 1));
        program.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0));

        program.add("u_Specular", 21, Filter.getFloat("specular", args, 0));
        program.add("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100));
        program.add("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0));
    }

    @Override
    public String getName() {
        return "perspective_height_map_wireframe2";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_height_map_wireframe2";
    }

    // Generated once per class load and shared by every instance; getProgramUid ignores args when
    // returning it.
    private static long uid = GLUtilities.generateUid();
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static Filter create(Filter src, float rx, float ry, float scale, float intensity, float count) {
        return Companion.create(src, rx, ry, scale, intensity, count);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public int getTileSize() {
        // The same 256 tile size as the wireframe3 filter.
        return 256;
    }

    @Override
    public Filter copy() {
        HeightMapWireframeGL filter = new HeightMapWireframeGL();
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
            HeightMapWireframeGL.uid = uid;
        }

        /**
         * Builds the filter with the caller's rotations, view scale, intensity and count, while
         * model_scale is fixed at 1. Color1 and color2 are black, thickness is 20 and glow is 0.
         * Light, shadow and smoothing arguments are left to completeProgram's defaults.
         */
        public final Filter create(Filter src, float rx, float ry, float scale, float intensity, float count) {
            Filter result = new HeightMapWireframeGL();

            result.setArg("source", src);
            result.setArg("model_scale", new Constant(1f));
            result.setArg("rotation_x", new Constant(rx));
            result.setArg("rotation_y", new Constant(ry));
            result.setArg("rotation_z", new Constant(0f));
            result.setArg("model_x", new Constant(0f));
            result.setArg("model_y", new Constant(0f));
            result.setArg("view_scale", new Constant(scale));
            result.setArg("view_x", new Constant(0f));
            result.setArg("view_y", new Constant(0f));
            result.setArg("view_angle", new Constant(0f));
            result.setArg("count", count);
            result.setArg("intensity", new Constant(intensity));
            result.setArg("color_scheme", new Constant(0f));
            result.setArg("color1", Color.BLACK);
            result.setArg("color2", Color.BLACK);
            result.setArg("gamma", 0f);
            result.setArg("thickness", 20f);
            result.setArg("glow", 0f);
            return result;
        }
    }
}
