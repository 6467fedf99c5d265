/*
 * Configures the GPU program named glitch_control_room. completeProgram builds a window transform
 * from offset_x, offset_y and scale_x, and uploads both that matrix and its inverse. It also sends
 * regularity, a thickness clamped above zero, a seed and one colour. It binds no second texture.
 * Companion.create stores the source, a small model scale, and defaults matching completeProgram's
 * fallbacks, then calls initLocusFields. Unlike the other glitch filters here,
 * doInverseModelTransform returns false. A static uid shared by all instances is the program id.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Color;
import android.renderscript.Matrix3f;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import render.UidGenerator;
import app.render2.UniformProgram;

public final class ControlRoomGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * DEFAULT_SCALE and DEFAULT_SEAM are read by create. The other defaults appear as matching
     * literals in create and completeProgram, so keep those in step when changing one.
     */
    public static final float DEFAULT_REGULARITY = 0.0f;
    public static final float DEFAULT_SCALE = 0.075f;
    /**
     * As a packed ARGB int, -1 is 0xFFFFFFFF, which is opaque white and equal to Color.WHITE. The
     * colour create stores therefore matches completeProgram's fallback for color1.
     */
    public static final int DEFAULT_SEAM = -1;
    public static final float DEFAULT_SEED = 0.0f;
    public static final float DEFAULT_THICKNESS = 15.0f;
    public static final float DEFAULT_WINDOW_SCALE = 0.75f;

    /**
     * Shared by all instances. The Companion setter overwrites it for every one of them.
     */
    private static long uid = UidGenerator.nextUid();
    private static final String TAG;

    public ControlRoomGL() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext) {
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        float scaleX = Filter.getFloat("scale_x", args, 0.75f);
        ImageTransformGL.Companion companion = ImageTransformGL.Companion;
        // The window transform uses offsetX, offsetY and scaleX. scaleX falls back to 0.75, which
        // is DEFAULT_WINDOW_SCALE.
        Matrix3f transform = companion.getTransform(offsetX, offsetY, scaleX, 0.0f);
        program.addUniformValue("u_WindowTransform", 33, transform.getArray());
        // The inverse is computed here from the same Matrix3f, so both uploaded matrices always
        // describe the same window.
        program.addUniformValue("u_InverseWindowTransform", 33, companion.inverse(transform).getArray());
        program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 0.0f));
        // thickness is kept strictly positive
        program.addUniformValue("u_Thickness", 21, Math.max(Filter.getFloat("thickness", args, 15.0f), 0.001f));
        // The argument key is random_seed, although the uniform is named u_Seed.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.WHITE)));
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        // Returns false, where ColorPick, ColorUnique and Compression1D return true.
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_control_room";
    }

    @Override
    public Filter copy() {
        ControlRoomGL gl = new ControlRoomGL();
        copyChildren(gl);
        return gl;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion {
        public final String getTAG() {
            return ControlRoomGL.TAG;
        }

        public final Filter create(Filter source) {
            Filter instance = new ControlRoomGL();
            instance.setArg("source", source);
            instance.setArg("model_x", Float.valueOf(0.0f));
            instance.setArg("model_y", Float.valueOf(0.0f));
            instance.setArg("model_angle", Float.valueOf(0.0f));
            // The model scale starts at 0.075 while the angle and position stay at 0.
            instance.setArg("model_scale", Float.valueOf(ControlRoomGL.DEFAULT_SCALE));
            instance.setArg("offset_x", Float.valueOf(0.0f));
            instance.setArg("offset_y", Float.valueOf(0.0f));
            // These initial values equal completeProgram's fallbacks, so a filter built here
            // renders the same as one with these keys absent.
            instance.setArg("scale_x", Float.valueOf(0.75f));
            instance.setArg("regularity", Float.valueOf(0.0f));
            instance.setArg("thickness", Float.valueOf(15.0f));
            instance.setArg("random_seed", Float.valueOf(0.0f));
            instance.setArg("color1", Integer.valueOf(ControlRoomGL.DEFAULT_SEAM));
            // Called only after every argument is set.
            instance.initLocusFields();
            return instance;
        }

        public final long getUid$paplib_release() {
            return ControlRoomGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            ControlRoomGL.uid = value;
        }

        private Companion() {
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args and returns the shared class uid.
        return uid;
    }

    @Override
    public String getName() {
        return "glitch_control_room";
    }

    static {
        // TAG is "class " followed by the fully qualified class name.
        String cls = ControlRoomGL.class.toString();
        TAG = cls;
    }
}
