/*
 * Sets up a GPU wave-flow shader. completeProgram turns offset, scale, angle and flow parameters
 * into uniforms, including two pairs of forward and inverse 2D transforms. The static render entry
 * first trims the caller's arguments to a fixed key list. It then runs a fresh instance through
 * the height map helper in Pp3dHeightMapGL. Every instance reports the same static program uid.
 */
package com.bravotec.paplib.filter.perspective;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Pp3dWaveFlowGL extends ImageGeomTransformGL {
    /**
     * Shared by all instances and returned by getProgramUid whatever the arguments, and
     * replaceable through the Companion setter.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Companion Companion = new Companion();
    public static final String ITERATIONS = "pp3d_wf_iterations";
    public static final String BALANCE = "pp3d_wf_balance";
    public static final String VARIABILITY = "pp3d_wf_variability";
    public static final String SEED = "pp3d_wf_seed";

    // Only these arguments are passed on when rendering through the height map helper.
    private static final String[] KEYS = new String[]{"intensity", "offset_x", "offset_y", "scale_x", "glitch_angle", ITERATIONS, BALANCE, VARIABILITY, SEED};

    // Reads a float argument, falling back to the given default.
    private static float getFloatArg(HashMap<String, Value> args, String key, float defaultValue) {
        return Filter.getFloat(key, args, defaultValue);
    }

    /**
     * Static shortcut to Companion.render for callers that hold a bitmap rather than a filter
     * graph.
     */
    public static final Bitmap render(Task r, Bitmap source, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.render(r, source, args, evalContext);
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaleFactor, float requestedZoom, EvalContext evalContext) {
        float x = getFloatArg(args, "offset_x", 0.0f);
        float y = getFloatArg(args, "offset_y", 0.0f);
        float scaleX = getFloatArg(args, "scale_x", 0.1f);
        float angle = getFloatArg(args, "glitch_angle", 0.0f);
        // The second transform pair uses only the magnitude of the scale. A scale_x of -0.2
        // therefore mirrors the first pair but gives 0.2 to the second.
        float scaleX2 = Math.abs(scaleX);

        // Iterations are rounded to a whole number, with a default of 30.
        program.add("u_Iterations", 10, Math.round(getFloatArg(args, ITERATIONS, 30.0f)));
        program.add("u_Intensity", 21, getFloatArg(args, "intensity", 1.0f));
        program.add("u_Balance", 21, getFloatArg(args, BALANCE, 0.0f));
        program.add("u_Variability", 21, getFloatArg(args, VARIABILITY, 0.35f));
        program.add("u_Seed", 21, getFloatArg(args, SEED, 0.0f));

        // Each forward matrix and its inverse are built from the same four values, so the pair
        // stays consistent when any of them changes.
        program.add("u_WfTransform", 33, Pp3dAtriumGL.Companion.lt2d(x, y, scaleX, angle));
        program.add("u_WfInverseTransform", 33, Pp3dTunnelGL.Companion.inverseLt2d(x, y, scaleX, angle));
        // The second pair keeps the offset but fixes the angle at pi/4 (45 degrees), whatever
        // glitch_angle is set to.
        program.add("u_WfTransform2", 33, Pp3dAtriumGL.Companion.lt2d(x, y, scaleX2, (float) (Math.PI / 4)));
        program.add("u_WfInverseTransform2", 33, Pp3dTunnelGL.Companion.inverseLt2d(x, y, scaleX2, (float) (Math.PI / 4)));
    }

    @Override
    public Filter copy() {
        Filter newCopy = new Pp3dWaveFlowGL();
        copyChildren(newCopy);
        return newCopy;
    }

    @Override
    public String getName() {
        return "pp3d_wave_flow";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_wave_flow";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return Pp3dWaveFlowGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dWaveFlowGL.uid = j;
        }

        public final Bitmap render(Task r, Bitmap source, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            // Keys absent from args are left out rather than stored as null, so completeProgram
            // uses its defaults for them. Any key not listed in KEYS is dropped.
            HashMap<String, Value> allowed = new HashMap<>();
            for (String key : Pp3dWaveFlowGL.KEYS) {
                Value value = args.get(key);
                if (value != null) {
                    allowed.put(key, value);
                }
            }
            // A fresh instance serves as the program for the helper, so no state from an existing
            // filter is carried over.
            Pp3dWaveFlowGL self = new Pp3dWaveFlowGL();
            return Pp3dHeightMapGL.Companion.runHelper(self, r, source, allowed, evalContext);
        }
    }
}
