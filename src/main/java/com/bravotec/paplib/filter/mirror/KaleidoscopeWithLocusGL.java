/*
 * Configures a transform run by the shader program mirror_kaleidoscope_locus, reading the same
 * four args as the plain kaleidoscope filter: count, perspective, regularity and roundedness.
 * Companion.create stores the source, the count and defaults for the other transform args, then
 * calls initLocusFields on the new filter. Later, completeProgram turns the args into uniforms
 * through two nested calls. Every instance shares one static program uid.
 */
package com.bravotec.paplib.filter.mirror;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class KaleidoscopeWithLocusGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG = KaleidoscopeWithLocusGL.class.toString();
    /**
     * Taken once from GlResources.nextId when the class loads. getProgramUid returns it for every
     * instance, whatever the args are.
     */
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Defaults apply only to absent args: count 6.0f, perspective 0.0f, regularity 100.0f,
        // roundedness 0.0f, matching what create stores apart from count.
        float count = Filter.getFloat("count", args, 6.0f);
        // Cotangent of perspective, taken as tan(π/2 − perspective). Example: perspective 0.25
        // gives tan(1.3208) ≈ 3.916.
        float tan = (float) Math.tan(1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f));
        float regularity = Filter.getFloat("regularity", args, 100.0f);
        float roundedness = Filter.getFloat("roundedness", args, 0.0f);
        // Uniforms go in pairs: EvalArgs.makeVec2 receives count, the program, the name u_Count
        // and the tangent, and its result is added under u_Perspective.
        program.addUniformValue("u_Perspective", 21, EvalArgs.makeVec2(count, program, "u_Count", 21, tan));
        // Same pattern for the second pair: regularity, the program, the name u_Regularity and
        // roundedness go into makeVec2, and the result is added under u_Roundedness.
        program.addUniformValue("u_Roundedness", 21, EvalArgs.makeVec2(regularity, program, "u_Regularity", 21, roundedness));
    }

    @Override
    public Filter copy() {
        // The class keeps only static fields, so copying is a new instance plus the inherited
        // copyChildren.
        KaleidoscopeWithLocusGL kaleidoscopeWithLocusGL = new KaleidoscopeWithLocusGL();
        copyChildren(kaleidoscopeWithLocusGL);
        return kaleidoscopeWithLocusGL;
    }

    @Override
    public String getName() {
        return "kaleidoscope_with_locus_gl";
    }

    @Override
    public String getProgramFileName() {
        return "mirror_kaleidoscope_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Static shortcut to Companion.create with the same count argument.
     */
    public static final Filter create(Filter source, float count) {
        return Companion.create(source, count);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return KaleidoscopeWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            KaleidoscopeWithLocusGL.uid = j;
        }

        public final String getTAG() {
            return KaleidoscopeWithLocusGL.TAG;
        }

        public final Filter create(Filter source, float count) {
            Filter fImageTransformGL = new KaleidoscopeWithLocusGL();
            fImageTransformGL.setArg("source", source);
            fImageTransformGL.setArg("count", Float.valueOf(count));
            fImageTransformGL.setArg("perspective", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("model_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("tex_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("regularity", Float.valueOf(100.0f));
            fImageTransformGL.setArg("roundedness", Float.valueOf(0.0f));
            // Called last, after every arg has been set, just before the filter is returned.
            fImageTransformGL.initLocusFields();
            return fImageTransformGL;
        }
    }
}
