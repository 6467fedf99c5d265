/*
 * Configures a perspective height-map shader for ImageGeomTransformGL by turning the filter's
 * named args into uniforms, textures and 4x4 matrices on the supplied UniformProgram.
 * completeProgram first sets intensity and color scheme. It then binds the optional "source2" and
 * "source3" bitmaps in slots 1 and 2 with an aspect-fit transform, and builds a model matrix from
 * position, rotation and scale args. Last, it builds a light-source matrix from two angles and a
 * distance and sets the shading parameters. All instances share one static program id taken at
 * class load, and Companion.create returns an instance with its args already filled in.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import transform.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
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

import java.util.HashMap;

/**
 * Has no instance fields, so each render depends only on the args map that completeProgram reads.
 */
public final class HeightMapGlitchy extends ImageGeomTransformGL {
    private static final String TAG;
    /**
     * Shared by every instance: set once by the static initializer and replaceable only through
     * the Companion setter, which changes the id for all instances at once.
     */
    private static long uid;
    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // A missing intensity falls back to the base class's getDefaultIntensity(); color_scheme
        // falls back to 0.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0F));
        // Bitmap and output aspect ratios go to getFitTransform with the constant arguments 0, 0,
        // 1, 0: a 1080x1920 bitmap gives about 0.56 against 1.0 for a square output. A zero height
        // in either makes the float division yield Infinity or NaN instead of throwing.
        Bitmap bmp = Filter.getBitmap("source2", args, null);
        if (bmp != null) {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            float bWidth = (float) bw / (float) bh;
            float sWidth = width / height;
            float[] textureTransform = ImageTransformGL.Companion.getFitTransform(bWidth, sWidth, 0.0F, 0.0F, 1.0F, 0.0F).getArray();
            program.setBitmapTexture(1, bmp, textureTransform);
        } else {
            // no second texture: all-zero transform
            program.addUniformValue("u_Tex1Transform", 33, new float[9]);
        }
        // Same fit as for source2, bound in slot 2; without this bitmap a nine-element zero array
        // is registered as u_Tex2Transform.
        Bitmap bmp2 = Filter.getBitmap("source3", args, null);
        if (bmp2 != null) {
            int bw = bmp2.getWidth();
            int bh = bmp2.getHeight();
            float bWidth = (float) bw / (float) bh;
            float sWidth = width / height;
            float[] textureTransform = ImageTransformGL.Companion.getFitTransform(bWidth, sWidth, 0.0F, 0.0F, 1.0F, 0.0F).getArray();
            program.setBitmapTexture(2, bmp2, textureTransform);
        } else {
            program.addUniformValue("u_Tex2Transform", 33, new float[9]);
        }
        // Position and rotations default to 0 and model_scale to 1; model_scale is used as a depth
        // offset, so the default moves the model to z = -1.
        float modelX = Filter.getFloat("model_x", args, 0.0F);
        float modelY = Filter.getFloat("model_y", args, 0.0F);
        float camX = Filter.getFloat("rotation_x", args, 0.0F);
        float camY = Filter.getFloat("rotation_y", args, 0.0F);
        float camZ = Filter.getFloat("model_scale", args, 1.0F);
        // Matrix4f post-multiplies each step onto the model_angle matrix, so reordering these
        // calls changes the result. rotation_x turns about Y and rotation_y about X at 60 degrees
        // per unit: rotation_x = 1 gives 60 degrees, rotation_y = 1 gives -60 degrees.
        Matrix4f mat = EvalArgs.getMatrix("model_angle", args, 0.0F);
        mat.translate(modelX, modelY, -camZ);
        mat.rotate(60.0F * camX, 0.0F, 1.0F, 0.0F);
        mat.rotate(-60.0F * camY, 1.0F, 0.0F, 0.0F);
        // A separate Matrix4f built from mat's values at this point; both go to
        // applyModelTransform, then this one is uploaded as u_InverseModel3DTransform.
        Matrix4f inverseModelTransform = new Matrix4f(mat.getArray());
        EvalArgs.applyModelTransform(inverseModelTransform, mat, program, "u_Model3DTransform", 34);
        // Always taken, since supplyInverseModelTransform() returns true in this final class.
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverseModelTransform.getArray());
        }
        Float FLOAT_PI = 3.1415927F;
        // count and light_source_distance default to 10, shadows to 0.
        float count = Filter.getFloat("count", args, 10.0F);
        program.addUniformValue("u_Count", 21, count);
        float shadows = Filter.getFloat("shadows", args, 0.0F);
        program.addUniformValue("u_Shadows", 21, shadows);
        float lightSourceDistance = Filter.getFloat("light_source_distance", args, 10.0F);
        program.addUniformValue("u_LSDistance", 21, lightSourceDistance);
        float lightSourceAngleX = Filter.getFloat("light_source_angle_x", args, 0.0F);
        float lightSourceAngleY = Filter.getFloat("light_source_angle_y", args, 0.0F);
        // light angles are given in radians, Matrix4f.rotate expects degrees
        Matrix4f lightSourceTransform = new Matrix4f();
        // The Y-axis turn comes before the X-axis turn, then the light moves along its own Z axis
        // by the distance. An angle of FLOAT_PI / 2 becomes a 90 degree turn, and with both angles
        // 0 the matrix is only a Z translation.
        lightSourceTransform.rotate(180.0F * lightSourceAngleY / FLOAT_PI, 0.0F, 1.0F, 0.0F);
        lightSourceTransform.rotate(180.0F * lightSourceAngleX / FLOAT_PI, 1.0F, 0.0F, 0.0F);
        lightSourceTransform.translate(0.0F, 0.0F, lightSourceDistance);
        program.addUniformValue("u_LightSourceTransform", 34, lightSourceTransform.getArray());
        // Each color int goes through colorToFloat4 to become a four-component value; a missing
        // arg falls back to -1.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -1)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -1)));
        // u_Blur is fed from the glow arg read as an int with default 1; surface_smoothness
        // defaults to 100 and the other shading terms to 0.
        program.addUniformValue("u_Blur", 21, Filter.getInt("glow", args, 1));
        program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0F));
        program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0.0F));
        program.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0F));
        program.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0F));
    }

    @Override
    public Filter copy() {
        // The base class's copyChildren fills the new instance; there are no instance fields here
        // to copy.
        HeightMapGlitchy copy = new HeightMapGlitchy();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getProgramFileName() {
        // This shader file name differs from the string getName returns.
        return "perspective_height_map_glitchy3";
    }

    @Override
    public String getName() {
        return "perspective_height_map_glitchy";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so every argument combination maps to the same shared program id.
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    @Override
    public int getTileSize() {
        // Fixed tile size reported to the base class.
        return 256;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }


    /**
     * Static shortcut that forwards to Companion.create.
     */
    public static final Filter create(Filter source, float viewX, float viewY, float viewScale, float intensity, float count) {
        return Companion.create(source, viewX, viewY, viewScale, intensity, count);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * viewX and viewY become rotation_x and rotation_y, model_scale is fixed at 1, and the
         * other position and view args are 0. count, specular, color2, color3, gamma and glow are
         * stored as plain boxed values, while the rest are wrapped in Constant. color1 is never
         * set, so completeProgram falls back to -1 for it.
         */
        public final Filter create(Filter source, float viewX, float viewY, float viewScale, float intensity, float count) {
            Filter filter = new HeightMapGlitchy();
            filter.setArg("source", source);
            filter.setArg("model_scale", new Constant(Float.valueOf(1.0F)));
            filter.setArg("rotation_x", new Constant(Float.valueOf(viewX)));
            filter.setArg("rotation_y", new Constant(Float.valueOf(viewY)));
            filter.setArg("rotation_z", new Constant(Float.valueOf(0.0F)));
            filter.setArg("model_x", new Constant(Float.valueOf(0.0F)));
            filter.setArg("model_y", new Constant(Float.valueOf(0.0F)));
            filter.setArg("view_scale", new Constant(Float.valueOf(viewScale)));
            filter.setArg("view_x", new Constant(Float.valueOf(0.0F)));
            filter.setArg("view_y", new Constant(Float.valueOf(0.0F)));
            filter.setArg("view_angle", new Constant(Float.valueOf(0.0F)));
            filter.setArg("count", Float.valueOf(count));
            filter.setArg("intensity", new Constant(Float.valueOf(intensity)));
            filter.setArg("color_scheme", new Constant(Float.valueOf(0.0F)));
            filter.setArg("specular", Float.valueOf(0.0F));
            filter.setArg("color2", Integer.valueOf(-16777216));
            filter.setArg("color3", Integer.valueOf(-7829368));
            filter.setArg("gamma", Float.valueOf(0.0F));
            filter.setArg("glow", Float.valueOf(0.0F));

            return filter;
        }

        public final String getTAG() {
            return HeightMapGlitchy.TAG;
        }

        /**
         * Accessors for the shared uid; setting it changes the id every instance reports.
         */
        public final long getUid$paplib_release() {
            return HeightMapGlitchy.uid;
        }

        public final void setUid$paplib_release(long value) {
            HeightMapGlitchy.uid = value;
        }
    }

    static {
        // Runs once at class load: TAG holds the class's toString() text and uid takes the next id
        // from GlResources.
        String tag = HeightMapGlitchy.class.toString();
        Intrinsics.checkNotNullExpressionValue(tag, "toString(...)");
        TAG = tag;
        uid = GlResources.nextId();
    }
}
