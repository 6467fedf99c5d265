/*
 * Builds a Voronoi displacement filter that runs the distort_voronoi_displace_gen GL program over
 * a source filter. A static table maps mode names to Distribution objects, which supply cell
 * centres and, optionally, displacements. The create overloads chain from five values to six to
 * eight, each adding more arguments to the result of the shorter form. At render time
 * completeProgram reads the scalar settings and looks up the distribution for the mode. It then
 * uploads that distribution's points as interleaved float arrays, with the point count capped at
 * half the GL worker's maximum array size.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;


import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;
import java.util.Random;


public final class VoronoiGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    /**
     * Maps each mode name to a point layout. The keys are exact upper-case strings, and a mode
     * that matches none of them gives null and zero centres.
     */
    private static final HashMap<String, Distribution> distributions = new HashMap<>();
    private static long uid;
    private static final Random rnd;
    private static final String TAG;

    static {
        distributions.put("SPIRAL", new Spiral());
        distributions.put("INLINE", new InLine());
        distributions.put("HEX", new Hex());
        distributions.put("CIRCLE", new Circle());
        distributions.put("CIRCLE2", new Circle2());
        uid = GLUtilities.generateUid();
        rnd = new Random();
        TAG = VoronoiGL.class.toString();
    }

    @Override
    public String getName() {
        return "voronoi_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_voronoi_displace_gen";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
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
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float pixelsPerUnit,
                                float cameraScaleFactor, EvalContext evalContext) {
        float distortion = getFloat("distortion", args, getDefaultIntensity());
        // Variability is read directly if it is present; otherwise it is derived from regularity.
        // Regularity 80 gives 20, and with neither present the result is 100 − 100 = 0. The inner
        // regularity lookup runs either way, because Java evaluates arguments first.
        float variability = getFloat("variability", args, 100.0f - getFloat("regularity", args, 100.0f));
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        float perturbation = getFloat("perturbation", args, 0.0f);
        float lowResColorBleed = getFloat("lowres_color_bleed", args, 0.0f);
        // Mode defaults to SPIRAL, one of the five keys in the table.
        String mode = getString("mode", args, "SPIRAL");
        // Radius variability is uploaded as a fixed 0.
        program.add("u_RadiusVariability", 21, 0.0f);
        program.add("u_Variability", 21,
                variability);
        program.add("u_Distortion", 21, distortion);
        program.add("u_Intensity", 21,
                intensity);
        program.add("u_Perturbation", 21, perturbation);
        program.add("u_LowResColorBleed", 21,
                lowResColorBleed);
        Distribution distribution = distributions.get(mode);
        // Each centre takes two floats, so halving the worker's maximum array size keeps the x,y
        // array within that size. For example, Spiral's 300 points would be cut to 128 if the
        // maximum were 256.
        int maxCount = GLFrameBufferWorker.maxArraySize / 2;
        // A null distribution gives a count of 0. u_Count is still uploaded, but the centre and
        // displacement arrays are skipped.
        int count = Math.min(maxCount, distribution != null ? distribution.getCount() : 0);
        program.add("u_Count", 21, count);
        if (distribution != null) {
            // interleaved x, y pairs
            float[] centers = new float[(count * 2)];
            int limit = centers.length;
            for (int j = 0; j < limit; j++) {
                // j / 2 picks the point and j % 2 picks the component, so j = 5 reads the y of
                // point 2. getPos is called once per component, which means it runs twice for each
                // point.
                int posIndex = j / 2;
                centers[j] = j % 2 == 0 ? distribution.getPos(posIndex, variability).x : distribution.getPos(posIndex, variability).y;
            }
            program.add("u_Centers", 220, centers);
            // Displacements are uploaded only when the distribution reports having them, using the
            // same x,y pairing as the centres.
            if (distribution.hasDisplacements()) {
                float[] displacementVals = new float[(count * 2)];
                int limit2 = displacementVals.length;
                for (int j2 = 0; j2 < limit2; j2++) {
                    int posIndex2 = j2 / 2;
                    displacementVals[j2] = j2 % 2 == 0 ? distribution.getDisplacement(posIndex2, variability).x : distribution.getDisplacement(posIndex2, variability).y;
                }
                program.add("u_Displacements", 220, displacementVals);
            }
        }
    }

    @Override
    public Filter copy() {
        VoronoiGL voronoi = new VoronoiGL();
        copyChildren(voronoi);
        return voronoi;
    }

    public static Filter create(Filter source, String mode, float regularity, float intensity, float scale,
                                float perturbation, float balance, float radiusVariability) {
        return Companion.create(source, mode, regularity, intensity, scale, perturbation, balance, radiusVariability);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTAG() {
            return VoronoiGL.TAG;
        }

        public final long getUid$paplib_release() {
            return VoronoiGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            VoronoiGL.uid = j;
        }

        public final HashMap<String, Distribution> getDistributions() {
            return VoronoiGL.distributions;
        }

        public final Random getRnd() {
            return VoronoiGL.rnd;
        }

        public final Filter create(Filter source, String mode, float regularity, float intensity, float scale,
                                   float perturbation, float balance, float radiusVariability) {
            // Builds the six-value form first, then overwrites the zero balance and
            // radius_variability that form set with the caller's values.
            Filter voronoi = create(source, mode, regularity, intensity, scale, perturbation);
            voronoi.setArg("balance", balance);
            voronoi.setArg("radius_variability", radiusVariability);
            return voronoi;
        }

        public final Filter create(Filter source, String mode, float regularity, float intensity, float scale,
                                   float perturbation) {
            // Adds perturbation and a count of 3 on top of the five-value form.
            Filter voronoi = create(source, mode, regularity, intensity, scale);
            voronoi.setArg("perturbation", perturbation);
            voronoi.setArg("count", 3);
            return voronoi;
        }

        public final Filter create(Filter filter, String mode, float regularity, float intensity, float scale) {
            // In this base form, model position, angle and distortion are zeroed and scale comes
            // from the caller. Every value is stored as a bare boxed number, not a Constant.
            Filter voronoi = new VoronoiGL();
            Float zero = 0.0f;
            voronoi.setArg("source", filter);
            voronoi.setArg("mode", mode);
            voronoi.setArg("regularity", Float.valueOf(regularity));
            voronoi.setArg("intensity", Float.valueOf(intensity));
            voronoi.setArg("distortion", zero);
            voronoi.setArg("model_x", zero);
            voronoi.setArg("model_y", zero);
            voronoi.setArg("model_angle", zero);
            voronoi.setArg("model_scale", Float.valueOf(scale));
            voronoi.setArg("balance", zero);
            voronoi.setArg("radius_variability", zero);
            voronoi.setArg("mode", mode);
            voronoi.setArg("lowres_color_bleed", zero);
            return voronoi;
        }
    }
}
