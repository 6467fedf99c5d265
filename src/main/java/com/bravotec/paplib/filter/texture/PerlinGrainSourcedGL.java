/*
 * Registers a GPU grain filter that runs the shader program file texture_perlin_grain_sourced over
 * a primary source. It can also sample a second image. The companion's create stores both sources,
 * the intensity, a model scale, zero position and angle, and a count. completeProgram sends a
 * signed, squared intensity and the count. When the second source resolves to a bitmap, it also
 * binds that bitmap as a texture, together with a fit transform and its pixel size. One program
 * id, drawn when the class loads, is shared by every instance.
 */
package com.bravotec.paplib.filter.texture;

import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PerlinGrainSourcedGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final PerlinGrainSourcedGL.Companion Companion = new PerlinGrainSourcedGL.Companion();
    /**
     * getProgramUid returns this id for every argument map, so all instances share one program.
     */
    private static long uid;
    private static final String TAG;

    @Override
    public Filter copy() {
        PerlinGrainSourcedGL item = new PerlinGrainSourcedGL();
        this.copyChildren(item);
        return item;
    }

    @Override
    public String getName() {
        return "perlin_grain_sourced_gl";
    }

    @Override
    public String getProgramFileName() {
        return "texture_perlin_grain_sourced";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext) throws PropagateException {
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        int count = Filter.getInt("count", args, 3);
        // signum keeps the direction that squaring would lose. Intensity -10 gives -1·100·0.01 =
        // -1.0, 10 gives 1.0, and 0 gives 0.
        program.addUniformValue("u_Intensity", 21, Math.signum(intensity) * intensity * intensity * 0.01F);
        program.addUniformValue("u_Count", 10, count);
        // When source2 is absent this is null, and only intensity and count reach the program.
        Bitmap src = Filter.getBitmap("source2", args, null);
        if (src != null) {
            // These are width divided by height. A 400×200 second image gives 2.0, and a 100×100
            // output gives 1.0. Float division by a zero height yields infinity or NaN rather than
            // throwing.
            float aspect1 = (float)src.getWidth() / (float)src.getHeight();
            float aspect2 = outputWidth / outputHeight;
            // The fit transform is built from the two aspect ratios, and its array becomes the
            // matrix uniform for the second texture.
            float[] matrix = ImageTransformGL.Companion.getFitTransform(aspect1, aspect2, 0.0F, 0.0F, 1.0F, 0.0F).getArray();
            program.addUniform(103, 1, src, "u_Tex1");
            program.addUniformValue("u_Tex1Transform", 33, matrix);
            // The second image's size in pixels goes in as a float pair, width then height.
            program.addUniformValue("u_Tex1Dim", 22, new float[]{(float)src.getWidth(), (float)src.getHeight()});
        }

    }

    public static final Filter create(Filter source1, Filter source2, float intensity, float modelScale, int count) {
        return Companion.create(source1, source2, intensity, modelScale, count);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    static {
        uid = GlResources.nextId();
        String t = PerlinGrainSourcedGL.class.toString();
        TAG = t;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * source2 is stored under the key that completeProgram reads back as a bitmap. source1
         * goes under the plain source key.
         */
        public final Filter create(Filter source1, Filter source2, float intensity, float modelScale, int count) {
            PerlinGrainSourcedGL comp = new PerlinGrainSourcedGL();
            comp.setArg("source", source1);
            comp.setArg("source2", source2);
            comp.setArg("intensity", intensity);
            comp.setArg("model_x", 0.0F);
            comp.setArg("model_y", 0.0F);
            comp.setArg("model_scale", modelScale);
            comp.setArg("model_angle", 0.0F);
            comp.setArg("count", count);
            return comp;
        }

        public final String getTAG() {
            return PerlinGrainSourcedGL.TAG;
        }

        public final long getUid$paplib_release() {
            return PerlinGrainSourcedGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            PerlinGrainSourcedGL.uid = value;
        }
    }
}
