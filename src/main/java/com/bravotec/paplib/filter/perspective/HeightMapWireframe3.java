/*
 * Fills in the uniforms of the "perspective_height_map_wireframe3" GL program for a height-map
 * wireframe effect. completeProgram reads each filter argument from the args map, falling back to
 * a default when it is absent. It then uploads the values: intensity and mode flags, two optional
 * extra bitmaps fitted to the display aspect, a model matrix and its inverse, a light-source
 * matrix, three colours and shading settings. Every instance shares one static program uid.
 * Companion.create builds a ready-to-use filter with a starting set of arguments, and copy clones
 * it through copyChildren.
 */
package com.bravotec.paplib.filter.perspective;

import helpers.EvalArgs;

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

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

// heightmapwireframe3
@SuppressWarnings({"SpellCheckingInspection", "unused"})
public final class HeightMapWireframe3 extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();

    private static final String TAG = HeightMapWireframe3.class.toString();

    // Returning true means completeProgram always uploads u_InverseModel3DTransform as well as the
    // forward model matrix.
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float displayWidth, float displayHeight, EvalContext evalContext) throws PropagateException {
        // When "intensity" is missing, the fallback comes from the base class's
        // getDefaultIntensity() rather than a fixed number.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        program.addUniformValue("u_TransparencyMode", 10, Filter.getInt("transparency_mode", args, 0));

        // first texture coordinate source
        Bitmap texture1src = Filter.getBitmap("source2", args, null);
        // With a "source2" bitmap present, it is bound to texture unit 1 with a fit transform.
        // Without one, only an all-zero 9-float u_Tex1Transform is uploaded.
        if (texture1src != null) {
            float tsw = texture1src.getWidth();
            float tsh = texture1src.getHeight();
            // Bitmap aspect versus display aspect: for example, an 800x400 bitmap gives 2.0 and a
            // 1080x1920 display gives 0.5625. Both ratios are passed to getFitTransform.
            float tsaspect = tsw/tsh;
            float vpaspect = displayWidth/displayHeight;
            float[] transform = ImageTransformGL.Companion.getFitTransform(tsaspect, vpaspect, 0, 0, 1, 0).getArray();
            program.setBitmapTexture(1, texture1src, transform);
        } else {
            float[] transform = new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f};
            program.addUniformValue("u_Tex1Transform", 33, transform);
        }

        // Same handling as source2, but for "source3" on texture unit 2 with u_Tex2Transform as
        // the fallback uniform.
        Bitmap texture2src = Filter.getBitmap("source3", args, null);
        if (texture2src != null) {
            float tsw = texture2src.getWidth();
            float tsh = texture2src.getHeight();
            float tsaspect = tsw/tsh;
            float vpaspect = displayWidth/displayHeight;
            float[] transform = ImageTransformGL.Companion.getFitTransform(tsaspect, vpaspect, 0, 0, 1, 0).getArray();
            program.setBitmapTexture(2, texture2src, transform);
        } else {
            float[] transform = new float[]{0f,0f,0f,0f,0f,0f,0f,0f,0f};
            program.addUniformValue("u_Tex2Transform", 33, transform);
        }

        float modelX = Filter.getFloat("model_x", args, 0);
        float modelY = Filter.getFloat("model_y", args, 0);
        float rotationX = Filter.getFloat("rotation_x", args, 0);
        float rotationY = Filter.getFloat("rotation_y", args, 0);
        // Despite its argument name, "model_scale" is used only as a distance along -Z below. With
        // the default 1, the model sits at z = -1.
        float modelZ = Filter.getFloat("model_scale", args, 1);

        // The matrix starts from the "model_angle" result, then takes a translation and two
        // rotations. Matrix4f.translate and rotate each multiply onto the current matrix, so
        // reordering these calls changes the result.
        Matrix4f transform = EvalArgs.getModelAngle("model_angle", args, 0);
        transform.translate(modelX, modelY, -modelZ);
        // Rotations are in degrees, scaled by 60: rotation_x = 0.5 turns the model 30 degrees
        // about the Y axis. rotation_y = 0.5 turns it -30 degrees about the X axis.
        transform.rotate(rotationX*60, 0, 1, 0);
        transform.rotate(-rotationY*60, 1, 0, 0);

        // inverse begins as a copy of transform and is handed, together with transform, to
        // uploadModelMatrix. Whatever it holds afterwards is what gets uploaded as the inverse
        // uniform.
        Matrix4f inverse = new Matrix4f(transform.getArray());
        EvalArgs.uploadModelMatrix(inverse, transform, program, "u_Model3DTransform", 34);
        if (supplyInverseModelTransform()) {
            program.addUniformValue("u_InverseModel3DTransform", 34, inverse.getArray());
        }

        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 10));
        program.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", args, 0));

        // the distance and angle of the light source
        float lsd = Filter.getFloat("light_source_distance", args, 10);
        // The distance is uploaded on its own and is also used to place the light in lstransform
        // below.
        program.addUniformValue("u_LSDistance", 21, lsd);
        float lsax = Filter.getFloat("light_source_angle_x", args, 0);
        float lsay = Filter.getFloat("light_source_angle_y", args, 0);
        Matrix4f lstransform = new Matrix4f();
        // Light angles are taken as radians and converted to degrees for Matrix4f.rotate:
        // light_source_angle_y = π/2 becomes a 90 degree turn about Y. The turn about X is applied
        // after it.
        lstransform.rotate(180*lsay/ (float) Math.PI, 0, 1, 0);
        lstransform.rotate(180*lsax/ (float) Math.PI, 1, 0, 0);
        // The translation comes after both rotations, so the light sits lsd units out along the
        // already rotated Z axis (10 units by default).
        lstransform.translate(0, 0, lsd);
        program.addUniformValue("u_LightSourceTransform", 34, lstransform.getArray());

        // Colours are packed int colours converted by colorToFloat4. Any colour argument missing
        // here falls back to white, even though create sets color2 and color3 to other values.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.WHITE)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, Color.WHITE)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, Color.WHITE)));
        program.addUniformValue("u_Glow", 21, Filter.getFloat("glow", args, 0));
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 10));
        program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0));
        program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0));
        // With no "surface_smoothness" argument the default is 100, while "normal_smoothing",
        // "gamma" and "specular" fall back to 0.
        program.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100));
        program.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0));
    }

    @Override
    public String getName() {
        return "perspective_height_map_wireframe3";
    }

    @Override
    public String getProgramFileName() {
        return "perspective_height_map_wireframe3";
    }

    // Assigned once when the class loads and returned by getProgramUid whatever args hold, so
    // every instance reports the same program. Companion's setter can replace it for all instances
    // at once.
    private static long uid = GlResources.nextId();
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
        return 256;
    }

    @Override
    public Filter copy() {
        // No per-instance fields are declared in this class, so copyChildren is the only state
        // carried over to the new filter.
        HeightMapWireframe3 filter = new HeightMapWireframe3();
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
            HeightMapWireframe3.uid = uid;
        }

        /**
         * Builds a filter with fixed defaults, placing only src, the two rotations, scale,
         * intensity and count from the caller. The caller's scale goes into "view_scale", not
         * "model_scale", which is pinned at 1. "rotation_z" and the "view_*" values are not read
         * by completeProgram here. Arguments such as "shadows" and the light-source settings are
         * left unset, so completeProgram's defaults apply to them.
         */
        public final Filter create(Filter src, float rx, float ry, float scale, float intensity, float count) {
            Filter result = new HeightMapWireframe3();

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
            // Unlike the neighbouring arguments, count, colours, gamma, glow, thickness and the
            // int mode are passed as raw values rather than wrapped in Constant.
            result.setArg("count", count);
            result.setArg("intensity", new Constant(intensity));
            result.setArg("mode", new Constant((int) 0));
            result.setArg("specular", 0f);
            result.setArg("color1", Color.WHITE);
            result.setArg("color2", Color.BLACK);
            result.setArg("color3", Color.GRAY);
            result.setArg("gamma", 0f);
            result.setArg("glow", 0f);
            result.setArg("thickness", 10f);
            result.setArg("transparency_mode", (int) 0);
            return result;
        }
    }
}
