/*
 * Builds a GL kaleidoscope filter that draws its source through the shader program named
 * mirror_multi_kaleidoscope_locus. Companion.create fills in a complete default argument set,
 * takes count and model scale from the caller, and calls initLocusFields last. At render time
 * completeProgram reads the evaluated arguments and hands count, a cotangent of perspective,
 * variability, random seed and blend to the program under five uniform names. All instances report
 * one program uid, taken once when the class loads, so the program is keyed by class and not by
 * argument values.
 */
package com.bravotec.paplib.filter.mirror;

import helpers.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class MultiKaleidoscopeWithLocusGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Shared by all instances. It is set once in the static block, and
     * Companion.setUid$paplib_release can replace it, which changes what getProgramUid returns for
     * every instance at once.
     */
    private static long uid;

    @Override
    public Filter copy() {
        // Only a fresh instance is built here, since the class has no instance fields of its own;
        // the inherited copyChildren then receives it.
        MultiKaleidoscopeWithLocusGL result = new MultiKaleidoscopeWithLocusGL();
        copyChildren(result);
        return result;
    }

    @Override
    public String getProgramFileName() {
        return "mirror_multi_kaleidoscope_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> evaluatedFilterArgs) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> evaluatedFilterArgs, float sourceAspectRatio, float destAspectRatio, EvalContext ec) {
        float count = Filter.getFloat("count", evaluatedFilterArgs, 6.0f);
        float perspective = Filter.getFloat("perspective", evaluatedFilterArgs, 0.0f);
        // tan(π/2 − p) equals cot(p). For example, p = π/4 gives about 1.0, while the default p =
        // 0 evaluates tan(π/2) in double, about 1.6e16, which becomes a very large float.
        float cotanPerspective = (float) Math.tan(1.5707963267948966d - perspective);
        float variability = Filter.getFloat("variability", evaluatedFilterArgs, 100.0f);
        float randomSeed = Filter.getFloat("random_seed", evaluatedFilterArgs, 0.0f);
        // The calls nest: withUniform receives count under the name u_Count together with
        // cotanPerspective, and whatever it returns is the value added as u_Perspective. The next
        // line follows the same pattern, pairing variability (u_Variability) with the seed
        // (u_Seed).
        program.addUniformValue("u_Perspective", 21, EvalArgs.withUniform(count, program, "u_Count", 21, cotanPerspective));
        program.addUniformValue("u_Seed", 21, EvalArgs.withUniform(variability, program, "u_Variability", 21, randomSeed));
        // blend goes straight into u_Blend and falls back to 0 when the argument is absent.
        program.addUniformValue("u_Blend", 21, Filter.getFloat("blend", evaluatedFilterArgs, 0.0f));
    }

    @Override
    public String getName() {
        return "multi_kaleidoscope_with_locus_gl";
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return MultiKaleidoscopeWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            MultiKaleidoscopeWithLocusGL.uid = uid;
        }

        public final String getTAG() {
            return MultiKaleidoscopeWithLocusGL.TAG;
        }

        /**
         * Offsets and angles default to 0 and scales to 1; only count and model_scale come from
         * the caller. variability 100 matches the fallback completeProgram uses. initLocusFields
         * runs after every setArg.
         */
        public final Filter create(Filter source, float count, float modelScale) {
            Filter filter = new MultiKaleidoscopeWithLocusGL();
            filter.setArg("source", source);
            filter.setArg("count", Float.valueOf(count));
            filter.setArg("perspective", Float.valueOf(0.0f));
            filter.setArg("view_x", Float.valueOf(0.0f));
            filter.setArg("view_y", Float.valueOf(0.0f));
            filter.setArg("view_angle", Float.valueOf(0.0f));
            filter.setArg("view_scale", Float.valueOf(1.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("tex_x", Float.valueOf(0.0f));
            filter.setArg("tex_y", Float.valueOf(0.0f));
            filter.setArg("tex_angle", Float.valueOf(0.0f));
            filter.setArg("tex_scale", Float.valueOf(1.0f));
            filter.setArg("blend", Float.valueOf(0.0f));
            filter.setArg("variability", Float.valueOf(100.0f));
            filter.setArg("random_seed", Float.valueOf(0.0f));
            filter.initLocusFields();
            return filter;
        }
    }

    static {
        // Class.toString adds a "class " prefix, giving "class
        // com.bravotec.paplib.filter.mirror.MultiKaleidoscopeWithLocusGL".
        TAG = MultiKaleidoscopeWithLocusGL.class.toString();
        // Runs once when the class loads, so the class takes a single id from GlResources for its
        // program.
        uid = GlResources.nextId();
    }

    public static final Filter create(Filter filter, float count, float modelScale) {
        return Companion.create(filter, count, modelScale);
    }
}
