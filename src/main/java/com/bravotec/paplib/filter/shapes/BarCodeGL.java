/*
 * GPU version of the barcode shape, rendered by the "shape_barcode" program. The Companion's
 * create stores the source, the pixel thickness, glow, scale, colours, seed and mode as filter
 * arguments, then calls initLocusFields. completeProgram turns those arguments into shader
 * uniforms each time the program is set up. Every instance returns the same class-wide uid from
 * getProgramUid, whatever its arguments. The static create simply forwards to the Companion.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class BarCodeGL extends ImageGeomTransformGL {

    private static final String TAG = BarCodeGL.class.toString();
    /**
     * Taken once from GlResources.nextId when the class loads; the Companion's setter can replace
     * it for every instance at once.
     */
    private static long uid = GlResources.nextId();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * pixelsPerFeature is stored as "thickness". color2 always starts transparent and
         * random_seed at 0; callers change them afterwards through the argument map.
         */
        public final Filter create(Filter source, float pixelsPerFeature, float glow, float scale, int color1, float mode) {
            Filter f = new BarCodeGL();

            f.setArg("source", source);
            f.setArg("thickness", pixelsPerFeature);
            f.setArg("glow", Float.valueOf(glow));
            f.setArg("model_x", 0.0f);
            f.setArg("model_y", 0.0f);
            f.setArg("model_scale", scale);
            f.setArg("model_angle", 0.0f);
            f.setArg("color1", color1);
            f.setArg("color2", Color.TRANSPARENT);
            f.setArg("random_seed", 0.0f);
            f.setArg("mode", mode);

            ((BarCodeGL) f).initLocusFields();
            return f;
        }

        private Companion() {
        }

        public final String getTAG() {
            return BarCodeGL.TAG;
        }

        public final long getUid$paplib_release() {
            return BarCodeGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            BarCodeGL.uid = value;
        }
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScale, float previewAspectRatio, EvalContext context) {
        // Thickness goes through EvalArgs with the eval context, unlike the other arguments, and
        // is passed on as given, in pixels.
        program.addUniformValue("u_Thickness", 21, EvalArgs.getFloat(context, "evalContext", "thickness", args, 0.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, Color.WHITE)));
        // The white fallback here applies only when no color2 argument exists; create always
        // stores transparent.
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(getInt("color2", args, Color.WHITE)));

        // Mode is read as an integer with fallback 1, which only applies when create's stored mode
        // is absent.
        program.addUniformValue("u_Mode", 21, getInt("mode", args, 1));
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, 0.0f));
        program.addUniformValue("u_Glow", 21, getFloat("glow", args, 0));
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "shape_barcode";
    }

    @Override
    public String getName() {
        return "shape_barcode";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args: one program is shared by every barcode filter.
        return uid;
    }

    public static final Filter create(Filter source, float pixelsPerFeature, float glow, float scale, int color1, float mode) {
        return Companion.create(source, pixelsPerFeature, glow, scale, color1, mode);
    }

    @Override
    public Filter copy() {
        BarCodeGL f = new BarCodeGL();
        copyChildren(f);
        return f;
    }
}
