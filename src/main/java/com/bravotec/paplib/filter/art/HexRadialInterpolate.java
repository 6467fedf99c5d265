/*
 * Wraps a GL shader pass as a Filter built on the app.render2 program types. create stores a
 * source, a float count and neutral view, model and texture transforms apart from model_scale.
 * completeProgram uploads a fixed axial-symmetry flag, a perspective value and the count through
 * addUniformValue. The class uid comes from GlResources.nextId and is shared by all instances.
 */
package com.bravotec.paplib.filter.art;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class HexRadialInterpolate extends ImageGeomTransformGL {
    /**
     * Assigned once when the class loads; getProgramUid returns it for any arguments.
     */
    private static long uid = GlResources.nextId();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final Filter create(Filter source, float count, float modelScale) {
            Filter filter = new HexRadialInterpolate();

            filter.setArg("source", source);
            // count is stored as a float here, unlike the int counts of the other filters in this
            // package.
            filter.setArg("count", count);

            filter.setArg("view_x", 0.0f);
            filter.setArg("view_y", 0.0f);
            filter.setArg("view_angle", 0.0f);
            filter.setArg("view_scale", 1.0f);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_scale", modelScale);
            filter.setArg("tex_x", 0.0f);
            filter.setArg("tex_y", 0.0f);
            filter.setArg("tex_angle", 0.0f);
            filter.setArg("tex_scale", 1.0f);

            filter.initLocusFields();
            return filter;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    public HexRadialInterpolate() {
    }

    public static final Filter create(Filter source, float count, float modelScale) {
        return Companion.create(source, count, modelScale);
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program,
                                HashMap<String, Value> args,
                                float canvasWidth,
                                float canvasHeight,
                                EvalContext evalContext) {
        // Cotangent of the perspective angle: the default p = 0 gives about 1.6e16, and p = PI/4
        // gives 1.
        float fisheye = (float) Math.tan(Math.PI/2 - Filter.getFloat("perspective", args, 0.0f));
        float variability = 100.0f - Filter.getFloat("regularity", args, 100.0f);
        float radiusVariability = Filter.getFloat("roundedness", args, 0.0f);
        // The default of 1 applies only when count is absent; create always sets it.
        float count = Filter.getFloat("count", args, 1.0f);

        program.addUniformValue("u_AxialSym", 10, 1);
        program.addUniformValue("u_Perspective", 21, fisheye);
        // Sent with code 21 as a float, matching how count was read.
        program.addUniformValue("u_Count", 21, count);
    }

    @Override
    public Filter copy() {
        // copyChildren, not create, populates the copy, so create's starting values are not
        // reapplied.
        HexRadialInterpolate filter = new HexRadialInterpolate();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "art_hex_radial_interpolate";
    }

    @Override
    public String getName() {
        return "art_hex_radial_interpolate";
    }

    private static final String TAG = HexRadialInterpolate.class.toString();
}
