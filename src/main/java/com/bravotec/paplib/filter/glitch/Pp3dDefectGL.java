/*
 * Renders the glitch_defect_pap2 shader but rewrites its source text so that photo samples wrap
 * around outside the photo's centred frame. getProgramString loads the shader file and splices a
 * helper function in just before the u_Mode uniform. It then redirects the source fetches that
 * follow to that helper. completeProgram sets mode, count, seed and three percentage args as
 * uniforms, and Companion.create gives every one of those args its default plus an identity object
 * transform. All instances share one class-wide program uid.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

/**
 * pp3d_defect: the glitch_defect_pap2 shader with its source fetch replaced by a fetch that repeats
 * the photo outside its centred frame.
 */
public final class Pp3dDefectGL extends ImageGeomTransformGL {

    @NonNull
    public final String getName() {
        return "pp3d_defect";
    }

    public final boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Matched literally, including the opening parenthesis of proj0, so only fetches written
     * exactly this way are redirected.
     */
    private static final String FETCH = "texture2D(u_Tex0, proj0(";
    public static final Companion Companion = new Companion();
    /**
     * The helper maps x from -ratio..ratio and y from -1..1 onto 0..1, which centres the photo,
     * and fract wraps anything beyond that range. With ratio 1.5, p (0,0) samples (0.5,0.5), while
     * p (1.5,1) reaches (1,1), which fract wraps to (0,0).
     */
    private static final String REPEAT_FETCH =
            "\n// pp3d: the photo in its own centred frame, repeated out of frame (pap2mp GPU_REPEAT), replacing proj0.\n"
            + "vec4 pp3dDefectSrc(vec2 p) {\n"
            + "    float ratio = u_Tex0Dim.x / u_Tex0Dim.y;\n"
            + "    return texture2D(u_Tex0, fract(vec2(0.5 * p.x / ratio + 0.5, 0.5 * p.y + 0.5)));\n"
            + "}\n\n";

    private static long uid = GLUtilities.generateUid();

    public final long getProgramUid(@NonNull HashMap<String, Value> args) {
        return uid;
    }

    @NonNull
    public final Filter copy() {
        Pp3dDefectGL gl = new Pp3dDefectGL();
        copyChildren(gl);
        return gl;
    }

    @NonNull
    public final String getProgramFileName() {
        return "glitch_defect_pap2";
    }

    /** Inserts the repeating fetch function before the u_Mode uniform and routes every source
     *  fetch after it through that function. */
    @NonNull
    @Override
    public final String getProgramString(@NonNull HashMap<String, Value> args,
                                         @NonNull EvalContext evalContext,
                                         @NonNull ImageTransformGL.MultiPassHandler passHandler) {
        String proj = getProgramStringFromFile(evalContext, getProgramFileName());
        int projAt = proj.indexOf("uniform float u_Mode;");
        // The fetch check searches the whole text, while the replacement below only touches the
        // part from the u_Mode line onward.
        if (projAt < 0 || proj.indexOf(FETCH) < 0) {
            throw new RuntimeException("pp3d_defect: glitch_defect_pap2 layout changed");
        }
        String head = proj.substring(0, projAt);
        String tail = proj.substring(projAt);
        // Appending to the head places the helper ahead of the u_Mode declaration, so it is
        // defined before any redirected call in the tail.
        head = head + REPEAT_FETCH;
        // Replacing the prefix through proj0's opening parenthesis keeps the call balanced. For
        // example texture2D(u_Tex0, proj0(p)) becomes pp3dDefectSrc((p)), so proj0 is no longer
        // applied.
        tail = tail.replace(FETCH, "pp3dDefectSrc((");
        return head + tail;
    }

    public final void completeProgram(@NonNull GLFrameBufferWorker.DefaultProgram program, @NonNull HashMap<String, Value> args,
                                      float width, float height, @NonNull EvalContext evalContext) {
        // Mode is rounded to a whole number and floored at 0, so -3.2 becomes 0 and 7046.4 becomes
        // 7046.
        program.add("u_Mode", 21,
                Math.max(0f, (float) Math.round(Filter.getFloat("mode", args, 7046f))));
        // A count of 0 passes through here, and 150 becomes 100.
        program.add("u_Count", 10,
                Math.min(100, Math.max(0, Math.round(Filter.getFloat("count", args, 10f)))));
        // percentages scaled by 0.01
        program.add("u_Intensity", 21,
                (float) (Filter.getFloat("intensity", args, 20f) * 0.01f));
        // The default coverage of 50 reaches the shader as 0.5, and the default intensity of 20 as
        // 0.2.
        program.add("u_Coverage", 21,
                (float) (Filter.getFloat("coverage", args, 50f) * 0.01f));
        program.add("u_Power", 21,
                (float) (Filter.getFloat("POWER", args, 50f) * 0.01f));
        // The seed is passed unscaled.
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, 0f));
    }

    @Override
    public final int getTileSize() {
        return 256;
    }

    @Override
    public final boolean doInverseModelTransform() {
        return true;
    }

    @NonNull
    public static Filter create(@NonNull Filter source) {
        return Companion.create(source);
    }

    public Pp3dDefectGL() {
    }

    public static final class Companion {
        private Companion() {}

        @NonNull
        public final Filter create(@NonNull Filter source) {
            Filter defect = new Pp3dDefectGL();
            defect.setArg("source", source);
            defect.setArg("mode", 7046f);
            defect.setArg("count", 10f);
            defect.setArg("intensity", 20f);
            defect.setArg("coverage", 50f);
            defect.setArg("POWER", 50f);
            defect.setArg("random_seed", 0f);
            defect.setArg("model_x", 0f);                    // identity transform
            defect.setArg("model_y", 0f);
            defect.setArg("model_angle", 0f);
            defect.setArg("model_scale", 1f);
            // Called only after every arg has been set.
            defect.initLocusFields();
            return defect;
        }

        public final long getUid$paplib_release() {
            return Pp3dDefectGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            Pp3dDefectGL.uid = uid;
        }
    }
}
