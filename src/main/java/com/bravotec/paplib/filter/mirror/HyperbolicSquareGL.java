/*
 * Builds a hyperbolic square filter whose shader receives elliptic-integral constants matched to
 * the image shape. create sets identity transforms, zero pan offsets and a vignetting of 50. On
 * each completeProgram, the image aspect (aspectRatio over zoomLevel, clamped to 0.1 to 10) goes
 * to ksqFromAspect, which solves for the parameter by Newton iteration. ellipticK then evaluates
 * the integral at 1 minus that parameter, and both results reach the shader with pan and
 * vignetting. The two numeric helpers are private to the companion and hold no state.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.util.MathUtils;
import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class HyperbolicSquareGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion;
    private static long uid;
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source) {
            Filter it = new HyperbolicSquareGL();
            it.setArg("source", source);
            it.setArg("view_x", Float.valueOf(0.0f));
            it.setArg("view_y", Float.valueOf(0.0f));
            it.setArg("view_angle", Float.valueOf(0.0f));
            it.setArg("view_scale", Float.valueOf(1.0f));
            it.setArg("model_x", Float.valueOf(0.0f));
            it.setArg("model_y", Float.valueOf(0.0f));
            it.setArg("model_angle", Float.valueOf(0.0f));
            it.setArg("model_scale", Float.valueOf(1.0f));
            it.setArg("tex_x", Float.valueOf(0.0f));
            it.setArg("tex_y", Float.valueOf(0.0f));
            it.setArg("tex_angle", Float.valueOf(0.0f));
            it.setArg("tex_scale", Float.valueOf(1.0f));
            it.setArg("offset_x", Float.valueOf(0.0f));
            it.setArg("offset_y", Float.valueOf(0.0f));
            it.setArg("aspect_ratio", Float.valueOf(1.0f));
            it.setArg("vignetting", Float.valueOf(50.0f));
            return it;
        }

        /**
         * Newton iteration for the parameter k whose ratio K(k) / K(1 - k)
         * equals half the image aspect ratio.
         */
        private final double ksqFromAspect(double imageAspect) {
            double target = imageAspect / 2.0d;
            // Starting at 0.5 makes the two integrals equal. So an image aspect of 2 (target 1)
            // gives res 0 on the first pass and returns 0.5 at once.
            double k = 0.5d;
            int i = 0;
            // At most 60 Newton steps are taken; if the tolerance is never met, the last clamped k
            // is returned.
            while (i < 60) {
                double kvals = ellipticK(k);
                double kpvals = ellipticK(1.0d - k);
                double ratio = kvals / kpvals;
                double res = ratio - target;
                if (Math.abs(res) < 1.0E-9d) {
                    break;
                }
                // The slope is a forward difference with a 1e-6 step, taken backward when k sits
                // at the upper bound. khi is clamped to the same range as k.
                double khi = MathUtils.clamp(k + 1.0E-6d, 1.0E-6d, 0.999999d);
                if (khi == k) {
                    khi = k - 1.0E-6d;
                }
                double dratio = (ellipticK(khi) / ellipticK(1.0d - khi)) - ratio;
                double dk = khi - k;
                double dRdk = dratio / dk;
                // A flat slope would mean dividing by zero, so the current estimate is returned as
                // is.
                if (dRdk == 0.0d) {
                    return k;
                }
                // Clamping to [1e-6, 0.999999] keeps both k and 1 - k strictly inside (0, 1), so
                // ellipticK is never evaluated exactly at 0 or 1 from here.
                k = MathUtils.clamp(k - (res / dRdk), 1.0E-6d, 0.999999d);
                i++;
            }
            return k;
        }

        /** Complete elliptic integral of the first kind, via the arithmetic-geometric mean. */
        private final double ellipticK(double m) {
            double a = 1.0d;
            // m must be at most 1 for this square root to be real; both callers keep it within (0,
            // 1).
            double b = Math.sqrt(1.0d - m);
            int i = 0;
            while (i < 20) {
                double an = (a + b) * 0.5d;
                double bn = Math.sqrt(a * b);
                // Stops once the two means agree to 1e-15, or after 20 rounds. For m = 0 both
                // start at 1, so the loop breaks immediately and K is pi/2.
                if (Math.abs(an - bn) >= 1.0E-15d) {
                    a = an;
                    b = bn;
                    i++;
                } else {
                    a = an;
                    break;
                }
            }
            return 3.141592653589793d / (2.0d * a);
        }

        public final String getTAG() {
            return HyperbolicSquareGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HyperbolicSquareGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HyperbolicSquareGL.uid = uid;
        }
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_hyperbolic_square";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float aspectRatio, float zoomLevel, EvalContext evalContext) {
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        float vignetting = Filter.getFloat("vignetting", args, 50.0f);
        // For example, aspectRatio 3 at zoomLevel 1 gives 3, while aspectRatio 30 is cut to 10.
        double imageAspect = MathUtils.clamp(((double) aspectRatio) / ((double) zoomLevel), 0.1d, 10.0d);
        double ksq = Companion.ksqFromAspect(imageAspect);
        // The integral at 1 - ksq is computed once here for the shader; with ksq 0.5 it equals
        // K(0.5).
        double kp2 = Companion.ellipticK(1.0d - ksq);
        program.add("u_PanX", 21, offsetX);
        program.add("u_PanY", 21, offsetY);
        program.add("u_Vignetting", 21, vignetting);
        // Both constants are narrowed from double to float only as they are passed to the shader.
        program.add("u_Ksq", 21, (float) ksq);
        program.add("u_Kp", 21, (float) kp2);
    }

    @Override
    public Filter copy() {
        HyperbolicSquareGL it = new HyperbolicSquareGL();
        copyChildren(it);
        return it;
    }

    @Override
    public String getName() {
        return "hyperbolic_square_gl";
    }

    static {
        Companion = new Companion();
        // Shared by every instance and returned by getProgramUid regardless of args.
        uid = GLUtilities.generateUid();
        TAG = HyperbolicSquareGL.class.toString();
    }

    @Override
    public int getTileSize() {
        // A fixed 256 replaces the base tile size for every instance.
        return 256;
    }
}
