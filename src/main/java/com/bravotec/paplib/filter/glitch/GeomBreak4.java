/*
 * Builds a glitch filter that runs the glitch_broken_geom4 program on top of the geometric
 * transform that ImageGeomTransformGL handles. Callers use the static create, which forwards to
 * Companion.create. That method makes a fresh instance and stores the source filter, model
 * position and scale, a fixed identity view and a count in the argument map. completeProgram later
 * reads count back from that map and hands it to the program as u_Count. Every instance reports
 * one static uid from getProgramUid, and the Companion can replace that uid.
 */
package com.bravotec.paplib.filter.glitch;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class GeomBreak4 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final GeomBreak4.Companion Companion = new GeomBreak4.Companion();
    /**
     * Assigned once when the class loads. getProgramUid ignores its args, so every GeomBreak4
     * reports this value until setUid$paplib_release replaces it for all of them at once.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    public GeomBreak4() {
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
        // Companion.create always stores count, so a filter built there yields the caller's value
        // here; 1 is passed for a map that lacks the key.
        program.add("u_Count", 10, Filter.getInt("count", args, 1));
    }

    @Override
    public String getName() {
        return "glitch_broken_geom4";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_broken_geom4";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        GeomBreak4 newOne = new GeomBreak4();
        // The fresh instance goes through copyChildren before it is returned; no argument is set
        // on it directly here.
        this.copyChildren(newOne);
        return newOne;
    }

    public static final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
        return Companion.create(source, modelX, modelY, modelScale, count);
    }

    static {
        // Class.toString prefixes "class ", giving "class
        // com.bravotec.paplib.filter.glitch.GeomBreak4".
        String name = GeomBreak4.class.toString();
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GeomBreak4.TAG;
        }

        public final long getUid$paplib_release() {
            return GeomBreak4.uid;
        }

        public final void setUid$paplib_release(long uid) {
            GeomBreak4.uid = uid;
        }

        public final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
            Filter filter = new GeomBreak4();
            filter.setArg("source", source);
            filter.setArg("model_x", Float.valueOf(modelX));
            filter.setArg("model_y", Float.valueOf(modelY));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            // The model angle and the whole view are pinned: view offset 0, 0, scale 1 and angle
            // 0. Only the model position, model scale and count come from the caller.
            filter.setArg("model_angle", Float.valueOf(0.0F));
            filter.setArg("view_x", Float.valueOf(0.0F));
            filter.setArg("view_y", Float.valueOf(0.0F));
            filter.setArg("view_scale", Float.valueOf(1.0F));
            filter.setArg("view_angle", Float.valueOf(0.0F));
            filter.setArg("count", Integer.valueOf(count));
            return filter;
        }
    }
}
