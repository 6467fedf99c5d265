/*
 * Configures a transform run by the shader program mirror_kaleidoscope. Either create overload
 * fills a new instance's args with the source filter, a count, a zero perspective, view, model and
 * texture transform values, regularity, roundedness and aspect ratio. Later, completeProgram reads
 * count, perspective, regularity and roundedness back from the args map and adds each to the
 * program as its own float uniform. The program id is one static uid shared by every instance.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class KaleidoscopeGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG = KaleidoscopeGL.class.toString();
    /**
     * Generated once when the class loads. getProgramUid returns it whatever the args are, so all
     * instances and copies share it until Companion.setUid$paplib_release replaces it.
     */
    private static long uid = GLUtilities.generateUid();

    /**
     * Short form: only count is chosen, and every position, angle and scale gets the neutral
     * default the Companion sets.
     */
    public static final Filter create(Filter source, float count) {
        return Companion.create(source, count);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Fallbacks apply only when an arg is absent: count 6.0f, perspective 0.0f, regularity
        // 100.0f, roundedness 0.0f. The last three equal what both create overloads store, but
        // count is always stored by create, so 6.0f is used only if that arg is later removed.
        float count = Filter.getFloat("count", args, 6.0f);
        // The shader gets tan(π/2 − perspective), the cotangent of perspective, not the angle
        // itself. Example: perspective 0.5 gives tan(1.0708) ≈ 1.830. The create default of 0
        // gives tan of the double nearest π/2, about 1.633e16, which stays finite after the cast
        // to float.
        float tan = (float) Math.tan(1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f));
        float regularity = Filter.getFloat("regularity", args, 100.0f);
        float roundedness = Filter.getFloat("roundedness", args, 0.0f);
        // Each value is added under its own uniform name with the same 21 argument; values are
        // sent as read, with no clamping of count or regularity. Width, height and the eval
        // context go unused.
        program.add("u_Count", 21, count);
        program.add("u_Perspective", 21, tan);
        program.add("u_Regularity", 21, regularity);
        program.add("u_Roundedness", 21, roundedness);
    }

    @Override
    public Filter copy() {
        // Only static state lives in this class, so a fresh instance passed to the inherited
        // copyChildren makes the copy, and the uid stays shared.
        KaleidoscopeGL kaleidoscopeGL = new KaleidoscopeGL();
        copyChildren(kaleidoscopeGL);
        return kaleidoscopeGL;
    }

    @Override
    public String getName() {
        return "kaleidoscope_gl";
    }

    @Override
    public String getProgramFileName() {
        return "mirror_kaleidoscope";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Full form forwards all seven values to the Companion. Perspective, view angle and scale, and
     * all model args keep fixed defaults.
     */
    public static final Filter create(Filter source, float texture_x, float texture_y, float view_x, float view_y, float count, float texture_angle, float texture_scale) {
        return Companion.create(source, texture_x, texture_y, view_x, view_y, count, texture_angle, texture_scale);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return KaleidoscopeGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            KaleidoscopeGL.uid = j;
        }

        public final String getTAG() {
            return KaleidoscopeGL.TAG;
        }

        public final Filter create(Filter source, float count) {
            Filter fImageTransformGL = new KaleidoscopeGL();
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
            fImageTransformGL.setArg("aspect_ratio", Float.valueOf(1.0f));
            return fImageTransformGL;
        }

        public final Filter create(Filter source, float texture_x, float texture_y, float view_x, float view_y, float count, float texture_angle, float texture_scale) {
            // Differs from the short form only in view_x, view_y and the four texture args, which
            // come from the parameters; texture_x, texture_y, texture_angle and texture_scale are
            // stored under tex_x, tex_y, tex_angle and tex_scale.
            Filter fImageTransformGL = new KaleidoscopeGL();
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
            fImageTransformGL.setArg("tex_x", Float.valueOf(texture_x));
            fImageTransformGL.setArg("tex_y", Float.valueOf(texture_y));
            fImageTransformGL.setArg("tex_angle", Float.valueOf(texture_angle));
            fImageTransformGL.setArg("tex_scale", Float.valueOf(texture_scale));
            fImageTransformGL.setArg("regularity", Float.valueOf(100.0f));
            fImageTransformGL.setArg("roundedness", Float.valueOf(0.0f));
            fImageTransformGL.setArg("aspect_ratio", Float.valueOf(1.0f));
            return fImageTransformGL;
        }
    }
}
