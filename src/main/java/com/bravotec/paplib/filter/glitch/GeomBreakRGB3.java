/*
 * Builds a glitch filter that runs the glitch_broken_geom_rgb3 program over the
 * ImageGeomTransformGL transform, with more controls than its siblings. The static create forwards
 * to Companion.create, which stores the source, the caller's position, scale, count, mode and
 * balance, and fixed intensity, seed, POWER and regularity values. It also sets an identity view,
 * then calls initLocusFields. completeProgram reads those arguments back and sends them as
 * uniforms. Balance is first mapped through a signed power of two. Every instance shares the
 * static uid that getProgramUid returns.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class GeomBreakRGB3 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final GeomBreakRGB3.Companion Companion = new GeomBreakRGB3.Companion();
    /**
     * Taken from GlResources.nextId at class load and returned for every instance and every
     * argument map until setUid$paplib_release replaces it.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG;

    public GeomBreakRGB3() {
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
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelAngle, float intensity, EvalContext evalContext) {
        // Only mode is read through EvalArgs with the evalContext; the other scalars come straight
        // from the map by key, and POWER is looked up in upper case exactly as create stores it.
        program.addUniformValue("u_Mode", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "mode", args, 10.0F));
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 0.0F));
        program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 0.0F));
        program.addUniformValue("u_Power", 21, Filter.getFloat("POWER", args, 0.0F));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0F));
        float balance = Filter.getFloat("balance", args, 0.0F);
        // Math.pow on a negative base with the non-integer exponent 1.2 returns NaN, so the
        // magnitude of balance is raised and its sign is applied separately. A balance of exactly
        // 0 takes sign 1.
        byte sign;
        if (balance >= 0.0F) {
            sign = 1;
        } else {
            sign = -1;
        }

        // Balance maps to a power of two: 2^(sign * 0.1 * |balance|^1.2)
        double val = (double)sign * 0.1;
        // Example: balance 10 gives 10^1.2 ≈ 15.85; times 0.1 that is 1.585, and 2^1.585 ≈ 3.0.
        // Balance -10 gives about 0.333, and balance 0 gives exactly 1. The result is always
        // positive, and balances b and -b give reciprocals.
        program.addUniformValue("u_Balance", 21, (float)Math.pow(2.0, Math.pow((double)Math.abs(balance), 1.2) * val));
    }

    @Override
    public String getName() {
        return "glitch_broken_geom_rgb3";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_broken_geom_rgb3";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        GeomBreakRGB3 newOne = new GeomBreakRGB3();
        this.copyChildren(newOne);
        return newOne;
    }

    public static final Filter create(Filter source, float modelX, float modelY, float modelScale, int count, float mode, float balance) {
        return Companion.create(source, modelX, modelY, modelScale, count, mode, balance);
    }

    static {
        // Class.toString yields "class com.bravotec.paplib.filter.glitch.GeomBreakRGB3".
        String name = GeomBreakRGB3.class.toString();
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GeomBreakRGB3.TAG;
        }

        public final long getUid$paplib_release() {
            return GeomBreakRGB3.uid;
        }

        public final void setUid$paplib_release(long uid) {
            GeomBreakRGB3.uid = uid;
        }

        public final Filter create(Filter source, float modelX, float modelY, float modelScale, int count, float mode, float balance) {
            Filter filter = new GeomBreakRGB3();
            filter.setArg("source", source);
            // Intensity 50, random_seed 0, POWER 50 and regularity 100 are fixed here. Only
            // position, scale, count, mode and balance come from the caller.
            filter.setArg("intensity", Float.valueOf(50.0F));
            filter.setArg("balance", Float.valueOf(balance));
            filter.setArg("model_x", Float.valueOf(modelX));
            filter.setArg("model_y", Float.valueOf(modelY));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("model_angle", Float.valueOf(0.0F));
            filter.setArg("view_x", Float.valueOf(0.0F));
            filter.setArg("view_y", Float.valueOf(0.0F));
            filter.setArg("view_scale", Float.valueOf(1.0F));
            filter.setArg("view_angle", Float.valueOf(0.0F));
            filter.setArg("mode", Float.valueOf(mode));
            filter.setArg("random_seed", Float.valueOf(0.0F));
            filter.setArg("count", Integer.valueOf(count));
            filter.setArg("POWER", Double.valueOf(50.0));
            filter.setArg("regularity", Double.valueOf(100.0));
            // Runs after every argument above has been stored, including the fixed ones.
            filter.initLocusFields();
            return filter;
        }
    }
}
