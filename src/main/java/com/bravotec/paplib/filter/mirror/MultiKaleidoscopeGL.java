/*
 * Configures a transform run by the shader program mirror_multi_kaleidoscope. Either create
 * overload fills a new instance's args with the source filter, a count, perspective, transform
 * values, blend, variability, random seed and aspect ratio. Later, completeProgram reads count,
 * perspective, variability, random_seed and blend from the args map and adds five float uniforms.
 * Every instance returns the same static uid as its program id, and getName returns the same
 * string as getProgramFileName.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class MultiKaleidoscopeGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG = MultiKaleidoscopeGL.class.toString();
    /**
     * Created once when the class loads and shared by every instance through getProgramUid.
     * Companion.setUid$paplib_release replaces it for all instances.
     */
    private static long uid = GLUtilities.generateUid();

    /**
     * Short form: the caller picks count and model_scale, and every texture and view value gets a
     * neutral default.
     */
    public static final Filter create(Filter source, float count, float model_scale) {
        return Companion.create(source, count, model_scale);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Fallbacks used only for absent args: count 6.0f, perspective 0.0f, variability 100.0f,
        // random_seed 0.0f, blend 0.0f. All but count equal what both create overloads store.
        float count = Filter.getFloat("count", args, 6.0f);
        // Perspective is sent as its cotangent, tan(π/2 − perspective). Example: perspective 1.0
        // gives tan(0.5708) ≈ 0.642, and the 0.0f default gives about 1.633e16.
        float tan = (float) Math.tan(1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f));
        float variability = Filter.getFloat("variability", args, 100.0f);
        // The seed is read and sent as a float, with no rounding to an integer, so a fractional
        // seed reaches the shader as is.
        float randomSeed = Filter.getFloat("random_seed", args, 0.0f);
        float blend = Filter.getFloat("blend", args, 0.0f);
        // Each value becomes its own uniform with the same 21 argument, in this order. Width,
        // height and the eval context are not used.
        program.add("u_Count", 21, count);
        program.add("u_Perspective", 21, tan);
        program.add("u_Variability", 21, variability);
        program.add("u_Seed", 21, randomSeed);
        program.add("u_Blend", 21, blend);
    }

    @Override
    public Filter copy() {
        // A new instance handed to the inherited copyChildren is the full copy, since this class
        // keeps only static fields.
        MultiKaleidoscopeGL multiKaleidoscopeGL = new MultiKaleidoscopeGL();
        copyChildren(multiKaleidoscopeGL);
        return multiKaleidoscopeGL;
    }

    @Override
    public String getName() {
        // Unlike the other mirror filters, the name carries no _gl suffix and is identical to the
        // program file name.
        return "mirror_multi_kaleidoscope";
    }

    @Override
    public String getProgramFileName() {
        return "mirror_multi_kaleidoscope";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Full form forwards all seven values. Model scale stays fixed at 1.0f here, so no single
     * overload sets both texture values and model scale.
     */
    public static final Filter create(Filter source, float texture_x, float texture_y, float view_x, float view_y, float count, float texture_angle, float texture_scale) {
        return Companion.create(source, texture_x, texture_y, view_x, view_y, count, texture_angle, texture_scale);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return MultiKaleidoscopeGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            MultiKaleidoscopeGL.uid = j;
        }

        public final String getTAG() {
            return MultiKaleidoscopeGL.TAG;
        }

        public final Filter create(Filter source, float texture_x, float texture_y, float view_x, float view_y, float count, float texture_angle, float texture_scale) {
            Filter fImageTransformGL = new MultiKaleidoscopeGL();
            fImageTransformGL.setArg("source", source);
            fImageTransformGL.setArg("count", Float.valueOf(count));
            fImageTransformGL.setArg("perspective", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_x", Float.valueOf(view_x));
            fImageTransformGL.setArg("view_y", Float.valueOf(view_y));
            fImageTransformGL.setArg("view_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("model_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_scale", Float.valueOf(1.0f));
            // texture_x, texture_y, texture_angle and texture_scale are stored under the shorter
            // tex_ names that the rest of the args use.
            fImageTransformGL.setArg("tex_x", Float.valueOf(texture_x));
            fImageTransformGL.setArg("tex_y", Float.valueOf(texture_y));
            fImageTransformGL.setArg("tex_angle", Float.valueOf(texture_angle));
            fImageTransformGL.setArg("tex_scale", Float.valueOf(texture_scale));
            fImageTransformGL.setArg("blend", Float.valueOf(0.0f));
            fImageTransformGL.setArg("variability", Float.valueOf(100.0f));
            fImageTransformGL.setArg("random_seed", Float.valueOf(0.0f));
            fImageTransformGL.setArg("aspect_ratio", Float.valueOf(1.0f));
            return fImageTransformGL;
        }

        /**
         * Counterpart of the full form: model_scale comes from the caller, while tex_ and view_
         * positions, angles and scales keep neutral defaults.
         */
        public final Filter create(Filter source, float count, float model_scale) {
            Filter fImageTransformGL = new MultiKaleidoscopeGL();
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
            fImageTransformGL.setArg("model_scale", Float.valueOf(model_scale));
            fImageTransformGL.setArg("tex_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("blend", Float.valueOf(0.0f));
            fImageTransformGL.setArg("variability", Float.valueOf(100.0f));
            fImageTransformGL.setArg("random_seed", Float.valueOf(0.0f));
            fImageTransformGL.setArg("aspect_ratio", Float.valueOf(1.0f));
            return fImageTransformGL;
        }
    }
}
