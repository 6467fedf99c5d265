/*
 * Wraps a GL shader pass as a Filter with the same argument set as the hex-cube filter: source,
 * tint color, thickness, brightness, saturation, low-res color bleed and the view, model and
 * texture transforms. create fills the transforms with neutral values apart from model_scale and
 * then calls initLocusFields. completeProgram sends only the shading values and the color, with no
 * perspective or symmetry uniform.
 */
package com.bravotec.paplib.filter.art;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class HexPixelate extends ImageGeomTransformGL {
    /**
     * Static, so every HexPixelate shares one program id, and setUid$paplib_release changes it for
     * all of them.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float modelScale, float thickness, float lowResColorBleed, int color1, float brightness) {
            Filter filter = new HexPixelate();

            filter.setArg("source", source);

            filter.setArg("color1", Integer.valueOf(color1));

            filter.setArg("thickness", thickness);
            filter.setArg("brightness", brightness);
            filter.setArg("saturation", 1.0f);
            filter.setArg("lowres_color_bleed", lowResColorBleed);

            filter.setArg("view_x", 0.0f);
            filter.setArg("view_y", 0.0f);
            filter.setArg("view_angle", 0.0f);
            filter.setArg("view_scale", 1.0f);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_angle", 0.0f);
            // modelScale is the only transform value taken from the caller.
            filter.setArg("model_scale", modelScale);
            filter.setArg("tex_x", 0.0f);
            filter.setArg("tex_y", 0.0f);
            filter.setArg("tex_angle", 0.0f);
            filter.setArg("tex_scale", 1.0f);

            filter.initLocusFields();
            return filter;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    public HexPixelate() {
    }

    public static final Filter create(Filter source, float modelScale, float thickness, float lowResColorBleed, int color1, float brightness) {
        return Companion.create(source, modelScale, thickness, lowResColorBleed, color1, brightness);
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program,
                                HashMap<String, Value> args,
                                float canvasWidth,
                                float canvasHeight,
                                EvalContext evalContext) {
        // Each default applies only when its key is absent. create always sets all four keys, so
        // these defaults matter only for filters built another way, such as through the bare
        // constructor.
        float thickness = Filter.getFloat("thickness", args, 1.0f);
        float brightness = Filter.getFloat("brightness", args, 0.0f);
        float saturation = Filter.getFloat("saturation", args, 1.0f);
        float lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0.0f);

        int color1 = Filter.getInt("color1", args, 0xff000000);

        program.add("u_Thickness", 21, thickness);
        program.add("u_Brightness", 21, brightness);
        program.add("u_Saturation", 21, saturation);
        // The low-res color bleed travels to the shader as u_Pixelate.
        program.add("u_Pixelate", 21, lowResColorBleed);

        // The int color is converted by colorToFloat4 and uploaded with code 24, unlike the scalar
        // uniforms above, which use 21.
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
    }

    @Override
    public Filter copy() {
        // copyChildren fills the new instance, and create's starting values are not reapplied.
        HexPixelate filter = new HexPixelate();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "art_hex_pixelate";
    }

    @Override
    public String getName() {
        return "art_hex_pixelate";
    }

    private static final String TAG = HexPixelate.class.toString();
}
