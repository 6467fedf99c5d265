/*
 * Registers a GPU grain filter that runs the shader program file texture_perlin_grain over a
 * source filter. The companion's create stores the source, the intensity, a model scale, zero
 * position and angle, and an integer count. completeProgram turns the intensity into a squared,
 * scaled strength and passes it together with the count as uniforms. One program id, drawn when
 * the class loads, is shared by every instance.
 */
package com.bravotec.paplib.filter.texture;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PerlinGrainGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final PerlinGrainGL.Companion Companion = new PerlinGrainGL.Companion();
    /**
     * getProgramUid returns this id for every argument map, so all instances map to one program.
     */
    private static long uid;
    private static final String TAG;

    @Override
    public Filter copy() {
        PerlinGrainGL item = new PerlinGrainGL();
        this.copyChildren(item);
        return item;
    }

    @Override
    public String getName() {
        return "perlin_grain_gl";
    }

    @Override
    public String getProgramFileName() {
        return "texture_perlin_grain";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext) {
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        // When no count is stored, 3 is used.
        int count = Filter.getInt("count", args, 3);
        // Squaring scales the strength down sharply: intensity 10 gives 10·10·0.01 = 1.0, and 5
        // gives 0.25. It also drops the sign, so -10 gives the same 1.0 as 10.
        program.addUniformValue("u_Intensity", 21, intensity * intensity * 0.01F);
        program.addUniformValue("u_Count", 10, count);
    }

    public static final Filter create(Filter source, float intensity, float modelScale, int count) {
        return Companion.create(source, intensity, modelScale, count);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    static {
        uid = GlResources.nextId();
        String t = PerlinGrainGL.class.toString();
        TAG = t;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Position and angle are fixed at zero, so only scale and count vary the placement and
         * pattern.
         */
        public final Filter create(Filter source, float intensity, float modelScale, int count) {
            PerlinGrainGL comp = new PerlinGrainGL();
            comp.setArg("source", source);
            comp.setArg("intensity", intensity);
            comp.setArg("model_x", 0.0F);
            comp.setArg("model_y", 0.0F);
            comp.setArg("model_scale", modelScale);
            comp.setArg("model_angle", 0.0F);
            comp.setArg("count", count);
            return comp;
        }

        public final String getTAG() {
            return PerlinGrainGL.TAG;
        }

        public final long getUid$paplib_release() {
            return PerlinGrainGL.uid;
        }

        /**
         * The id is a static field, so a new value applies to every instance through
         * getProgramUid.
         */
        public final void setUid$paplib_release(long value) {
            PerlinGrainGL.uid = value;
        }
    }
}
