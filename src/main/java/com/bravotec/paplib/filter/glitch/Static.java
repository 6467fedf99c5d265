/*
 * Builds a glitch filter that renders its source through the "glitch_static" shader at a
 * caller-given position and scale. Companion.create, reached through the static create, stores the
 * source, model_x and model_y from x and y, the scale, and defaults for seed, regularity,
 * intensity and thickness, then calls initLocusFields. completeProgram turns these into uniforms,
 * deriving variability from regularity. The static uid is shared by all instances.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Static extends ImageGeomTransformGL {
    private static final String TAG = Static.class.toString();
    private static long uid = GlResources.nextId();
    public static final Companion Companion = new Companion();

    @Override
    public boolean doInverseModelTransform() {
        return true;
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
    public String getProgramFileName() {
        return "glitch_static";
    }

    @Override
    public long getProgramUid(final HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        final Static copy = new Static();
        copyChildren(copy);
        return copy;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public String getName() {
        return "glitch_static";
    }

    public static final Filter create(final Filter source, final float modelScale, final float x, final float y) {
        return Companion.create(source, modelScale, x, y);
    }

    public final static class Companion {
        private Companion() {
        }

        public final Filter create(final Filter source, final float modelScale, final float x, final float y) {
            final Filter filter = new Static();
            filter.setArg("source", source);
            // The x and y parameters become the model position directly, while the angle starts at
            // 0.
            filter.setArg("model_x", x);
            filter.setArg("model_y", y);
            filter.setArg("model_scale", modelScale);
            filter.setArg("model_angle", 0f);
            filter.setArg("random_seed", 0f);
            filter.setArg("regularity", 0f);
            // The stored intensity of 50 is what u_Intensity receives; the 100 fallback in
            // completeProgram applies only when intensity is missing.
            filter.setArg("intensity", 50f);
            filter.setArg("thickness", 0f);
            // Runs last, after every argument it might read has been stored.
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // create never sets color1, so unless it is set elsewhere this falls back to Color.argb(0,
        // 0, 0, 0), the int 0, which is fully transparent.
        program.addUniformValue("u_Color", 24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.argb(0, 0, 0, 0))));
        // Variability is 100 minus regularity: the stored 0 gives 100, 30 gives 70, and a missing
        // regularity gives 0.
        program.addUniformValue("u_Variability", 21, 100 - Filter.getFloat("regularity", args, 100.0f));
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 100.0f));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 0.0f));
    }
}
