/*
 * Configures a single-pass GL filter that loads the "pp3d_contour_interpolate" shader file and
 * renders in 192-pixel tiles. create wires a source filter with fixed view arguments (scale 1; x,
 * y and angle 0) and an integer count. completeProgram uploads that count, a fixed direction, and
 * a step limit derived from the source bitmap size and the forced output size.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Pp3dContourInterpolateGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public static final Companion Companion = new Companion(null);
    private static long uid = GLUtilities.generateUid();

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram prog, HashMap<String, Value> args, float forcedWidth, float forcedHeight, EvalContext evalContext) throws PropagateException {
        Intrinsics.checkNotNullParameter(prog, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // The count is rounded to an integer but uploaded as a float: 2.6 becomes 3.0. The default
        // is 2.
        prog.add("u_Count", 21, (float) Math.round(Filter.getFloat("count", args, 2.0f)));
        // Computed from π/2, this is roughly (0, 1), a vertical unit vector; the cosine is a tiny
        // nonzero float rather than exactly 0.
        prog.add("u_Dir", 22, new float[]{(float) Math.cos(1.5707963267948966), (float) Math.sin(1.5707963267948966)});
        Bitmap bitmap = Filter.getBitmap("source", args, null);
        // A missing source bitmap counts as 1 pixel. The forced size is truncated to int before
        // the comparison.
        int max = Math.max(bitmap != null ? bitmap.getHeight() : 1, (int) forcedHeight);
        Bitmap bitmap2 = Filter.getBitmap("source", args, null);
        // The step limit is the largest of the bitmap height, forced height, bitmap width and
        // forced width, plus 4. For example, an 800×600 bitmap with a forced size of 1024×768
        // gives max(600, 768, 800, 1024) + 4 = 1028.
        prog.add("u_MaxSteps", 10, Math.max(max, Math.max(bitmap2 != null ? bitmap2.getWidth() : 1, (int) forcedWidth)) + 4);
    }

    @Override
    public Filter copy() {
        Filter pp3dContourInterpolateGL = new Pp3dContourInterpolateGL();
        copyChildren(pp3dContourInterpolateGL);
        return pp3dContourInterpolateGL;
    }

    @Override
    public String getName() {
        return "pp3d_contour_interpolate";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_contour_interpolate";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter filter, int i) {
        return Companion.create(filter, i);
    }

    @Override
    public int getTileSize() {
        // The fixed tile edge used for this filter's rendering, independent of args.
        return 192;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return Pp3dContourInterpolateGL.uid;
        }


        /**
         * Replaces the program id shared by every instance of this class.
         */
        public final void setUid$paplib_release(long j) {
            Pp3dContourInterpolateGL.uid = j;
        }

        public final Filter create(Filter filter, int i) {
            Float valueOf = Float.valueOf(1.0f);
            Filter pp3dContourInterpolateGL = new Pp3dContourInterpolateGL();
            pp3dContourInterpolateGL.setArg("source", filter);
            pp3dContourInterpolateGL.setArg("view_scale", new Constant(valueOf));
            Float valueOf2 = Float.valueOf(0.0f);
            pp3dContourInterpolateGL.setArg("view_x", new Constant(valueOf2));
            pp3dContourInterpolateGL.setArg("view_y", new Constant(valueOf2));
            pp3dContourInterpolateGL.setArg("view_angle", new Constant(valueOf2));
            // The int count is stored as a Float, which completeProgram reads back through
            // getFloat and rounds.
            pp3dContourInterpolateGL.setArg("count", Float.valueOf(i));
            return pp3dContourInterpolateGL;
        }
    }
}
