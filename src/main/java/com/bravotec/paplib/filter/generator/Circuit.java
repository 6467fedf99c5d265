/*
 * Generates a circuit-style pattern on the GPU. Companion.create stores colors, scale and a set of
 * defaults as arguments. completeProgram reads them back and derives three uniforms before upload:
 * a shifted count, a distribution value from balance, and a perspective factor through a tangent.
 * All values become uniforms of the generator_circuit program, and every instance shares the
 * class-wide uid.
 */
package com.bravotec.paplib.filter.generator;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class Circuit extends ImageGeomTransformGL {

    public static final int $stable = 0;

    @Override
    public String getName() {
        return "generator_circuit";
    }

    @Override
    public boolean requiresSourceBitmap() {
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "generator_circuit";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> params) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        int color1 = Filter.getInt("color1", args, 0xff000000);
        int color2 = Filter.getInt("color2", args, 0xffffffff);
        // The count is lowered by one before upload: the fallback count of 1 gives 0, and a count
        // of 4 gives 3.
        int count = Filter.getInt("count", args, 1) - 1;
        float regularity = Filter.getFloat("regularity", args, 0.f);
        // Balance maps linearly onto distribution: −100 gives 0, 0 gives 50 and 100 gives 100.
        float distribution = (Filter.getFloat("balance", args, 0.f) + 100) / 2.f;

        program.addUniformValue("u_Count", 10, count);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        program.addUniformValue("u_Regularity", 21, regularity);
        program.addUniformValue("u_Distribution", 21, distribution);
        // The seed, thickness and roundedness are passed through unchanged, with fallbacks of 0,
        // 50 and 0.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.f));
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 50.f));
        program.addUniformValue("u_Roundedness", 21, Filter.getFloat("roundedness", args, 0.f));
        // Uploads tan(π/2 − perspective), which equals 1/tan(perspective) with perspective in
        // radians. A perspective of 0.5 gives about 1.830, and values close to 0 give very large
        // results.
        program.addUniformValue("u_Perspective", 21, (float)Math.tan(Math.PI / 2 - Filter.getFloat("perspective", args, 0.f)));
    }

    @Override
    public Filter copy() {
        Circuit result = new Circuit();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        public final Filter create(int color1, int color2, float modelScale) {
            Filter result = new Circuit();

            result.setArg("color1", color1);
            result.setArg("color2", color2);

            result.setArg("model_x", 0.f);
            result.setArg("model_y", 0.f);
            result.setArg("model_scale", modelScale);
            result.setArg("model_angle", 0.f);
            result.setArg("aspect_ratio", 1.f);

            result.setArg("count", 10.f);

            // Regularity, balance, random_seed and perspective start at 0, matching their
            // fallbacks. Roundedness starts at 50 while its fallback is 0.
            result.setArg("regularity", 0.f);
            result.setArg("roundedness", 50.f);
            result.setArg("thickness", 50.f);
            result.setArg("balance", 0.f);
            result.setArg("random_seed", 0.f);
            result.setArg("perspective", 0.f);
            return result;
        }

        public final String getTAG() {
            return Circuit.TAG;
        }

        public final long getUid$paplib_release() {
            return Circuit.uid;
        }

        public final void setUid$paplib_release(long value) {
            Circuit.uid = value;
        }
    }

    public static final Companion Companion = new Companion();
    private static final String TAG = Circuit.class.toString();
    /**
     * Assigned once from GlResources.nextId when Circuit is initialised.
     */
    private static long uid = GlResources.nextId();
}
