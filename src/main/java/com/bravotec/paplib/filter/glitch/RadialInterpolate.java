/*
 * Configures a geometry-transform GL filter that both applies and supplies the inverse model
 * transform and binds phase, thickness, count and length uniforms. completeProgram shifts the
 * phase by pi before binding it. The factory stores its thickness parameter under count and fixes
 * the thickness arg at 33.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class RadialInterpolate extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    public static final Filter create(Filter source, float thickness, float scale) {
        return Companion.create(source, thickness, scale);
    }

    public boolean doInverseModelTransform() {
        return true;
    }

    public boolean isIntensityBlendable() {
        return true;
    }

    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float w,
            float h,
            EvalContext evalContext
    ) {
        // Adding the double constant pi promotes the sum to double, so a phase of 0 binds about
        // 3.1416 and a phase of pi binds about 6.2832.
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0f) + 3.141592653589793);
        // The fallbacks here (thickness 50, count 1, length 1) apply only when a key is absent;
        // create always sets thickness to 33.
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 50.0f));
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 1.0f));
        program.addUniformValue("u_Length", 21, Filter.getFloat("length", args, 1.0f));
    }

    public Filter copy() {
        Filter filter = new RadialInterpolate();
        copyChildren(filter);
        return filter;
    }

    public String getName() {
        return "glitch_radial_interpolate";
    }

    public String getProgramFileName() {
        return "glitch_radial_interpolate";
    }

    @Override
    public long getProgramUid(
            HashMap<String, Value> args
    ) {
        // Same id for any args and for every instance.
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The parameter named thickness is written to count, while the thickness arg is fixed at
         * 33. Length starts at 1 and phase, position and angle start at 0, so u_Phase starts at
         * pi.
         */
        public final Filter create(Filter source, float thickness, float scale) {
            Filter filter = new RadialInterpolate();
            filter.setArg("source", source);
            filter.setArg("thickness", 33.0f);
            filter.setArg("count", thickness);
            filter.setArg("length", 1.0f);
            Float zero = Float.valueOf(0.0f);
            filter.setArg("phase", zero);
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", scale);
            filter.setArg("model_angle", zero);

            return filter;
        }

        public final long getUid$paplib_release() {
            return RadialInterpolate.uid;
        }

        public final void setUid$paplib_release(long value) {
            RadialInterpolate.uid = value;
        }

        public final String getTAG() {
            return RadialInterpolate.TAG;
        }
    }

    static {
        String string = RadialInterpolate.class.toString();

        TAG = string;
    }
}
