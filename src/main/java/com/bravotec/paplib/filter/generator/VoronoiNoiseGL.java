/*
 * Configures a GL generator that draws Voronoi cell noise from its own parameters, with no input
 * image. completeProgram reads two colours, a cell count, a regularity and a posterize level from
 * the filter args. Missing args fall back to defaults, and each value goes to the program as a
 * uniform. Companion.create fills in the args a fresh filter needs, including a centred, unrotated
 * model transform. One static program id is shared by every instance.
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

import org.jetbrains.annotations.NotNull;

/**
 * Generator drawing Voronoi cell noise between two colours.
 */
public final class VoronoiNoiseGL extends ImageGeomTransformGL
{
    @NotNull
    private final static String TAG = VoronoiNoiseGL.class.toString();
    @Override
    public void completeProgram(@NotNull UniformProgram uniformProgram,
                                @NotNull HashMap<String, Value> filterArgs,
                                float width,
                                float height,
                                @NotNull EvalContext context) {
        int color1 = Filter.getInt("color1", filterArgs, -16777216); // black
        int color2 = Filter.getInt("color2", filterArgs, -1); // white
        int count = Filter.getInt("count", filterArgs, 1);
        // Regularity is stored as a percentage and flipped into variability. The create default of
        // 50 gives 50, a missing arg gives 100 - 0 = 100, and a regularity of 100 gives 0.
        float variability = 100 - Filter.getFloat("regularity", filterArgs, 0f);
        // The key is read as "posterize_cout", the same spelling create writes, so the two must
        // change together.
        float posterize = Filter.getFloat("posterize_cout", filterArgs, 256f);

        // uniform type codes: 10 int, 21 float, 24 colour as float4
        uniformProgram.addUniformValue("u_Count", 10, count);
        uniformProgram.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        uniformProgram.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        uniformProgram.addUniformValue("u_Variability", 21, variability);
        uniformProgram.addUniformValue("u_PosterizeCount", 21, posterize);
    }

    @NotNull
    @Override
    public Filter copy() {
        Filter newFilter = new VoronoiNoiseGL();
        copyChildren(newFilter);
        return newFilter;
    }

    @NotNull
    @Override
    public String getName() {
        return "voronoi_noise_gl";
    }

    @Override
    public boolean requiresSourceBitmap() {
        // No source bitmap is needed, which matches create never setting a "source" arg.
        return false;
    }

    @NotNull
    @Override
    public String getProgramFileName() {
        return "generator_voronoi_noise";
    }

    /**
     * Assigned once when the class loads, so every instance reports the same program id whatever
     * its args.
     */
    static private long uid = GlResources.nextId();

    @Override
    public long getProgramUid(@NotNull HashMap<String, Value> hashMap) {
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() { return true; }


    public final static Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /**
         * The caller's scale becomes model_scale, with the model at 0,0 and angle 0. Regularity is
         * fixed at 50, which completeProgram turns into a variability of 50, and posterize is
         * fixed at 256.
         */
        public final Filter create(int color1, int color2, float scale, int count) {
            Filter newFilter = new VoronoiNoiseGL();

            newFilter.setArg("color1", color1);
            newFilter.setArg("color2", color2);

            newFilter.setArg("model_x", 0f);
            newFilter.setArg("model_y", 0f);
            newFilter.setArg("model_scale", scale );
            newFilter.setArg("model_angle", 0f);

            newFilter.setArg("aspect_ratio", 1f);
            newFilter.setArg("count", count);
            newFilter.setArg("regularity", 50f);
            newFilter.setArg("posterize_cout", 256f);
            return newFilter;
        }

        public final long getUid$paplib_release() { return VoronoiNoiseGL.uid; }
        /**
         * Replaces the id that getProgramUid returns for every VoronoiNoiseGL instance.
         */
        public final void setUid$paplib_release(long uid) { VoronoiNoiseGL.uid = uid; }

        @NotNull
        public final String getTAG() { return VoronoiNoiseGL.TAG; }
    }
}
