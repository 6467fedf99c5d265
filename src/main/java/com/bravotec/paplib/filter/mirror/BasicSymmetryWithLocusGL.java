/*
 * Variant of BasicSymmetryGL that names the mirror_basic_sym_locus shader program and keeps its
 * own static program uid. Uniforms come from the parent class; this class only supplies default
 * args, a name and the program identity. create stores the orientation and two flip pairs as
 * boolean args, with neutral offset, scale and texture args, and then calls initLocusFields once
 * those are in place.
 */
package com.bravotec.paplib.filter.mirror;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class BasicSymmetryWithLocusGL extends BasicSymmetryGL {
    private static final String TAG = BasicSymmetryWithLocusGL.class.toString();
    public static final Companion Companion = new Companion();
    /**
     * Shared by all instances and returned by getProgramUid for every argument set; the Companion
     * setter overwrites it for the whole class.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Filter create(Filter source, boolean orientation_vertical, boolean flip1_x, boolean flip1_y, boolean flip2_x, boolean flip2_y) {
        return Companion.create(source, orientation_vertical, flip1_x, flip1_y, flip2_x, flip2_y);
    }

    @Override
    public Filter copy() {
        Filter f = new BasicSymmetryWithLocusGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "mirror_basic_sym_with_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "mirror_basic_sym_locus";
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, boolean orientation_vertical, boolean flip1_x, boolean flip1_y, boolean flip2_x, boolean flip2_y) {
            Filter f = new BasicSymmetryWithLocusGL();
            f.setArg("source", source);
            f.setArg("orientation", Boolean.valueOf(orientation_vertical));
            f.setArg("aspect_ratio", Float.valueOf(1));
            f.setArg("offset_x", Float.valueOf(0));
            f.setArg("offset_y", Float.valueOf(0));
            // The flip1_* pair is stored under flip_x1/flip_y1 and the flip2_* pair under
            // flip_x2/flip_y2, so in the keys the digit moves to the end.
            f.setArg("flip_x1", Boolean.valueOf(flip1_x));
            f.setArg("flip_y1", Boolean.valueOf(flip1_y));
            f.setArg("flip_x2", Boolean.valueOf(flip2_x));
            f.setArg("flip_y2", Boolean.valueOf(flip2_y));
            f.setArg("scale", Float.valueOf(1));

            f.setArg("tex_x", Float.valueOf(0));
            f.setArg("tex_y", Float.valueOf(0));
            f.setArg("tex_angle", Float.valueOf(0));
            f.setArg("tex_scale", Float.valueOf(1f));

            // Called last, after every plain arg has been set, so the returned filter carries the
            // locus fields on top of the defaults above.
            f.initLocusFields();
            return f;
        }

        public final String getTAG() {
            return BasicSymmetryWithLocusGL.TAG;
        }

        public final long getUid$paplib_release() {
            return BasicSymmetryWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            BasicSymmetryWithLocusGL.uid = j;
        }
    }
}
