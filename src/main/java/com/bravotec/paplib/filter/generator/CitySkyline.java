/*
 * Generates a city skyline on the GPU from four colors and a handful of shape settings.
 * Companion.create stores default colors, view and model geometry, and shape arguments.
 * completeProgram reads them back and rescales height and blur. It also derives two extra
 * uniforms, lights and columns, from the random seed alone, and uploads everything to the
 * generator_city_skyline program. Every instance shares the class-wide uid.
 */
package com.bravotec.paplib.filter.generator;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class CitySkyline extends ImageGeomTransformGL {

    public static final int $stable = 0;

    @Override
    public String getName() {
        return "generator_city_skyline";
    }

    @Override
    public boolean requiresSourceBitmap() {
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "generator_city_skyline";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> params) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        int color1 = Filter.getInt("color1", args, 0xff000000);
        int color2 = Filter.getInt("color2", args, 0xffffffff);
        int color3 = Filter.getInt("color3", args, 0xff000000);
        int color4 = Filter.getInt("color4", args, 0xffffffff);
        // Height is a percentage turned into a fraction, kept as a double: 50 becomes 0.5.
        double height_ = Filter.getFloat("height", args, 50.f) * 0.01;
        int count = Filter.getInt("count", args, 4);
        float seed = Filter.getFloat("random_seed", args, 0.f);
        float reflectivity = Filter.getFloat("reflectivity", args, 0.f);
        float blur = Filter.getFloat("blur", args, 0.f);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(color3));
        program.addUniformValue("u_Color4", 24, ImageTransformGLKt.colorToFloat4(color4));
        program.addUniformValue("u_Height", 21, height_);
        program.addUniformValue("u_Count", 21, count);
        program.addUniformValue("u_Seed", 21, seed);
        program.addUniformValue("u_Reflectivity", 21, reflectivity);
        // Blur is floored at 0.01 before it is scaled by 0.002. So blur 0 still gives 0.00002, and
        // blur 50 gives 0.1.
        program.addUniformValue("u_Blur", 21, Math.max(0.01f, blur) * 0.002f);

        // The lights value depends only on the seed. The sine term lies in [−0.2, 1.0] and is
        // clamped at 0. Seed 12 gives 0.4, and seed 0 gives about 0.666.
        float lights = Math.max(0.f, (float) (0.6 * Math.sin((seed - 12.0) * 0.3) + 0.4));
        // Squaring comes after the clamp, because squaring a negative value would otherwise turn
        // it positive. Seed 12 ends at 0.16 and seed 0 at about 0.443.
        lights *= lights;
        program.addUniformValue("u_Lights", 21, lights);

        // This follows the same pattern with a faster sine and a range of [−0.6, 1.0]. Seed 0
        // gives about −0.484, which is clamped to 0, so columns ends at 0. Seed 12 gives 0.2,
        // which squares to 0.04.
        float columns = Math.max(0.f, (float) (0.8 * Math.sin((seed - 12.0) * 0.7) + 0.2));
        columns *= columns;
        program.addUniformValue("u_Columns", 21, columns);
    }

    @Override
    public Filter copy() {
        CitySkyline result = new CitySkyline();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        public final Filter create(int count, float modelScale) {
            Filter result = new CitySkyline();

            // color2 and color3 start out with identical values.
            result.setArg("color1", Color.argb(0xff, 0xff, 0x80, 0x32));
            result.setArg("color2", Color.argb(0xff, 0x0a, 0x19, 0x20));
            result.setArg("color3", Color.argb(0xff, 0x0a, 0x19, 0x20));
            result.setArg("color4", Color.argb(0xff, 0x80, 0xaa, 0xdc));

            // Unlike the other generators here, create also sets view_* arguments, with a scale of
            // 0.5 and an angle of π, and model_y starts at 1 instead of 0.
            result.setArg("view_x", 0.f);
            result.setArg("view_y", 0.f);
            result.setArg("view_scale", 0.5f);
            result.setArg("view_angle", (float) Math.PI);

            result.setArg("model_x", 0.f);
            result.setArg("model_y", 1.f);
            result.setArg("model_scale", modelScale);
            result.setArg("model_angle", 0.f);
            result.setArg("aspect_ratio", 1.f);

            result.setArg("height", 50.f);
            result.setArg("random_seed", 0.f);
            result.setArg("blur", 0.f);
            result.setArg("reflectivity", 30.f);
            // The count is stored as given. completeProgram reads it through getInt with a
            // fallback of 4.
            result.setArg("count", count);
            return result;
        }

        public final String getTAG() {
            return CitySkyline.TAG;
        }

        public final long getUid$paplib_release() {
            return CitySkyline.uid;
        }

        public final void setUid$paplib_release(long value) {
            CitySkyline.uid = value;
        }
    }

    public static final Companion Companion = new Companion();
    private static final String TAG = CitySkyline.class.toString();
    /**
     * Obtained once from GlResources.nextId and shared by every CitySkyline.
     */
    private static long uid = GlResources.nextId();
}
