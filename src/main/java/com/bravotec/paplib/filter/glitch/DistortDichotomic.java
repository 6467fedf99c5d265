/*
 * Defines the GL glitch filter named "glitch_distort_dichotomic2", which sends count, mode, seed,
 * regularity, a colour, a thickness and intensity to its program of the same name. The companion's
 * create takes intensity, scale, thickness and regularity from the caller and fixes count 1, mode
 * 0, seed 0 and black for color1. It stores the scale as model_scale, then calls initLocusFields.
 * completeProgram reshapes two inputs: count is read as an int but sent as a float, and thickness
 * is squared and scaled down. All instances share one static uid.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class DistortDichotomic extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        String name = DistortDichotomic.class.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    /**
     * One uid per class, shared by every instance and reported whatever the args are.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    public String getName() {
        return "glitch_distort_dichotomic2";
    }

    @Override
    public Filter copy() {
        DistortDichotomic newFilter = new DistortDichotomic();
        copyChildren(newFilter);
        return newFilter;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_distort_dichotomic2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> filterArgs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> filterArgs, float width, float height, EvalContext evalContext) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(program, "program");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // Count is read as an int and cast to float before upload, so 3 is sent as 3.0.
        program.add("u_Count", 21, (float) Filter.getInt("count", filterArgs, 1));
        program.add("u_Mode", 10, Filter.getInt("mode", filterArgs, 0));
        program.add("u_Seed", 21, Filter.getFloat("random_seed", filterArgs, 0.0f));
        program.add("u_Regularity", 21, Filter.getFloat("regularity", filterArgs, 100.0f));
        // The packed int colour, black by default, is expanded to four floats by colorToFloat4.
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", filterArgs, Color.BLACK)));
        float thickness = Filter.getFloat("thickness", filterArgs, 0.0f);
        // Thickness is squared and multiplied by 0.01, so 10 gives 1.0, 50 gives 25.0 and 0 gives
        // 0. A negative thickness gives the same result as its positive value.
        program.add("u_Thickness", 21, thickness * thickness * 0.01f);
        // The fallback comes from getDefaultIntensity, so it follows the base class instead of a
        // fixed literal.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", filterArgs, getDefaultIntensity()));
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter filter, float intensity, float scale, float thickness, float regularity) {
        return Companion.create(filter, intensity, scale, thickness, regularity);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getUid$paplib_release() {
            return DistortDichotomic.uid;
        }

        public final void setUid$paplib_release(long j) {
            DistortDichotomic.uid = j;
        }

        public final String getTAG() {
            return DistortDichotomic.TAG;
        }

        /**
         * The caller's thickness is stored as given; the squaring happens only when
         * completeProgram uploads it. The fixed args match completeProgram's fallbacks.
         */
        public final Filter create(Filter filter, float intensity, float scale, float thickness, float regularity) {
            Filter newFilter = new DistortDichotomic();
            newFilter.setArg("source", filter);
            newFilter.setArg("model_x", Float.valueOf(0.0f));
            newFilter.setArg("model_y", Float.valueOf(0.0f));
            newFilter.setArg("model_angle", Float.valueOf(0.0f));
            newFilter.setArg("model_scale", Float.valueOf(scale));
            newFilter.setArg("count", Integer.valueOf(1));
            newFilter.setArg("mode", Integer.valueOf(0));
            newFilter.setArg("random_seed", Float.valueOf(0.0f));
            newFilter.setArg("regularity", Float.valueOf(regularity));
            newFilter.setArg("thickness", Float.valueOf(thickness));
            newFilter.setArg("intensity", Float.valueOf(intensity));
            newFilter.setArg("color1", Integer.valueOf(Color.BLACK));
            newFilter.initLocusFields();
            return newFilter;
        }
    }
}
