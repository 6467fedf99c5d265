/*
 * Sets up a GPU filter that runs the "glitch_pan_dichotomic" shader program over a source filter.
 * completeProgram sends count, mode, seed, regularity, colour, a squared thickness and intensity.
 * It then builds a separate pan transform from the x, y and scale arguments. create stores
 * identity pan values, count 1 and mode 0 with the caller's intensity, thickness, regularity and
 * model scale. As with the other glitch filters, one static id serves every instance.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import java.util.HashMap;

public final class PanDichotomic extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    /**
     * One id for the whole class; getProgramUid returns it without reading args.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = PanDichotomic.class.toString();

    @Override
    public String getName() {
        return "glitch_pan_dichotomic";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        PanDichotomic sort = new PanDichotomic();
        copyChildren(sort);
        return sort;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_pan_dichotomic";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(
        UniformProgram program, HashMap<String, Value> args, float width, float height,
        EvalContext evalContext
    ) {
        // uniform type codes: 10 int, 21 float, 24 vec4, 33 mat3
        program.addUniformValue("u_Count", 10, EvalArgs.evalInt(evalContext, "evalContext", "count", args, 1));
        // Mode is sent as an int; create stores 0.
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0f));
        // Regularity falls back to 100 when absent, and create stores the caller's value.
        program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 100f));

        int color = Filter.getInt("color1", args, Color.BLACK);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color));

        float v = Filter.getFloat("thickness", args, 0f);
        // Squaring and scaling by 0.01 gives 10 → 1.0 and 5 → 0.25; the sign is lost, so -10 also
        // gives 1.0.
        program.addUniformValue("u_Thickness", 21, v * v * 0.01f);

        // Intensity is read directly, not evaluated, and falls back to the inherited
        // getDefaultIntensity() value.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));


        // x, y and scale form the pan matrix with zero rotation, kept apart from the model_*
        // arguments.
        float x = Filter.getFloat("x", args, 0f);
        float y = Filter.getFloat("y", args, 0f);
        float scale = Filter.getFloat("scale", args, 1f);
        program.addUniformValue("u_panTransform", 33, ImageTransformGL.Companion.getTransform(x, y, scale, 0f).getArray());
    }

    public static final Filter create(Filter filter, float intensity, float modelScale, float thickness, float regularity) {
        return Companion.create(filter, intensity, modelScale, thickness, regularity);
    }

    public static final class Companion {

        private Companion() {}

        public final Filter create(
            Filter filter, float intensity, float modelScale, float thickness, float regularity
        ) {
            // The model position is at the origin with no rotation, and the caller chooses the
            // model scale.
            Filter filter2 = new PanDichotomic();
            filter2.setArg("source", filter);
            filter2.setArg("model_x", 0f);
            filter2.setArg("model_y", 0f);
            filter2.setArg("model_angle", 0f);
            filter2.setArg("model_scale", modelScale);

            // These pan values make the identity transform: no offset, scale 1.
            filter2.setArg("x", 0f);
            filter2.setArg("y", 0f);
            filter2.setArg("scale", 1f);



            // A single count, mode 0 and seed 0 are the starting values; the colour defaults to
            // black.
            filter2.setArg("count", 1);
            filter2.setArg("mode", 0);
            filter2.setArg("random_seed", 0f);
            filter2.setArg("regularity", regularity);
            filter2.setArg("thickness", thickness);
            filter2.setArg("intensity", intensity);

            filter2.setArg("color1", Color.BLACK);
            // Called after all arguments, including the colour, have been stored.
            filter2.initLocusFields();
            return filter2;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }
    }
}
