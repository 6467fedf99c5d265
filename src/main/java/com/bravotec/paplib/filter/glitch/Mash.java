/*
 * Sets up a GPU filter that runs the "glitch_mash" shader program over a source filter. create
 * fills in default model, view and offset arguments, then initialises the locus fields.
 * completeProgram reads only intensity, balance and the offset and scale arguments from args.
 * Every other uniform it sends is a constant, so most shader controls stay fixed for this filter.
 * The class shares one static program id across all instances.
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

import java.util.HashMap;

public final class Mash extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    /**
     * Shared by all Mash instances and returned by getProgramUid without looking at args.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = Mash.class.toString();

    @Override
    public String getName() {
        return "mash";
    }

    @Override
    public Filter copy() {
        // A new Mash goes through copyChildren before it is returned.
        Mash mash = new Mash();
        copyChildren(mash);
        return mash;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_mash";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean doInverseModelTransform() {
        return false;
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public void completeProgram(
        UniformProgram program, HashMap<String, Value> args, float width, float height,
        EvalContext evalContext
    ) {
        // uniform type codes: 10 int, 21 float, 24 vec4, 33 mat3
        program.addUniformValue("u_Mode", 21, 21f);
        program.addUniformValue("u_Mode2", 21, 10f);

        program.addUniformValue("u_Count", 10, 400);

        // Maps intensity from 0–100 onto 0–2 for u_Power; the default 60 gives 60 / 100 * 2 = 1.2,
        // and 100 gives 2.0.
        float v = Filter.getFloat("intensity", args, 60f) / 100f * 2f;
        program.addUniformValue("u_Power", 21, v);
        program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0f));

        // u_Intensity is pinned to 0, so the strength of the effect comes only through u_Power.
        program.addUniformValue("u_Intensity", 21, 0f);
        program.addUniformValue("u_Shadows", 21, 0f);

        program.addUniformValue("u_Distortion", 21, 0f);
        program.addUniformValue("u_Pixelation", 21, 0f);

        program.addUniformValue("u_Regularity", 21, 100f);
        program.addUniformValue("u_Seed", 21, 0f);

        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Color.WHITE));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Color.BLACK));

        // offset_x, offset_y and scale form a separate transform with zero rotation for
        // u_GlitchTransform; they are distinct from the model_* and view_* arguments that create
        // sets.
        float x = Filter.getFloat("offset_x", args, 0f);
        float y = Filter.getFloat("offset_y", args, 0f);
        float scale = Filter.getFloat("scale", args, 1f);
        program.addUniformValue(
            "u_GlitchTransform", 33,
            ImageTransformGL.Companion.getTransform(x, y, scale, 0f).getArray()
        );
    }

    public static final Filter create(Filter filter, float modelX, float modelY, float modelScale) {
        return Companion.create(filter, modelX, modelY, modelScale);
    }

    public static final class Companion {

        private Companion() {}

        public final Filter create(
            Filter filter, float modelX, float modelY,
            float modelScale
        ) {
            // Stores the source, intensity 60, balance 0, the caller's model position and scale,
            // and identity view and offset values.
            Filter filter2 = new Mash();
            filter2.setArg("source", filter);
            filter2.setArg("intensity", 60f);
            filter2.setArg("balance", 0f);

            filter2.setArg("model_x", modelX);
            filter2.setArg("model_y", modelY);
            filter2.setArg("model_scale", modelScale);
            filter2.setArg("model_angle", 0f);
            filter2.setArg("view_x", 0f);
            filter2.setArg("view_y", 0f);
            filter2.setArg("view_scale", 1f);
            filter2.setArg("view_angle", 0f);
            filter2.setArg("offset_x", 0f);
            filter2.setArg("offset_y", 0f);
            filter2.setArg("scale", 1f);
            // Called only after every argument has been stored.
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
            // Changing this changes the program id of every Mash instance.
            uid = l;
        }
    }
}
