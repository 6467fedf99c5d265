/*
 * Feeds the "glitch_blob" GL program, loaded from a file of the same name, with a long list of
 * uniforms read from the filter args. Most args are read once with a default and sent straight on.
 * The exceptions are mode, which is evaluated through EvalArgs with the context, and offset_x,
 * offset_y and scale, which are folded into one 4x4 pattern transform. The model transform is not
 * inverted and the texture is not mirrored. Companion.create, also reached through the static
 * create, sets every arg that completeProgram reads except lowres_color_bleed, plus view fields,
 * then calls initLocusFields.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Blob glitch filter run as a GL program; mode, count, colours and a transform of the
 * generated pattern are passed as uniforms.
 */
public final class Blob extends ImageGeomTransformGL
{
    @NotNull
    private final static String TAG = Blob.class.toString();

    @Override
    public void completeProgram(@NotNull UniformProgram uniformProgram,
                                @NotNull HashMap<String, Value> args,
                                float width,
                                float height,
                @NotNull EvalContext evalContext) {

        // uniform type codes: 10 int, 21 float, 24 colour as float4, 33 4x4 matrix
        float invert = EvalArgs.evalFloat(evalContext, "evalContext", "mode", args, 0f);
        // The value evaluated from "mode" through the EvalContext, held in a variable named
        // invert, is what u_Mode receives.
        uniformProgram.addUniformValue("u_Mode", 21, invert);

        float mode2 = getFloat("mode2", args, 0f);
        uniformProgram.addUniformValue("u_Mode2", 21, mode2);

        // Count is the one integer uniform here; everything else is a float or a colour.
        int count = getInt("count", args, 1);
        uniformProgram.addUniformValue("u_Count", 10, count);

        float intensity = getFloat("intensity", args, 0f);
        uniformProgram.addUniformValue("u_Intensity", 21, intensity);

        float shadows = getFloat("shadows", args, 0f);
        uniformProgram.addUniformValue("u_Shadows", 21, shadows);

        float distortion = getFloat("distortion", args, 0f);
        uniformProgram.addUniformValue("u_Distortion", 21, distortion);

        float lowResColorBleed = getFloat("lowres_color_bleed", args, 0f);
        // The arg "lowres_color_bleed" drives u_Pixelation, so renaming either side means matching
        // both. create never sets this arg, so such filters get 0.
        uniformProgram.addUniformValue("u_Pixelation", 21, lowResColorBleed);

        float regularity = getFloat("regularity", args, 0f);
        uniformProgram.addUniformValue("u_Regularity", 21, regularity);

        // The key is upper-case "POWER", matching what create writes; create stores 1.
        float power = getFloat("POWER", args, 0f);
        uniformProgram.addUniformValue("u_Power", 21, power);

        float seed = getFloat("random_seed", args, 0f);
        uniformProgram.addUniformValue("u_Seed", 21, seed);

        float balance = getFloat("balance", args, 0f);
        uniformProgram.addUniformValue("u_Balance", 21, balance);

        // The defaults run white to black, the reverse of VoronoiNoiseGL's black-to-white
        // defaults.
        int color1 = getInt("color1", args, -1); // white
        int color2 = getInt("color2", args, -16777216); // black
        uniformProgram.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        uniformProgram.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));

        // offset and scale transform of the glitch pattern
        float offsetX = getFloat("offset_x", args, 0f);
        float offsetY = getFloat("offset_y", args, 0f);
        float scale = getFloat("scale", args, 1f);
        // The angle is fixed at 0, so only the offset and scale of the pattern can be adjusted,
        // and the matrix is sent as its flat array. With create's values, offset 0,0 and scale 1
        // are passed in.
        uniformProgram.addUniformValue("u_GlitchTransform", 33, ImageTransformGL.Companion.getTransform(offsetX, offsetY, scale, 0f).getArray());
    }

    @NotNull
    @Override
    public Filter copy() {
        Filter newFilter = new Blob();
        copyChildren(newFilter);
        return newFilter;
    }

    @NotNull
    @Override
    public String getName() {
        return "glitch_blob";
    }

    @NotNull
    @Override
    public String getProgramFileName() {
        return getName();
    }

    @Override
    public boolean isIntensityBlendable() { return true; }

    static private long uid = GlResources.nextId();

    @Override
    public long getProgramUid(@NotNull HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter source, float x, float y, float scale, int count, float mode, float balance) {
        return Companion.create(source, x, y, scale, count, mode, balance);
    }

    @Override
    public boolean doInverseModelTransform()  {
        // Returns false, whereas BWSatSeparateGL and BlockCorrupt return true.
        return false;
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    public final static Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final Filter create(
                Filter source,
                float x,
                float y,
                float scale,
                int count,
                float mode,
                float balance) {
            Filter newFilter = new Blob();
            newFilter.setArg("source", source);
            // Intensity is always stored as 50 here. Only balance, mode, count and the model
            // position and scale come from the caller.
            newFilter.setArg("intensity", 50f);
            newFilter.setArg("balance", balance);
            newFilter.setArg("shadows", 0f);
            newFilter.setArg("model_x", x);
            newFilter.setArg("model_y", y);
            newFilter.setArg("model_scale", scale);
            newFilter.setArg("model_angle", 0f);
            // The view transform gets fixed neutral values (offset 0, scale 1, angle 0), kept
            // apart from the model transform that takes the caller's x, y and scale.
            newFilter.setArg("view_x", 0f);
            newFilter.setArg("view_y", 0f);
            newFilter.setArg("view_scale", 1f );
            newFilter.setArg("view_angle", 0f);
            newFilter.setArg("mode", mode);
            newFilter.setArg("mode2", 0f);
            newFilter.setArg("random_seed", 0f);
            newFilter.setArg("count", count);
            newFilter.setArg("POWER", 1f);
            newFilter.setArg("distortion", 0f);
            newFilter.setArg("regularity", 100f);
            newFilter.setArg("offset_x", 0f);
            newFilter.setArg("offset_y", 0f);
            newFilter.setArg("scale", 1f);
            newFilter.setArg("color1", -1); // white
            newFilter.setArg("color2", -16777216); // black
            newFilter.initLocusFields();
            return newFilter;
        }

        public final long getUid$paplib_release() { return Blob.uid; }
        /**
         * Changes the program id returned by getProgramUid for every Blob instance.
         */
        public final void setUid$paplib_release(long uid) { Blob.uid = uid; }

        @NotNull
        public final String getTAG() { return Blob.TAG; }
    }
}
