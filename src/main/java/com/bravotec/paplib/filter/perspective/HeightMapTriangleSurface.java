/*
 * Sets up the shader program that draws a height map as a triangle surface with a frame. create,
 * through Companion, stores geometry, count, thickness, colour and background defaults as args.
 * completeProgram reads them, with its own fallbacks, and loads intensity, up to two optional
 * extra bitmaps, the model transform and its inverse, a light source matrix, colours, lighting
 * terms and a background mode number into the UniformProgram. It also asks for the inverse view
 * transform and a 256 tile size, which the other height map filters here do not.
 */
package com.bravotec.paplib.filter.perspective;

import eval.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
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
import java.util.Objects;

/**
 * Perspective height map filter drawn as a triangle surface with a frame, with
 * colours, lighting, shadow and background mode parameters for its shader.
 */
public final class HeightMapTriangleSurface extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    public static final int $stable = 0;

    public static Filter create(Filter source, float rotationX, float rotationY, float viewScale,
                                float intensity, float count) {
        return Companion.create(source, rotationX, rotationY, viewScale, intensity, count);
    }

    @Override
    public String getName() {
        return "perspective_height_map_triangle_surface";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_height_map_triangle_surface_with_frame";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Args do not affect the id; every instance uses the class-wide uid.
        return uid;
    }

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float frameWidth,
                                float frameHeight, EvalContext evalContext) throws PropagateException {
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0f));

        // source2 and source3 are handled alike. A present bitmap is fitted by the ratio of its
        // width to height against the frame's (for example, 1000x500 gives 2.0) and bound with
        // index 1 or 2. An absent one leaves an all-zero u_Tex1Transform or u_Tex2Transform.
        Bitmap colorBitmap = Filter.getBitmap("source2", args, null);
        if (colorBitmap != null) {
            float ar = colorBitmap.getWidth() / (float) colorBitmap.getHeight();
            float wf = frameWidth / (float) frameHeight;
            float[] uv2 = ImageTransformGL.Companion.getFitTransform(ar, wf, 0.0f, 0.0f, 1.0f, 0.0f).getArray();
            program.setBitmapTexture(1, colorBitmap, uv2);
        } else {
            program.addUniformValue("u_Tex1Transform", 33, new float[]{0.0f,0.0f,0.0f, 0.0f,0.0f,0.0f, 0.0f,0.0f,0.0f});
        }
        Bitmap colorBitmap2 = Filter.getBitmap("source3", args, null);
        if (colorBitmap2 != null) {
            float ar = colorBitmap2.getWidth() / (float) colorBitmap2.getHeight();
            float wf = frameWidth / (float) frameHeight;
            float[] uv2 = ImageTransformGL.Companion.getFitTransform(ar, wf, 0.0f, 0.0f, 1.0f, 0.0f).getArray();
            program.setBitmapTexture(2, colorBitmap2, uv2);
        } else {
            program.addUniformValue("u_Tex2Transform", 33, new float[]{0.0f,0.0f,0.0f, 0.0f,0.0f,0.0f, 0.0f,0.0f,0.0f});
        }
        // Scale and movement and rotation.
        float dx = Filter.getFloat("model_x", args, 0.0f);
        float dy = Filter.getFloat("model_y", args, 0.0f);
        float rotationX = Filter.getFloat("rotation_x", args, 0.0f);
        float rotationY = Filter.getFloat("rotation_y", args, 0.0f);
        float scale3D = Filter.getFloat("model_scale", args, 1.0f);
        // The model_angle rotation comes first, then a move by model_x, model_y and minus
        // model_scale along z, then rotation_x and rotation_y times 60 as degrees: rotation_y 0.5
        // gives -30 degrees about x.
        Matrix4f mvpMat = EvalArgs.getRotationMatrix("model_angle", args, 0);
        mvpMat.translate(dx, dy, -scale3D);
        float viewScaleX = 60.0f, viewScaleY = 60.0f;
        mvpMat.rotate(rotationX * viewScaleX, 0.0f, 1.0f, 0.0f);
        mvpMat.rotate(-rotationY *viewScaleY, 1.0f, 0.0f, 0.0f);
        // Read after addModelTransform, so the inverse uniform carries whatever that call leaves
        // in it; the branch below always runs because the override returns true in this final
        // class.
        Matrix4f inverseMat = new Matrix4f(mvpMat.getArray());
        EvalArgs.addModelTransform(inverseMat, mvpMat, program, "u_Model3DTransform", 34);
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseMat.getArray());
        }
        // count falls back to 10 when absent; create always stores the caller's count.
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 10.0f));
        program.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0f));
        // Light args fall back to distance 10 and angles 0. create sets none of them, nor shadows,
        // so a filter from create gets these fallbacks and shadows 0.
        float lsDist = Filter.getFloat("light_source_distance", args, 10.0f);
        program.addUniformValue("u_LSDistance", 21, lsDist);
        float lsx = Filter.getFloat("light_source_angle_x", args, 0.0f);
        float lsy = Filter.getFloat("light_source_angle_y", args, 0.0f);
        // Light source angles are in radians; Matrix4f.rotate expects degrees.
        Matrix4f lightSourceMat = new Matrix4f();
        // Radians become degrees, for example 0.5 rad is about 28.6 degrees; the y rotation, the x
        // rotation and the lsDist move along z are applied in that order.
        lightSourceMat.rotate(lsy * 180.0f / (float)Math.PI, 0.0f, 1.0f, 0.0f);
        lightSourceMat.rotate(lsx * 180.0f / (float)Math.PI, 1.0f, 0.0f, 0.0f);
        lightSourceMat.translate(0.0f, 0.0f, lsDist);
        program.addUniformValue("u_LightSourceTransform", 34, lightSourceMat.getArray());
        // Absent colours fall back to the int 0xFFFFFFFF; create sets color2 and color3 but not
        // color1, so color1 takes that fallback.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, 0xFFFFFFFF)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, 0xFFFFFFFF)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, 0xFFFFFFFF)));
        program.addUniformValue("u_Glow", 21, Filter.getFloat("glow", args, 0f));
        // thickness falls back to 10 here, but create stores 6.
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 10f));
        program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0f));
        program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0f));
        // create never sets surface_smoothness, normal_smoothing or reflectivity, so a created
        // filter gets 100, 0 and 0.
        program.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100f));
        program.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0f));
        program.addUniformValue("u_Reflectivity", 21, Filter.getFloat("reflectivity", args, 0f));

        // Maps the background_mode string to an int: DOUBLE_PLANE, also the fallback when absent,
        // gives 1, BOX_MAP gives 2, FIXED gives 3, and any other string gives 0. create stores
        // FIXED, so a created filter sends 3.
        String background_mode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        int mode = 0;
        if(Objects.equals(background_mode, Constants.DOUBLE_PLANE)) {
            mode = 1;
        }
        else if(Objects.equals(background_mode, Constants.BOX_MAP)) {
            mode = 2;
        }
        else if(Objects.equals(background_mode,Constants.FIXED)) {
            mode = 3;
        }
        program.addUniformValue("u_BackgroundMode", 10, mode);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    /**
     * Among the three height map filters, only this one returns true here, alongside the inverse
     * model transform.
     */
    @Override
    public boolean supplyInverseViewTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter copy = new HeightMapTriangleSurface();
        copyChildren(copy);
        return copy;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return HeightMapTriangleSurface.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long uid) {
            HeightMapTriangleSurface.uid = uid;
        }

        /**
         * Rotations, view_scale, intensity and count come from the caller. Other args get fixed
         * starting values: model_scale 1; offsets, rotation_z, view_angle, color_scheme, specular,
         * gamma and glow 0; thickness 6; color2 0xFF000000; color3 0xFF888888; and background_mode
         * FIXED.
         */
        public final Filter create(Filter source, float rotationX, float rotationY, float viewScale,

                float intensity, float count) {
            Filter filter = new HeightMapTriangleSurface();
            filter.setArg("source", source);
            filter.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            filter.setArg("rotation_x", new Constant(Float.valueOf(rotationX)));
            filter.setArg("rotation_y", new Constant(Float.valueOf(rotationY)));
            filter.setArg("rotation_z", new Constant(Float.valueOf(0.0f)));
            filter.setArg("model_x", new Constant(Float.valueOf(0.0f)));
            filter.setArg("model_y", new Constant(Float.valueOf(0.0f)));
            filter.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            filter.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            filter.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            filter.setArg("view_angle", new Constant(Float.valueOf(0.0f)));

            filter.setArg("count", Float.valueOf(count));
            filter.setArg("thickness", Float.valueOf(6.0f));
            filter.setArg("intensity", new Constant(Float.valueOf(intensity)));
            filter.setArg("color_scheme", new Constant(Float.valueOf(0.0f)));
            filter.setArg("specular", Float.valueOf(0.0f));
            filter.setArg("color2", 0xFF000000);
            filter.setArg("color3", 0xFF888888);
            filter.setArg("gamma", Float.valueOf(0.0f));
            filter.setArg("glow", Float.valueOf(0.0f));
            filter.setArg("background_mode", Constants.FIXED);

            return filter;
        }
    }

    /**
     * Drawn once from GlResources.nextId() and replaceable through Companion's setUid.
     */
    private static long uid = GlResources.nextId();

    private static final String TAG = HeightMapTriangleSurface.class.toString();

    /**
     * Overrides the tile size to 256; neither of the other height map filters here overrides it.
     */
    @Override
    public int getTileSize() {
        return 256;
    }

}
