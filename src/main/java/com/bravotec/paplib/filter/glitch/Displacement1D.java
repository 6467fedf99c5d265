/*
 * Defines the "glitch_displacement1d" GL glitch filter, which sends intensity, two phases and a
 * count to its program and can also take an optional second bitmap, source2. When source2 is
 * present, its aspect ratio and the output's aspect go into a fit transform that is attached with
 * the bitmap at index 1. When it is absent, a nine-float all-zero u_Tex1Transform is sent in its
 * place. The companion's create sets the model placement with the caller's scale and a view
 * placement of zero offset, zero angle and scale 1. All instances share one static uid.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;


import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class Displacement1D extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        String name = Displacement1D.class.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    /**
     * Class-wide uid from GLUtilities.generateUid, returned for every instance and any args.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    public String getName() {
        return "glitch_displacement1d";
    }

    @Override
    public Filter copy() {
        Displacement1D newFilter = new Displacement1D();
        copyChildren(newFilter);
        return newFilter;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_displacement1d";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> filterArgs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> filterArgs, float width, float height, EvalContext evalContext) throws PropagateException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(program, "program");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        program.add("u_Intensity", 21, Filter.getFloat("intensity", filterArgs, 0.0f));
        program.add("u_Phase", 21, Filter.getFloat("phase", filterArgs, 0.0f));
        program.add("u_Phase2", 21, Filter.getFloat("phase2", filterArgs, 0.0f));
        // create never stores count, so the fallback 4 applies unless the arg is set later.
        program.add("u_Count", 10, Filter.getInt("count", filterArgs, 4));
        // Null when no source2 arg is present; this decides which of the two uniform paths below
        // runs.
        Bitmap source2 = Filter.getBitmap("source2", filterArgs, null);
        if (source2 != null) {
            // Both aspects are width over height as floats: a 1920x1080 bitmap gives about 1.778,
            // and a 1080x1920 output gives 0.5625.
            float sourceTransformAspect = (float) source2.getWidth() / source2.getHeight();
            float targetTransformAspect = width / height;
            // The fit transform from the two aspects (with the fixed arguments 0, 0, 1, 0) is
            // passed as an array with the bitmap at index 1. The early return skips the zero
            // transform below, so only one of the two paths sets the second-texture transform.
            program.addTextureRepeat(1, source2, ImageTransformGL.Companion.getFitTransform(sourceTransformAspect, targetTransformAspect, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
            return;
        }
        // No second source: pass an all-zero texture transform
        program.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    public static final Filter create(Filter filter, float intensity, float phase, float phase2, float mScale) {
        return Companion.create(filter, intensity, phase, phase2, mScale);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getUid$paplib_release() {
            return Displacement1D.uid;
        }

        public final void setUid$paplib_release(long j) {
            Displacement1D.uid = j;
        }

        public final String getTAG() {
            return Displacement1D.TAG;
        }

        /**
         * mScale becomes model_scale; count and source2 are left unset. The view placement is zero
         * offset, zero angle and scale 1.
         */
        public final Filter create(Filter filter, float intensity, float phase, float phase2, float mScale) {
            Filter newFilter = new Displacement1D();
            newFilter.setArg("source", filter);
            newFilter.setArg("intensity", Float.valueOf(intensity));
            newFilter.setArg("phase", Float.valueOf(phase));
            newFilter.setArg("phase2", Float.valueOf(phase2));
            newFilter.setArg("model_x", Float.valueOf(0.0f));
            newFilter.setArg("model_y", Float.valueOf(0.0f));
            newFilter.setArg("model_angle", Float.valueOf(0.0f));
            newFilter.setArg("model_scale", Float.valueOf(mScale));
            newFilter.setArg("view_x", Float.valueOf(0.0f));
            newFilter.setArg("view_y", Float.valueOf(0.0f));
            newFilter.setArg("view_scale", Float.valueOf(1.0f));
            newFilter.setArg("view_angle", Float.valueOf(0.0f));
            newFilter.initLocusFields();
            return newFilter;
        }
    }
}
