/*
 * Configures a geometry-transform GL filter like RadialInterpolate, but with its own shader and no
 * length uniform. It applies and supplies the inverse model transform and binds phase, thickness
 * and count. Its factory seeds the phase arg with pi, so with the created args the bound phase is
 * pi plus pi.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class RadialInterpolateBroken extends ImageGeomTransformGL {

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
        // The pi added here stacks on the pi seeded by create, so a freshly created filter binds
        // about 6.2832, and setting phase to -pi brings the uniform to 0.
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0f) + 3.141592653589793);
        // The fallbacks 50 and 1 apply only to absent keys; create sets thickness to 100.
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 50.0f));
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 1.0f));
    }

    public Filter copy() {
        Filter filter = new RadialInterpolateBroken();
        copyChildren(filter);
        return filter;
    }

    public String getName() {
        return "glitch_radial_interpolate_broken";
    }

    public String getProgramFileName() {
        return "glitch_radial_interpolate_broken";
    }

    @Override
    public long getProgramUid(
            HashMap<String, Value> args
    ) {
        // One id for every instance and every argument set; the companion setter can replace it.
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float thickness, float scale) {
            Filter filter = new RadialInterpolateBroken();
            filter.setArg("source", source);
            // The thickness parameter goes to count, and the thickness arg is fixed at 100, twice
            // the fallback used in completeProgram.
            filter.setArg("thickness", 100.0f);
            filter.setArg("count", thickness);
            // Phase is seeded with the double pi rather than a Float, unlike the boxed Float zero
            // reused for the model args.
            filter.setArg("phase", 3.141592653589793);
            Float zero = Float.valueOf(0.0f);
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", scale);
            filter.setArg("model_angle", zero);

            return filter;
        }

        public final long getUid$paplib_release() {
            return RadialInterpolateBroken.uid;
        }

        public final void setUid$paplib_release(long value) {
            RadialInterpolateBroken.uid = value;
        }

        public final String getTAG() {
            return RadialInterpolateBroken.TAG;
        }
    }

    static {
        // TAG becomes "class " plus the fully qualified class name.
        String string = RadialInterpolateBroken.class.toString();

        TAG = string;
    }
}
