/*
 * Drives the "color_solarize" shader program as a per-pixel filter with intensity, dampening,
 * offset and an integer mode. create stores each parameter under its key. completeProgram reads
 * the same keys back when the program is set up and falls back to defaults for any that are
 * missing. A static uid, shared by all instances and replaceable through the companion, identifies
 * the program.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import evaluation.EvalArgs;
import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class SolarizeGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    static {
        String string = SolarizeGL.class.toString();
        TAG = string;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        // Only intensity is read through the evaluation context; the defaults are 100 for
        // intensity, 50 for dampening, 0 for offset and 0 for mode.
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", hashMap, 100.0f));
        uniformProgram.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", hashMap, 50.0f));
        uniformProgram.addUniformValue("u_Offset", 21, Filter.getFloat("offset", hashMap, 0.0f));
        // Mode is the only integer uniform here, so it is passed with a different type code from
        // the float uniforms.
        uniformProgram.addUniformValue("u_Mode", 10, Filter.getInt("mode", hashMap, 0));
    }

    @Override
    public Filter copy() {
        SolarizeGL solarizeGL = new SolarizeGL();
        copyChildren(solarizeGL);
        return solarizeGL;
    }

    @Override
    public String getName() {
        return "solarize_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_solarize";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, float f2, float f3, int i) {
        return Companion.create(filter, f, f2, f3, i);
    }

    public static final class Companion {
        /**
         * Parameters map in order to intensity, dampening, offset and mode; for example,
         * create(src, 80, 50, 0, 1) stores mode 1, and completeProgram passes it through
         * unchanged.
         */
        public final Filter create(Filter filter, float f, float f2, float f3, int i) {
            Filter solarizeGL = new SolarizeGL();
            solarizeGL.setArg("source", filter);
            solarizeGL.setArg("intensity", Float.valueOf(f));
            solarizeGL.setArg("dampening", Float.valueOf(f2));
            solarizeGL.setArg("offset", Float.valueOf(f3));
            solarizeGL.setArg("mode", Integer.valueOf(i));
            return solarizeGL;
        }

        public final String getTAG() {
            return SolarizeGL.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        private Companion() {
        }
    }
}
