/*
 * Configures a GL shader program that draws the source image as a lit height-map surface seen in
 * perspective, with up to two extra textures. completeProgram reads each filter argument, or its
 * default, and turns it into a uniform: scalar settings, texture fit transforms, a model matrix
 * and its inverse, a light-source matrix, three colours and a background-mode code. Every instance
 * shares one static uid, which getProgramUid reports and Companion can read or replace.
 * Companion.create builds a preset instance, and the static create forwards to it.
 */
package com.bravotec.paplib.filter.perspective;

import util.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.renderscript.Matrix4f;

import app.render2.GlResources;
import app.render2.UniformProgram;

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
public final class HeightMapTriangleSurfaceTest1 extends ImageGeomTransformGL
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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void completeProgram(UniformProgram program, HashMap<String,Value> args, float dataWidth, float dataHeight, EvalContext evalContext) throws PropagateException
    {
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0));

        // Width-to-height ratio of the output, used for both extra textures' fit transforms; a
        // zero dataHeight makes it infinite or NaN under float division.
        float viewAspect = dataWidth / dataHeight;

        // secondary texture image
        Bitmap bmp2 = Filter.getBitmap("source2", args, null);
        // With no source2 bitmap, a nine-element zero array is uploaded as u_Tex1Transform instead
        // of binding texture unit 1, so the uniform always has a value.
        if (bmp2 != null)
        {
            // A 400x200 bitmap gives 2.0 here; getFitTransform combines it with the view aspect
            // and the fixed arguments 0, 0, 1, 0, and the resulting array goes with the bitmap to
            // unit 1.
            float s_aspect = (float) bmp2.getWidth() / (float) bmp2.getHeight();
            float[] texTransform = ImageTransformGL.Companion.getFitTransform(
                    s_aspect, viewAspect,0, 0, 1, 0).getArray();
            program.setBitmapTexture(1, bmp2, texTransform);
        }
        else
        {
            program.addUniformValue("u_Tex1Transform", 33, new float[9]);
        }

        // tertiary texture image
        Bitmap bmp3 = Filter.getBitmap("source3", args, null);
        // Same pattern as source2, but for texture unit 2 and u_Tex2Transform.
        if (bmp3 != null)
        {
            float m_aspect = (float) bmp3.getWidth() / (float) bmp3.getHeight();
            float[] texTransform = ImageTransformGL.Companion.getFitTransform(
                    m_aspect, viewAspect,0f, 0f, 1, 0f).getArray();
            program.setBitmapTexture(2, bmp3, texTransform);
        }
        else
        {
            program.addUniformValue("u_Tex2Transform", 33, new float[9]);
        }

        // 3D transform
        float m_x = Filter.getFloat("model_x", args, 0f);
        float m_y = Filter.getFloat("model_y", args, 0f);
        float rx = Filter.getFloat("rotation_x", args, 0f);
        float ry = Filter.getFloat("rotation_y", args, 0f);
        // model_scale is used as a depth offset: the model is pushed v_sc units along negative Z,
        // so a larger value moves it farther away instead of resizing it.
        float v_sc = Filter.getFloat("model_scale", args, 1.0f);
        Matrix4f modelTransform = EvalArgs.matrixFromFloatArg("model_angle", args, 0f);

        // Matrix4f translate and rotate post-multiply, so vertices are rotated about X first, then
        // about Y, then translated. Angles are in degrees scaled by 60: rotation_x = 0.5 turns 30
        // degrees about Y, and rotation_y = 0.25 turns -15 degrees about X.
        modelTransform.translate(m_x, m_y, -v_sc);
        float frag_angle = 60;
        modelTransform.rotate(rx * frag_angle, 0.0f, 1.0f, 0.0f);
        modelTransform.rotate(-ry * frag_angle, 1.0f, 0.0f, 0.0f);

        // A second matrix is built from the model's values so the inverse can be held apart from
        // modelTransform; both go to invertAndSetUniform.
        Matrix4f inverseModelTransform = new Matrix4f(modelTransform.getArray());
        EvalArgs.invertAndSetUniform(inverseModelTransform, modelTransform, program, "u_Model3DTransform", 34);
        // This final class always returns true here, so u_InverseModel3DTransform is always
        // uploaded.
        if (supplyInverseModelTransform())
        {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseModelTransform.getArray());
        }

        // light
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 10.0f));
        program.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0f));

        float ls_distance = Filter.getFloat("light_source_distance", args, 10f);
        program.addUniformValue("u_LSDistance", 21, ls_distance);
        float ls_angle_x = Filter.getFloat("light_source_angle_x", args, 0f);
        float ls_angle_y = Filter.getFloat("light_source_angle_y", args, 0f);
        // The light angles arrive in radians and are converted to degrees for rotate.
        // Post-multiplication puts the light at (0, 0, distance), rotated first about X and then
        // about Y. For example, angle_y = π/2, angle_x = 0 and distance 10 put it at about (10, 0,
        // 0).
        Matrix4f lightSourceTransform = new Matrix4f();
        lightSourceTransform.rotate(ls_angle_y * 180.0f / (float) Math.PI, 0.0f, 1.0f, 0.0f);
        lightSourceTransform.rotate(ls_angle_x * 180.0f / (float) Math.PI, 1.0f, 0.0f, 0.0f);
        lightSourceTransform.translate(0.0f, 0.0f, ls_distance);
        program.addUniformValue("u_LightSourceTransform", 34, lightSourceTransform.getArray());


        // Packed colour ints become four floats through colorToFloat4; any colour not supplied
        // defaults to Color.WHITE.
        int clr1i = Filter.getInt("color1", args, Color.WHITE);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(clr1i));
        int clr2i = Filter.getInt("color2", args, Color.WHITE);
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(clr2i));
        int clr3i = Filter.getInt("color3", args, Color.WHITE);
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(clr3i));

        program.addUniformValue("u_Glow", 21, Filter.getFloat("glow", args, 0.0f));
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 10.0f));

        program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0f));
        program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0f));
        program.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100f));
        program.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0f));

        program.addUniformValue("u_Reflectivity", 21, Filter.getFloat("reflectivity", args, 0f));

        // Maps the mode name to a code: DOUBLE_PLANE is 1, BOX_MAP 2, FIXED 3 and anything else 0.
        // A missing argument defaults to DOUBLE_PLANE and so gives 1. The constants are the
        // receivers of equals, so a null string falls through to 0.
        String backgroundMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        program.addUniformValue("u_BackgroundMode", 10, Constants.DOUBLE_PLANE.equals(backgroundMode)
                ? 1
                : Constants.BOX_MAP.equals(backgroundMode)
                        ? 2
                        : Constants.FIXED.equals(backgroundMode)
                                ? 3
                                : 0);

    }

    @Override
    public Filter copy()
    {
        // A fresh instance is handed to copyChildren; nothing else is carried over here.
        Filter copy = new HeightMapTriangleSurfaceTest1();
        copyChildren(copy);
        return copy;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args)
    {
        return uid;
    }

    @Override
    public String getProgramFileName()
    {
        return "perspective_height_map_triangle_surface_with_frame_test1";
    }

    @Override
    public String getName()
    {
        return "perspective_height_map_triangle_surface_with_frame_test1";
    }

    public static final Filter create(Filter source, float modelAngle, float viewAngle, float modelScale, float intensity, float count)
    {
        return Companion.create(source, modelAngle, viewAngle, modelScale, intensity, count);
    }

    /**
     * Set once from GlResources.nextId() when the class initializes; Companion's setter replaces
     * it for all instances at once.
     */
    private static long uid = GlResources.nextId();

    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        /**
         * modelAngle feeds rotation_x and viewAngle feeds rotation_y, while model_scale is pinned
         * to 1 and modelScale goes to view_scale instead. count, thickness, specular, gamma and
         * glow are passed as plain values, not Constant wrappers. background_mode FIXED makes
         * completeProgram upload code 3. For example, create(src, 0.5f, 0.25f, 2f, 1f, 20f) gives
         * a 30-degree Y turn, a -15-degree X turn, a depth offset of 1 and u_Count 20.
         */
        public final Filter create(Filter source, float modelAngle, float viewAngle, float modelScale, float intensity, float count)
        {
            Filter bg = new HeightMapTriangleSurfaceTest1();
            bg.setArg("source", source);
            bg.setArg("model_scale", new Constant(1.0f));
            bg.setArg("rotation_x", new Constant(modelAngle));
            bg.setArg("rotation_y", new Constant(viewAngle));
            bg.setArg("rotation_z", new Constant(0.0f));
            bg.setArg("model_x", new Constant(0.0f));
            bg.setArg("model_y", new Constant(0.0f));
            bg.setArg("view_scale", new Constant(modelScale));
            bg.setArg("view_x", new Constant(0.0f));
            bg.setArg("view_y", new Constant(0.0f));
            bg.setArg("view_angle", new Constant(0.0f));
            bg.setArg("count", count);
            bg.setArg("thickness", 6.0f);
            bg.setArg("intensity", new Constant(intensity));
            bg.setArg("color_scheme", new Constant(0.0f));
            bg.setArg("specular", 0.0f);
            bg.setArg("color2", -16777216);
            bg.setArg("color3", -7829368);
            bg.setArg("gamma", 0.0f);
            bg.setArg("glow", 0.0f);
            bg.setArg("background_mode", Constants.FIXED);

            return bg;
        }

        /**
         * Class.toString prefixes the name with "class ", so this holds "class " followed by the
         * fully qualified class name.
         */
        private final String TAG = HeightMapTriangleSurfaceTest1.class.toString();

        private Companion() {
        }

        public final long getUid$paplib_release() {
            return HeightMapTriangleSurfaceTest1.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HeightMapTriangleSurfaceTest1.uid = uid;
        }

        public final String getTAG() {
            return this.TAG;
        }
    }
}
