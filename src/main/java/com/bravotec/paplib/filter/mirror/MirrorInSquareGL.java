/*
 * Configures a geometric transform run by the shader program mirror_in_square. Companion.create
 * stores the source, a model scale, a shape aspect ratio and a phase, with neutral values for the
 * other transform args. Later, completeProgram sends three uniforms: the cotangent of perspective,
 * the shape aspect ratio and the phase as a mirror angle. All instances share one static program
 * uid.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class MirrorInSquareGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    /**
     * Equals the fallback completeProgram uses when shape_aspect_ratio is absent, so passing
     * AUTO_ASPECT to create and leaving the arg out send the same uniform value.
     */
    public static final float AUTO_ASPECT = -1.0f;
    public static final Companion Companion = new Companion();
    private static final String TAG = MirrorInSquareGL.class.toString();
    /**
     * Generated once for the class. getProgramUid returns it for every instance regardless of
     * args.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Perspective goes out as tan(π/2 − perspective). Example: perspective 0.5 gives ≈ 1.830,
        // and the 0.0f default gives about 1.633e16.
        program.add("u_Perspective", 21, (float) Math.tan(1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f)));
        // Passed through unchanged, including the -1.0f fallback; no aspect is derived from width
        // or height here.
        program.add("u_ShapeAspect", 21, Filter.getFloat("shape_aspect_ratio", args, -1.0f));
        // The phase arg is sent unchanged as u_MirrorAngle.
        program.add("u_MirrorAngle", 21, Filter.getFloat("phase", args, 0.0f));
    }

    @Override
    public Filter copy() {
        // Only static fields exist here, so a new instance passed to the inherited copyChildren
        // completes the copy.
        MirrorInSquareGL mirrorInSquareGL = new MirrorInSquareGL();
        copyChildren(mirrorInSquareGL);
        return mirrorInSquareGL;
    }

    @Override
    public String getName() {
        return "mirror_in_square_gl";
    }

    @Override
    public String getProgramFileName() {
        return "mirror_in_square";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * The view_angle parameter ends up in the phase arg, not in view_angle, which create fixes at
     * 0.0f.
     */
    public static final Filter create(Filter source, float view_angle, float model_scale, float shape_aspect_ratio) {
        return Companion.create(source, view_angle, model_scale, shape_aspect_ratio);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return MirrorInSquareGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            MirrorInSquareGL.uid = j;
        }

        public final String getTAG() {
            return MirrorInSquareGL.TAG;
        }

        public final Filter create(Filter source, float view_angle, float model_scale, float shape_aspect_ratio) {
            Filter fImageTransformGL = new MirrorInSquareGL();
            fImageTransformGL.setArg("source", source);
            fImageTransformGL.setArg("perspective", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("view_scale", Float.valueOf(1.0f));
            fImageTransformGL.setArg("model_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("model_scale", Float.valueOf(model_scale));
            fImageTransformGL.setArg("shape_aspect_ratio", Float.valueOf(shape_aspect_ratio));
            // This is where the view_angle parameter lands, so it reaches the program as
            // u_MirrorAngle.
            fImageTransformGL.setArg("phase", Float.valueOf(view_angle));
            fImageTransformGL.setArg("tex_x", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_y", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_angle", Float.valueOf(0.0f));
            fImageTransformGL.setArg("tex_scale", Float.valueOf(1.0f));
            return fImageTransformGL;
        }
    }
}
