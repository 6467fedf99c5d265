/*
 * Builds a GPU filter node whose only arg is the source image for the glitch_schema4_mirror
 * shader. completeProgram uploads nothing, so the output depends only on the source and that
 * shader. All instances share one static program id, which the Companion can read or replace.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class Schema4MirrorGL extends ImageGeomTransformGL { public static final Companion Companion = new Companion(); public static final int $stable = 0;
    private static long uid = GlResources.nextUid();
    private static final String TAG = Schema4MirrorGL.class.toString();

    /**
     * Reports itself as intensity-blendable. Like RandomCellsGL and RingThresholdGL, it does not
     * override doInverseModelTransform.
     */
    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    // The shader takes no uniforms of its own
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) {
    }

    @Override
    public String getProgramFileName() {
        return "glitch_schema4_mirror";
    }

    @Override
    public String getName() {
        return "glitch_schema4_mirror";
    }

    @Override
    public Filter copy() {
        // The copy gets its contents only from copyChildren, since this class keeps no instance
        // state of its own.
        Filter result = new Schema4MirrorGL();
        copyChildren(result);
        return result;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Every instance returns this one class-wide id, and no args exist to tell instances apart
        // anyway.
        return uid;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion { private Companion() {
        }

        public final Filter create(Filter source) {
            Filter filter = new Schema4MirrorGL();
            // source is the only arg stored. Unlike the other Companion.create methods here, no
            // model_ placement args are set.
            filter.setArg("source", source);
            return filter;
        }

        public final String getTAG() {
            return Schema4MirrorGL.TAG;
        }

        public final long getUid$paplib_release() {
            return Schema4MirrorGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            Schema4MirrorGL.uid = uid;
        }
    }
}
