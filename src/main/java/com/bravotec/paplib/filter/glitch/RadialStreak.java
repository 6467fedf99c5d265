/*
 * Builds a GPU filter node for a radial streak effect. Companion.create, or the static create that
 * forwards to it, makes an instance and stores the source filter, the caller's intensity, count
 * and phase, and an identity model placement as named args. At render time the base class calls
 * completeProgram, which turns those args into shader uniforms for the program named by
 * getProgramFileName. All instances share one static program id, so every RadialStreak maps to the
 * same shader whatever its args.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class RadialStreak extends ImageGeomTransformGL { public static final Companion Companion = new Companion(); public static final int $stable = 0;
    /**
     * Drawn once when the class loads. getProgramUid hands it to every instance, and the Companion
     * setter replaces it for all of them at once.
     */
    private static long uid = GlResources.nextUid();
    /**
     * Class.toString prefixes the kind, so this holds "class
     * com.bravotec.paplib.filter.glitch.RadialStreak" rather than the bare class name.
     */
    private static final String TAG = RadialStreak.class.toString();

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) {
        // The phase reaches the shader shifted by pi: the fallback 0 arrives as about 3.14159, and
        // a phase of pi arrives as about 6.28319.
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0F) + 3.141592653589793);
        // create never stores thickness, so unless the arg is set some other way the fallback of
        // 50 is what the shader gets.
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 50.0F));
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 50.0F));
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 1.0F));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_radial_streak";
    }

    @Override
    public String getName() {
        return "glitch_radial_streak";
    }

    @Override
    public Filter copy() {
        // Makes a fresh instance and lets the inherited copyChildren fill it from this one, so a
        // copy shares the class-wide uid.
        Filter result = new RadialStreak();
        copyChildren(result);
        return result;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, float intensity, float count, float phase) {
        return Companion.create(source, intensity, count, phase);
    }

    public static final class Companion { private Companion() {
        }

        public final long getUid$paplib_release() {
            return RadialStreak.uid;
        }

        public final void setUid$paplib_release(long uid) {
            RadialStreak.uid = uid;
        }

        public final String getTAG() {
            return RadialStreak.TAG;
        }

        public final Filter create(Filter source, float intensity, float count, float phase) {
            Filter filter = new RadialStreak();
            filter.setArg("source", source);
            filter.setArg("phase", Float.valueOf(phase));
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("count", Float.valueOf(count));
            // The model args are offset 0,0, scale 1 and angle 0, which is no offset, no rotation
            // and no scaling. They are stored next to the three caller values.
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(1.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            return filter;
        }
    }
}
