/*
 * Builds a per-pixel GL filter that gives the shader three 3x3 model transforms, each made from an
 * x/y offset and a scale with one shared model angle. completeProgram reads the args and builds
 * all three matrices through ImageTransformGL.Companion.getTransform. It then picks what to bind
 * by mode: 1 mirrors the first offset, 2 repeats the first matrix, and any other value binds the
 * three as given. The POWER arg is bound last. Two factory overloads seed every arg, and one of
 * them fixes mode at 0.
 */
package com.bravotec.paplib.filter.glitch;

import android.renderscript.Matrix3f;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class RGBWaveOffsetGL extends ImagePerPixelTransformGL {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    public static final Filter create(Filter source, float angle, float x1, float y1, float s1, float x2, float y2, float s2, float x3, float y3, float s3) {
        return Companion.create(source, angle, x1, y1, s1, x2, y2, s2, x3, y3, s3);
    }

    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float w,
            float h,
            EvalContext evalContext
    ) {
        // Only 1 and 2 are special; 0, 3 or a negative mode all take the branch that binds the
        // three transforms as given.
        int mode = Filter.getInt("mode", args, 0);
        // The same angle feeds every getTransform call, so the three matrices can differ only in
        // offset and scale.
        float angle = Filter.getFloat("model_angle", args, 0.0f);
        float x1 = Filter.getFloat("x1", args, 0.0f);
        float y1 = Filter.getFloat("y1", args, 0.0f);
        float s1 = Filter.getFloat("scale1", args, 1.0f);
        ImageTransformGL.Companion companion = ImageTransformGL.Companion;
        Matrix3f transform1 = companion.getTransform(x1, y1, s1, angle);
        float x2 = Filter.getFloat("x2", args, 0.0f);
        float y2 = Filter.getFloat("y2", args, 0.0f);
        float s2 = Filter.getFloat("scale2", args, 1.0f);
        Matrix3f transform2 = companion.getTransform(x2, y2, s2, angle);
        float x3 = Filter.getFloat("x3", args, 0.0f);
        float y3 = Filter.getFloat("y3", args, 0.0f);
        float s3 = Filter.getFloat("scale3", args, 1.0f);
        Matrix3f transform3 = companion.getTransform(x3, y3, s3, angle);
        if (mode == 1) {
            // Mirror the first offset across the axis given by the model angle
            Matrix3f zeroRot = companion.getTransform(0.0f, 0.0f, 1.0f, angle);
            // The angle goes to Math.cos and Math.sin in radians; negating sin makes (cos, sin)
            // the unit direction of the mirror line.
            double rad = angle;
            float cos = (float) Math.cos(rad);
            float sin = -((float) Math.sin(rad));
            // xx3 is the projection of p = (x1, y1) onto that direction d, and the next two lines
            // form 2*(p·d)*d - p, the reflection of p across the line.
            float xx3 = (x1 * cos) + (y1 * sin);
            // Angle 0 gives cos 1 and sin -0, so (0.1, 0.2) maps to (0.1, -0.2). Angle pi/2 gives
            // cos about 0 and sin -1, so xx3 is -0.2 and (0.1, 0.2) maps to about (-0.1, 0.2).
            float yy3 = (cos * xx3 * 2) - x1;
            float yyy3 = (xx3 * sin * 2) - y1;
            // The mirrored matrix keeps scale s1 and the shared angle; x3, y3 and scale3 are not
            // used in this mode.
            Matrix3f flipRot = companion.getTransform(yy3, yyy3, s1, angle);
            program.addUniformValue("u_ModelTransform1", 33, transform1.getArray());
            program.addUniformValue("u_ModelTransform2", 33, zeroRot.getArray());
            program.addUniformValue("u_ModelTransform3", 33, flipRot.getArray());
        } else if (mode != 2) {
            program.addUniformValue("u_ModelTransform1", 33, transform1.getArray());
            program.addUniformValue("u_ModelTransform2", 33, transform2.getArray());
            program.addUniformValue("u_ModelTransform3", 33, transform3.getArray());
        } else {
            // Mode 2 binds transform1 to all three uniforms, so they all carry the same matrix.
            program.addUniformValue("u_ModelTransform1", 33, transform1.getArray());
            program.addUniformValue("u_ModelTransform2", 33, transform1.getArray());
            program.addUniformValue("u_ModelTransform3", 33, transform1.getArray());
        }
        // The key is the upper-case POWER that create seeds, so a lower-case power arg is not
        // read.
        program.addUniformValue("u_Power", 21, Filter.getFloat("POWER", args, 0.0f));
    }

    public Filter copy() {
        Filter filter = new RGBWaveOffsetGL();
        copyChildren(filter);
        return filter;
    }

    public String getName() {
        return "rgb_wave_offset_gl";
    }

    public String getProgramFileName() {
        // This differs from getName, so the shader file name cannot be derived from the filter
        // name.
        return "glitch_rgb_wave_offset";
    }

    @Override
    public long getProgramUid(
            HashMap<String, Value> args
    ) {
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Same as the overload that takes a mode, with mode fixed at 0, so the three transforms
         * are bound as given unless mode is set later.
         */
        public final Filter create(Filter source, float angle, float x1, float y1, float s1, float x2, float y2, float s2, float x3, float y3, float s3) {
            Filter filter = new RGBWaveOffsetGL();
            filter.setArg("source", source);
            filter.setArg("POWER", 0.0f);
            filter.setArg("mode", 0);
            filter.setArg("model_angle", angle);
            filter.setArg("x1", x1);
            filter.setArg("y1", y1);
            filter.setArg("scale1", s1);
            filter.setArg("x2", x2);
            filter.setArg("y2", y2);
            filter.setArg("scale2", s2);
            filter.setArg("x3", x3);
            filter.setArg("y3", y3);
            filter.setArg("scale3", s3);
            filter.initLocusFields();

            return filter;
        }

        public final long getUid$paplib_release() {
            return RGBWaveOffsetGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            RGBWaveOffsetGL.uid = value;
        }

        public final String getTAG() {
            return RGBWaveOffsetGL.TAG;
        }

        /**
         * POWER always starts at 0, and initLocusFields runs only after every arg has been set.
         */
        public final Filter create(Filter source, int mode, float angle, float x1, float y1, float s1, float x2, float y2, float s2, float x3, float y3, float s3) {
            Filter filter = new RGBWaveOffsetGL();
            filter.setArg("source", source);
            filter.setArg("POWER", 0.0f);
            filter.setArg("mode", mode);
            filter.setArg("model_angle", angle);
            filter.setArg("x1", x1);
            filter.setArg("y1", y1);
            filter.setArg("scale1", s1);
            filter.setArg("x2", x2);
            filter.setArg("y2", y2);
            filter.setArg("scale2", s2);
            filter.setArg("x3", x3);
            filter.setArg("y3", y3);
            filter.setArg("scale3", s3);
            filter.initLocusFields();

            return filter;
        }
    }

    public static final Filter create(Filter source, int mode, float angle, float x1, float y1, float s1, float x2, float y2, float s2, float x3, float y3, float s3) {
        return Companion.create(source, mode, angle, x1, y1, s1, x2, y2, s2, x3, y3, s3);
    }

    static {
        String string = RGBWaveOffsetGL.class.toString();

        TAG = string;
    }
}
