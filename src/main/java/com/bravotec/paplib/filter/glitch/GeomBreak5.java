/*
 * Builds a glitch filter that runs the glitch_broken_geom5 program over the ImageGeomTransformGL
 * transform and adds a float mode control. The static create forwards to Companion.create, which
 * fills a new instance's argument map with the source, a centred model, the caller's scale and
 * mode, a fixed count of 1 and an identity view, then calls initLocusFields. completeProgram turns
 * the stored mode and count into the u_Mode and u_Count uniforms. getProgramUid returns one static
 * uid shared by all instances, whatever their arguments.
 */
package com.bravotec.paplib.filter.glitch;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class GeomBreak5 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final GeomBreak5.Companion Companion = new GeomBreak5.Companion();
    /**
     * Shared by every GeomBreak5; setUid$paplib_release changes it for all instances, because
     * getProgramUid returns it without looking at args.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    public GeomBreak5() {
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float modelAngle, float intensity, EvalContext evalContext) {
        // mode is read as a float, with 10 passed for a map that has no mode. create always stores
        // the caller's mode, so the 10 only matters for maps built some other way.
        program.add("u_Mode", 21, Filter.getFloat("mode", args, 10.0F));
        program.add("u_Count", 10, Filter.getInt("count", args, 1));
    }

    @Override
    public String getName() {
        return "glitch_broken_geom5";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_broken_geom5";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        GeomBreak5 newOne = new GeomBreak5();
        this.copyChildren(newOne);
        return newOne;
    }

    public static final Filter create(Filter source, float modelScale, float mode) {
        return Companion.create(source, modelScale, mode);
    }

    static {
        // Class.toString yields "class com.bravotec.paplib.filter.glitch.GeomBreak5".
        String name = GeomBreak5.class.toString();
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GeomBreak5.TAG;
        }

        public final long getUid$paplib_release() {
            return GeomBreak5.uid;
        }

        public final void setUid$paplib_release(long uid) {
            GeomBreak5.uid = uid;
        }

        public final Filter create(Filter source, float modelScale, float mode) {
            Filter filter = new GeomBreak5();
            filter.setArg("source", source);
            // Unlike GeomBreak4, position is not a parameter: the model sits at 0.5, 0.5 and count
            // is fixed at 1. This leaves scale and mode as the only caller inputs.
            filter.setArg("model_x", Float.valueOf(0.5F));
            filter.setArg("model_y", Float.valueOf(0.5F));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("model_angle", Float.valueOf(0.0F));
            filter.setArg("view_x", Float.valueOf(0.0F));
            filter.setArg("view_y", Float.valueOf(0.0F));
            filter.setArg("view_scale", Float.valueOf(1.0F));
            filter.setArg("view_angle", Float.valueOf(0.0F));
            filter.setArg("count", Integer.valueOf(1));
            filter.setArg("mode", Float.valueOf(mode));
            // Runs only after every argument above, mode included, has been set.
            filter.initLocusFields();
            return filter;
        }
    }
}
