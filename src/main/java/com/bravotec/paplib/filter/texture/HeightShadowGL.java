/*
 * Registers a GPU texture filter that runs the shader program file texture_height_shadow over a
 * source filter. The companion's create stores the source, the intensity, a dampening of zero and
 * an x/y offset as named arguments. completeProgram later reads them back and sends them as three
 * uniforms, with the two offsets packed into one direction pair. One program id, drawn when the
 * class loads, is shared by every instance.
 */
package com.bravotec.paplib.filter.texture;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HeightShadowGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final HeightShadowGL.Companion Companion = new HeightShadowGL.Companion();
    /**
     * getProgramUid ignores its arguments and returns this id, so all height shadow filters share
     * one program.
     */
    private static long uid;
    private static final String TAG;

    @Override
    public Filter copy() {
        HeightShadowGL item = new HeightShadowGL();
        this.copyChildren(item);
        return item;
    }

    @Override
    public String getName() {
        return "height_shadow_gl";
    }

    @Override
    public String getProgramFileName() {
        return "texture_height_shadow";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext) {
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
        // An absent dampening entry becomes 0, which is also the value create stores.
        program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 0.0F));
        // The offsets go in x then y. With no entries the direction is {1, 1}; create(src, 0.5, 2,
        // -1) gives {2, -1}.
        program.addUniformValue("u_Direction", 22, new float[]{Filter.getFloat("offset_x", args, 1.0F), Filter.getFloat("offset_y", args, 1.0F)});
    }

    public static final Filter create(Filter source, float intensity, float x, float y) {
        return Companion.create(source, intensity, x, y);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    static {
        uid = GlResources.nextId();
        String t = HeightShadowGL.class.toString();
        TAG = t;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unlike the grain and dust factories, this one sets no model position, scale or angle, so
         * those come from the base class defaults.
         */
        public final Filter create(Filter source, float intensity, float x, float y) {
            HeightShadowGL height = new HeightShadowGL();
            height.setArg("source", source);
            height.setArg("intensity", intensity);
            height.setArg("dampening", 0.0F);
            height.setArg("offset_x", x);
            height.setArg("offset_y", y);
            return height;
        }

        public final String getTAG() {
            return HeightShadowGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HeightShadowGL.uid;
        }

        /**
         * Changing this value changes the program id returned for every instance, since
         * getProgramUid reads the static field.
         */
        public final void setUid$paplib_release(long value) {
            HeightShadowGL.uid = value;
        }
    }
}
