/*
 * Declares the "stat_hough" GL filter, which renders through the program file of the same name and
 * feeds it no uniforms of its own. Every instance reports the class-wide uid as its program id, so
 * all of them share one compiled program; the companion exposes that id for reading and replacing.
 * Instances are built through create, which wires a source filter and a fixed aspect ratio, or
 * cloned through copy.
 */
package com.bravotec.paplib.filter.statistical;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class HoughTransform extends ImageGeomTransformGL {
    public static final int $stable = 0;

    public static final Companion Companion = new Companion(null);

    /**
     * Shared by all instances and by the companion accessors; replacing it through setUid changes
     * the id every existing and future instance reports.
     */
    private static long uid = GLUtilities.generateUid();

    private static final String TAG;

    @Override
    public String getName() {
        return "stat_hough";
    }

    @Override
    public String getProgramFileName() {
        return "stat_hough";
    }

    /**
     * The args map is ignored beyond the null check, so the program id never varies with argument
     * values.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    /**
     * Only the null checks run here; the shader receives no uniforms from this class.
     */
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
    }

    /**
     * The class has no instance fields, so copying is just a fresh instance plus whatever
     * copyChildren transfers.
     */
    @Override
    public Filter copy() {
        HoughTransform houghTransform = new HoughTransform();
        copyChildren(houghTransform);
        return houghTransform;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final String getTAG() {
            return HoughTransform.TAG;
        }

        public final long getUid$paplib_release() {
            return HoughTransform.uid;
        }

        public final void setUid$paplib_release(long j) {
            HoughTransform.uid = j;
        }

        /**
         * The aspect ratio is fixed at 1.0 here; callers wanting another value must set the arg
         * themselves afterwards.
         */
        public final Filter create(Filter source) {
            Intrinsics.checkNotNullParameter(source, "source");
            Filter filter = new HoughTransform();
            filter.setArg("source", source);
            filter.setArg("aspect_ratio", Float.valueOf(1.0f));
            return filter;
        }
    }

    static {
        // Class.toString yields the word "class" followed by the fully qualified name, which
        // becomes the tag.
        String string = HoughTransform.class.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        TAG = string;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }
}
