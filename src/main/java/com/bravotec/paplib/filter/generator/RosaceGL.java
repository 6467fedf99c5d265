/*
 * Configures a GPU rosace generator tied to the generator_rosaces program file name.
 * completeProgram turns the argument map into uniforms for count, two colors, regularity,
 * distribution, seed and perspective, adjusting count, balance and perspective on the way.
 * Companion.create supplies a starting argument set with the caller's colors and scale, count 10
 * and every other rosace control at 0. All instances share one class-wide program uid, which the
 * Companion can replace.
 */
package com.bravotec.paplib.filter.generator;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class RosaceGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    /**
     * Class-wide program id from GlResources, returned by getProgramUid for any args.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = RosaceGL.class.toString();

    @Override
    public boolean requiresSourceBitmap() { return false; }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() { return true; }

    @Override
    public void completeProgram(
        UniformProgram program,
        HashMap<String, Value> args,
        float mWidth,
        float mHeight,
        EvalContext evalContext
    ) {
        int color1 = getInt("color1", args, (int) 0xFF000000);
        int color2 = getInt("color2", args, (int) 0xFFFFFFFF);
        // The shader receives count minus one, so the default of 1 becomes 0 and a count of 10
        // reaches u_Count as 9.
        int count = getInt("count", args, 1);
        count -= 1;
        float regularity = getFloat("regularity", args, 0.0f);
        float balance = getFloat("balance", args, 0.0f);

        // Shift balance from -100..100 to 0..100
        float u_Distribution = (balance + 100.0f) / (float) 2;

        // Uniform type codes: 10 for int, 24 for four floats, 21 for a single float
        program.addUniformValue("u_Count", 10, count);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        program.addUniformValue("u_Regularity", 21, regularity);
        program.addUniformValue("u_Distribution", 21, u_Distribution);
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, 0.0f));

        // The perspective angle is passed to the shader as tan(PI / 2 - angle).
        float u_Perspective = getFloat("perspective", args, 0.0f);
        // Math.tan works in radians, so perspective is read as an angle in radians. The default 0
        // gives tan(PI/2), a very large value, and larger angles shrink it; PI/4 gives about 1.
        program.addUniformValue("u_Perspective", 21, (float) Math.tan(Math.PI / 2 - u_Perspective));
    }

    @Override
    public String getProgramFileName() {
        return "generator_rosaces";
    }

    @Override
    public String getName() {
        return "generator_rosaces";
    }

    @Override
    public Filter copy() {
        RosaceGL retval = new RosaceGL();
        copyChildren(retval);
        return retval;
    }

    public static final class Companion {
        private Companion() {}

        public final long getUid$paplib_release() {
            return RosaceGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            RosaceGL.uid = value;
        }

        public final Filter create(
            int color1,
            int color2,
            float scale
        ) {
            // Only the colors and scale come from the caller. Model position, angle and aspect
            // ratio are fixed, and every rosace control except count starts at 0.
            Filter filter = new RosaceGL();
            filter.setArg("color1", Integer.valueOf(color1));
            filter.setArg("color2", Integer.valueOf(color2));
            filter.setArg("model_x", Float.valueOf(0));
            filter.setArg("model_y", Float.valueOf(0));
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", Float.valueOf(0));
            filter.setArg("aspect_ratio", Float.valueOf(1));
            filter.setArg("count", Float.valueOf(10));
            filter.setArg("regularity", Float.valueOf(0));
            filter.setArg("balance", Float.valueOf(0));
            filter.setArg("random_seed", Float.valueOf(0));
            filter.setArg("perspective", Float.valueOf(0));
            return filter;
        }

        public final String getTAG() {
            return RosaceGL.TAG;
        }
    }
}
