/*
 * Registers a GPU texture filter that runs the shader program file texture_dust over a source
 * filter, using the model placement arguments handled by its base class. Callers build instances
 * through the companion's create, which stores the source, intensity and model values as named
 * arguments. At render time completeProgram reads those arguments back from the args map and hands
 * them to the program as uniforms. One program id, drawn when the class loads, is shared by every
 * instance.
 */
package com.bravotec.paplib.filter.texture;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class DustGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final DustGL.Companion Companion = new DustGL.Companion();
    /**
     * getProgramUid returns this id whatever the arguments, so every dust instance resolves to the
     * same program. It is drawn once in the static block and can be replaced through the companion
     * setter.
     */
    private static long uid;
    private static final String TAG;

    @Override
    public Filter copy() {
        DustGL item = new DustGL();
        // The new instance starts with no arguments and is filled from this one by copyChildren
        // before it is returned.
        this.copyChildren(item);
        return item;
    }

    @Override
    public String getName() {
        return "dust_gl";
    }

    @Override
    public String getProgramFileName() {
        return "texture_dust";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext) {
        // When the args map has no intensity entry, the base class default is used instead of
        // failing.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, this.getDefaultIntensity()));
    }

    public static final Filter create(Filter source, float intensity, float modelScale, int randomSeed) {
        return Companion.create(source, intensity, modelScale, randomSeed);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    static {
        uid = GlResources.nextId();
        String t = DustGL.class.toString();
        TAG = t;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Position and angle start at zero, so modelScale is the only placement value the caller
         * chooses here.
         */
        public final Filter create(Filter source, float intensity, float modelScale, int randomSeed) {
            DustGL dust = new DustGL();
            dust.setArg("source", source);
            dust.setArg("intensity", intensity);
            dust.setArg("model_x", 0.0F);
            dust.setArg("model_y", 0.0F);
            dust.setArg("model_scale", modelScale);
            dust.setArg("model_angle", 0.0F);
            dust.setArg("random_seed", 0.0F);
            return dust;
        }

        public final String getTAG() {
            return DustGL.TAG;
        }

        public final long getUid$paplib_release() {
            return DustGL.uid;
        }

        /**
         * Because getProgramUid reads this static field, a new value changes the program id
         * reported by every instance at once.
         */
        public final void setUid$paplib_release(long value) {
            DustGL.uid = value;
        }
    }
}
