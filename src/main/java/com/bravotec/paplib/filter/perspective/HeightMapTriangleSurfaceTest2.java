/*
 * Sets up a GL program that draws the source as a lit height-map surface in perspective, with
 * optional second and third textures. completeProgram reads each argument, or its default, and
 * adds it to the DefaultProgram as a uniform or texture, building a model matrix, its inverse and
 * a light-source matrix on the way. A static uid, assigned in the static initializer, is shared by
 * every instance and returned by getProgramUid. Companion.create assembles a preset instance, and
 * the static create delegates to it.
 */
package com.bravotec.paplib.filter.perspective;


import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Matrix4f;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import java.util.HashMap;

/**
 * GL filter rendering the source as a lit 3D height map surface.
 */
public final class HeightMapTriangleSurfaceTest2 extends ImageGeomTransformGL
{
    public int getTileSize()
    {
        return 256;
    }

    @Override
    public boolean isIntensityBlendable()
    {
        return true;
    }

    public boolean supplyInverseModelTransform()
    {
        return true;
    }

    public boolean supplyInverseViewTransform()
    {
        return true;
    }

    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String,Value> args, float width, float height, EvalContext evalContext)
            throws PropagateException
    {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0F));
        // Output aspect that both extra textures are fitted against; a zero height gives infinity
        // or NaN.
        float aspectRatio = width / height;
        Bitmap bitmap = Filter.getBitmap("source2", args, null);
        // Without a source2 bitmap, texture unit 1 stays unbound and u_Tex1Transform gets nine
        // zeros, so the uniform is still defined.
        if (bitmap != null) {
            float bitmapAspect = (float)bitmap.getWidth() / (float)bitmap.getHeight();
            float[] texTransform = ImageTransformGL.Companion.getFitTransform(bitmapAspect, aspectRatio, 0.0F, 0.0F, 1.0F, 0.0F).getArray();
            program.addTexture(1, bitmap, texTransform);
        } else {
            program.add("u_Tex1Transform", 33, new float[9]);
        }

        Bitmap bitmap1 = Filter.getBitmap("source3", args, (Bitmap)null);
        // Mirrors the source2 branch for unit 2 and u_Tex2Transform.
        if (bitmap1 != null) {
            float bitmap1Aspect = (float)bitmap1.getWidth() / (float)bitmap1.getHeight();
            float[] texTransform1 = ImageTransformGL.Companion.getFitTransform(bitmap1Aspect, aspectRatio, 0.0F, 0.0F, 1.0F, 0.0F).getArray();
            program.addTexture(2, bitmap1, texTransform1);
        } else {
            program.add("u_Tex2Transform", 33, new float[9]);
        }

        float oy = Filter.getFloat("model_y", args, 0.0F);
        float ox = Filter.getFloat("model_x", args, 0.0F);
        float rotAngle = Filter.getFloat("rotation_x", args, 0.0F);
        float rotAngleB = Filter.getFloat("rotation_y", args, 0.0F);
        float modelScale = Filter.getFloat("model_scale", args, 1.0F);
        // Starts from identity. Because translate and rotate post-multiply, a point is turned
        // about X by -rotation_y*60 degrees, then about Y by rotation_x*60 degrees, then moved by
        // (model_x, model_y, -model_scale). For example, rotation_x = 1 gives a 60-degree turn
        // about Y.
        Matrix4f modelTransform = new Matrix4f();

        modelTransform.translate(ox, oy, -modelScale);
        modelTransform.rotate(rotAngle * 60.0F, 0.0F, 1.0F, 0.0F);
        modelTransform.rotate(-rotAngleB * 60.0F, 1.0F, 0.0F, 0.0F);

        // The values are copied and the copy is inverted in place, so modelTransform stays the
        // forward matrix uploaded on the next line.
        Matrix4f inverseModelTransform = new Matrix4f(modelTransform.getArray());
        inverseModelTransform.inverse();
        program.add("u_Model3DTransform", 34, modelTransform.getArray());
        // Always true in this final class, so the inverse is always added.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModelTransform.getArray());
        }

        program.add("u_Count", 21, Filter.getFloat("count", args, 10.0F));
        program.add("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0F));

        float lstDistance = Filter.getFloat("light_source_distance", args, 10.0F);
        program.add("u_LSDistance", 21, lstDistance);

        float lightAngleX = Filter.getFloat("light_source_angle_x", args, 0.0F);
        float lightAngleY = Filter.getFloat("light_source_angle_y", args, 0.0F);
        // The radian angles are converted to degrees. The light ends up at (0, 0, lstDistance),
        // rotated about X and then about Y. For example, lightAngleY = π/2 with distance 10 gives
        // about (10, 0, 0).
        Matrix4f lightSourceTransform = new Matrix4f();
        lightSourceTransform.rotate(lightAngleY * 180.0F / (float)Math.PI, 0.0F, 1.0F, 0.0F);
        lightSourceTransform.rotate(lightAngleX * 180.0F / (float)Math.PI, 1.0F, 0.0F, 0.0F);
        lightSourceTransform.translate(0.0F, 0.0F, lstDistance);
        program.add("u_LightSourceTransform", 34, lightSourceTransform.getArray());
        // Each colour defaults to -1 when absent and reaches the shader as four floats from
        // colorToFloat4.
        int colour1i = Filter.getInt("color1", args, -1);
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(colour1i));
        int colour2i = Filter.getInt("color2", args, -1);
        program.add("u_Color2", 24, ImageTransformGLKt.colorToFloat4(colour2i));
        int colour3i = Filter.getInt("color3", args, -1);
        program.add("u_Color3", 24, ImageTransformGLKt.colorToFloat4(colour3i));
        program.add("u_Glow", 21, Filter.getFloat("glow", args, 0.0F));
        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 10.0F));
        program.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0F));
        program.add("u_Specular", 21, Filter.getFloat("specular", args, 0.0F));
        program.add("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0F));
        program.add("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0F));
        program.add("u_Reflectivity", 21, Filter.getFloat("reflectivity", args, 0.0F));
        // DOUBLE_PLANE, which is also the default, gives 1, BOX_MAP 2, FIXED 3 and any other or
        // null string 0.
        String backgroundMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        program.add("u_BackgroundMode", 10, !Constants.DOUBLE_PLANE.equals(backgroundMode) ? (Constants.BOX_MAP.equals(backgroundMode) ? 2 : (Constants.FIXED.equals(backgroundMode) ? 3 : 0)) : 1);
    }
    public Filter copy() {
        // Only a new instance and copyChildren are involved; no other state is set here.
        Filter copy = new HeightMapTriangleSurfaceTest2();
        copyChildren(copy);
        return copy;
    }

    /**
     * The same static uid for every instance, whatever args holds.
     */
    public long getProgramUid(HashMap<String,Value> args) {
        return uid;
    }


    public String getProgramFileName()
    {
        return "perspective_height_map_triangle_surface_with_frame_test2";
    }

    public String getName() {
        return "perspective_height_map_triangle_surface_with_frame_test2";
    }

    public static final Filter create(Filter source, float modelAngle, float viewAngle, float modelScale, float intensity, float count) {
        return Companion.create(source, modelAngle, viewAngle, modelScale, intensity, count);
    }

    /**
     * Left unset here; the static block at the end of the class fills it when the class
     * initializes.
     */
    private static long uid;

    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        /**
         * Preset builder: modelAngle becomes rotation_x and viewAngle becomes rotation_y,
         * model_scale is fixed at 1, and modelScale is stored as view_scale. count, thickness,
         * specular, gamma and glow go in as plain values. background_mode FIXED leads
         * completeProgram to send code 3. For example, intensity 0.8 is wrapped in a Constant and
         * read back as u_Intensity 0.8.
         */
        public final Filter create(Filter source, float modelAngle, float viewAngle, float modelScale, float intensity, float count) {
            Filter bg = new HeightMapTriangleSurfaceTest2();
            bg.setArg("source", source);
            bg.setArg("model_scale", new Constant(1.0F));
            bg.setArg("rotation_x", new Constant(modelAngle));
            bg.setArg("rotation_y", new Constant(viewAngle));
            bg.setArg("rotation_z", new Constant(0.0F));
            bg.setArg("model_x", new Constant(0.0F));
            bg.setArg("model_y", new Constant(0.0F));
            bg.setArg("view_scale", new Constant(modelScale));
            bg.setArg("view_x", new Constant(0.0F));
            bg.setArg("view_y", new Constant(0.0F));
            bg.setArg("view_angle", new Constant(0.0F));
            bg.setArg("count", count);
            bg.setArg("thickness", 6.0F);
            bg.setArg("intensity", new Constant(intensity));
            bg.setArg("color_scheme", new Constant(0.0F));
            bg.setArg("specular", 0.0F);
            bg.setArg("color2", -16777216);
            bg.setArg("color3", -7829368);
            bg.setArg("gamma", 0.0F);
            bg.setArg("glow", 0.0F);
            bg.setArg("background_mode", Constants.FIXED);

            return bg;
        }
        /**
         * Holds "class " plus the fully qualified name, as Class.toString produces.
         */
        private final String TAG = HeightMapTriangleSurfaceTest2.class.toString();

        private Companion() {}

        public final long getUid$paplib_release() {
            return HeightMapTriangleSurfaceTest2.uid;
        }

        public final void setUid$paplib_release(long uid) {
            // Replaces the id shared by every instance, which changes what getProgramUid returns
            // from then on.
            HeightMapTriangleSurfaceTest2.uid = uid;
        }

        public final String getTAG() {
            return this.TAG;
        }
    }

    static {
        // Runs once at class initialization, before any instance or the Companion can read uid.
        HeightMapTriangleSurfaceTest2.uid = GLUtilities.generateUid();
    }
}
