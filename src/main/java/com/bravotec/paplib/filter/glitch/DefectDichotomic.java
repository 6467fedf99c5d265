/*
 * Defines the "glitch_defect_dichotomic" GL glitch filter, which sends count, mode, seed,
 * regularity, one colour, balance and intensity to its program. The companion's create takes
 * intensity, scale, balance and regularity from the caller and fixes the rest: count 1, mode 0,
 * seed 0 and black for color1. It also sets a model placement whose scale is the caller's value,
 * then calls initLocusFields. completeProgram converts the stored packed colour int into four
 * floats before uploading it. All instances share one static uid from GLUtilities.generateUid.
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

public final class DefectDichotomic extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        String name = DefectDichotomic.class.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    /**
     * One uid for the whole class, returned by getProgramUid for every instance regardless of its
     * args.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    public String getName() {
        return "glitch_defect_dichotomic";
    }

    @Override
    public Filter copy() {
        DefectDichotomic newFilter = new DefectDichotomic();
        copyChildren(newFilter);
        return newFilter;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_defect_dichotomic";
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
        // Count and mode are read as ints, with fallbacks 1 and 0, the same values create stores.
        program.add("u_Count", 10, Filter.getInt("count", filterArgs, 1));
        program.add("u_Mode", 10, Filter.getInt("mode", filterArgs, 0));
        program.add("u_Seed", 21, Filter.getFloat("random_seed", filterArgs, 0.0f));
        // With no regularity arg the program gets 100, whatever create was given.
        program.add("u_Regularity", 21, Filter.getFloat("regularity", filterArgs, 100.0f));
        // color1 is stored as a packed int colour (create uses Color.BLACK); colorToFloat4 turns
        // it into a four-float vector before upload.
        program.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", filterArgs, Color.BLACK)));
        program.add("u_Balance", 21, Filter.getFloat("balance", filterArgs, 0.0f));
        // The fallback comes from getDefaultIntensity rather than a literal, so it follows
        // whatever the base class reports.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", filterArgs, getDefaultIntensity()));
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter filter, float intensity, float scale, float balance, float regularity) {
        return Companion.create(filter, intensity, scale, balance, regularity);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getUid$paplib_release() {
            return DefectDichotomic.uid;
        }

        public final void setUid$paplib_release(long j) {
            DefectDichotomic.uid = j;
        }

        public final String getTAG() {
            return DefectDichotomic.TAG;
        }

        /**
         * The scale parameter is stored as model_scale. Balance, regularity and intensity go to
         * keys of the same name, and the remaining args take the values completeProgram also uses
         * as fallbacks.
         */
        public final Filter create(Filter filter, float intensity, float scale, float balance, float regularity) {
            Filter newFilter = new DefectDichotomic();
            newFilter.setArg("source", filter);
            newFilter.setArg("model_x", Float.valueOf(0.0f));
            newFilter.setArg("model_y", Float.valueOf(0.0f));
            newFilter.setArg("model_angle", Float.valueOf(0.0f));
            newFilter.setArg("model_scale", Float.valueOf(scale));
            newFilter.setArg("count", Integer.valueOf(1));
            newFilter.setArg("mode", Integer.valueOf(0));
            newFilter.setArg("balance", Float.valueOf(balance));
            newFilter.setArg("random_seed", Float.valueOf(0.0f));
            newFilter.setArg("regularity", Float.valueOf(regularity));
            newFilter.setArg("intensity", Float.valueOf(intensity));
            newFilter.setArg("color1", Integer.valueOf(Color.BLACK));
            newFilter.initLocusFields();
            return newFilter;
        }
    }
}
