/*
 * Sets up a GPU distortion filter. The factory stores position, scale, intensity and a perspective
 * angle as filter arguments. completeProgram reads them back, turns the angle into a slope, and
 * sends the values to the shader program as uniforms. All instances share one static program id.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class LinearRipplesGL extends ImageGeomTransformGL {

    /**
     * Static and shared, so the companion setter replaces it for every instance at once.
     */
    private static long uid = GLUtilities.generateUid();

    private static final String TAG = LinearRipplesGL.class.toString();

    public LinearRipplesGL() {
    }

    @Override
    public String getName() {
        return "linear_ripples_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_linearripples";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> map) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // The angle is in radians, so about 0.785 gives a slope near 1.0. Only the upper bound is
        // checked, so negative angles give negative slopes. The result is boxed as a Number that
        // may be either a Float or an Integer.
        float angle = getFloat("perspective", args, 0f);
        // At a right angle or beyond, the slope is replaced by a large constant.
        Number perspective = angle < 1.5707964F
                ? (Number) Float.valueOf((float) Math.tan(angle))
                : Integer.valueOf(100000);

        float regularity = getFloat("regularity", args, 100f);
        // Variability is always 100 minus regularity here, and no separate variability argument is
        // read.
        float k = 100f - regularity;

        float intensity = getFloat("intensity", args, getDefaultIntensity());

        program.add("u_Intensity", 21, intensity);
        program.add("u_Variability", 21, k);
        program.add("u_Perspective", 21, perspective);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter f = new LinearRipplesGL();
        this.copyChildren(f);
        return f;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final Filter create(Filter source, float x, float y, float size, float intensity, float perspective) {
            Filter f = new LinearRipplesGL();
            f.setArg("source", source);
            f.setArg("model_scale", new Constant(size));
            f.setArg("model_angle", 0f);
            f.setArg("model_x", new Constant(x));
            f.setArg("model_y", new Constant(y));
            f.setArg("perspective", perspective);
            f.setArg("intensity", new Constant(intensity));
            // Pinning regularity at 100 means a filter built here always yields variability 0.
            // Perspective is stored as a plain float, while the other tunable values are wrapped
            // as Constant.
            f.setArg("regularity", 100f);
            return f;
        }

        public final long getUid$paplib_release() {
            return LinearRipplesGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            LinearRipplesGL.uid = j;
        }

        public final String getTAG() {
            return LinearRipplesGL.TAG;
        }

    }

    public static final Filter create(Filter source, float x, float y, float size, float intensity, float perspective) {
        return Companion.create(source, x, y, size, intensity, perspective);
    }

}
