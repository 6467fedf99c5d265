/*
 * Sets up a hexagonal kaleidoscope filter on top of the shared geometry-transform base. The
 * companion's create seeds a new instance with a source filter and a full set of view, model and
 * texture transform args, and uses the caller's intensity as model_scale. At render time
 * completeProgram reads perspective and offset back from the args. It adds them as uniforms next
 * to a constant 1 under u_AxialSym, for the shader named by getProgramFileName. All instances
 * share one program uid, which is generated once in the static initializer and can be replaced
 * through the companion.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HexKaleidoscopeGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion;
    /**
     * One program id for the whole class, assigned when the class loads. getProgramUid ignores its
     * args and returns this value, so every instance reports the same id.
     */
    private static long uid;
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float intensity) {
            Filter it = new HexKaleidoscopeGL();
            it.setArg("source", source);
            it.setArg("perspective", Float.valueOf(0.0f));
            it.setArg("view_x", Float.valueOf(0.0f));
            it.setArg("view_y", Float.valueOf(0.0f));
            it.setArg("view_angle", Float.valueOf(0.0f));
            it.setArg("view_scale", Float.valueOf(1.0f));
            it.setArg("model_x", Float.valueOf(0.0f));
            it.setArg("model_y", Float.valueOf(0.0f));
            it.setArg("model_angle", Float.valueOf(0.0f));
            it.setArg("model_scale", Float.valueOf(intensity));
            it.setArg("tex_x", Float.valueOf(0.0f));
            it.setArg("tex_y", Float.valueOf(0.0f));
            it.setArg("tex_angle", Float.valueOf(0.0f));
            it.setArg("tex_scale", Float.valueOf(1.0f));
            it.setArg("aspect_ratio", Float.valueOf(1.0f));
            it.setArg("offset", Float.valueOf(0.0f));
            return it;
        }

        public final String getTAG() {
            return HexKaleidoscopeGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HexKaleidoscopeGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HexKaleidoscopeGL.uid = uid;
        }
    }

    public static final Filter create(Filter source, float intensity) {
        return Companion.create(source, intensity);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hex_kaleidoscope";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float aspectRatio, float zoomLevel, EvalContext evalContext) {
        float count = Filter.getFloat("count", args, 6.0f);
        float perspective = Filter.getFloat("perspective", args, 0.0f);
        // cotangent of the perspective angle
        float ctm = (float) Math.tan(1.5707963267948966d - ((double) perspective));
        float regularity = Filter.getFloat("regularity", args, 100.0f);
        float roundedness = Filter.getFloat("roundedness", args, 0.0f);
        program.add("u_AxialSym", 10, 1);
        // With perspective 0, the tangent of pi/2 in double arithmetic is about 1.63e16, so
        // u_Perspective becomes a very large finite value. Perspective pi/4 gives about 1.0.
        program.add("u_Perspective", 21, ctm);
        program.add("u_Offset", 21, Filter.getFloat("offset", args, 0.0f));
    }

    @Override
    public Filter copy() {
        HexKaleidoscopeGL it = new HexKaleidoscopeGL();
        copyChildren(it);
        return it;
    }

    @Override
    public String getName() {
        return "hex_kaleidoscope_gl";
    }

    static {
        Companion = new Companion();
        uid = GLUtilities.generateUid();
        // Class.toString yields the word class followed by the fully qualified name.
        TAG = HexKaleidoscopeGL.class.toString();
    }
}
