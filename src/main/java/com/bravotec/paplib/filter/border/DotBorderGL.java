/*
 * Configures a GL border effect whose shader comes from border_dots. completeProgram sets uniforms
 * for the color, the per-side widths, a seed and a variability value, and holds shape and angle
 * variability fixed. getExternalBorders and getExternalBordersPre report the frame size from live
 * or preliminary arguments. Each side falls back to the thickness argument, and all instances
 * share one static program id. The Companion factories set model_scale to 50 and regularity to 80.
 */
package com.bravotec.paplib.filter.border;

import util.EvalArgs;

import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class DotBorderGL extends ImageGeomTransformGL {

    /**
     * Returned by getProgramUid for every argument map, so all instances share one program; the
     * Companion setter replaces it for all of them.
     */
    private static long uid = GlResources.nextId();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(@NotNull HashMap<String, Value> args) {
        return uid;
    }

    @NotNull
    @Override
    public String getProgramFileName() {
        return "border_dots";
    }

    @Override
    public void completeProgram(@NotNull UniformProgram program,
                                   @NotNull HashMap<String, Value> args,
                                   float width, float height,
                                   @NotNull EvalContext evalContext) {
        // An absent color1 defaults to opaque black, 0xFF000000.
        program.addUniformValue("u_Color", 24,
                ImageTransformGLKt.colorToFloat4(getInt("color1", args, (int) 0xFF000000)));

        final float scaleFactor = 0.01f;
        final float thickness = getFloat("thickness", args, 5.0f);

        // Each side uniform comes from its own key, with thickness as the fallback and 0.01 as the
        // scale factor passed to getScaledFloat.
        program.addUniformValue("u_Left", 21, EvalArgs.getScaledFloat("left", args, thickness, scaleFactor));
        program.addUniformValue("u_Right", 21, EvalArgs.getScaledFloat("right", args, thickness, scaleFactor));
        program.addUniformValue("u_Top", 21, EvalArgs.getScaledFloat("top", args, thickness, scaleFactor));
        program.addUniformValue("u_Bottom", 21, EvalArgs.getScaledFloat("bottom", args, thickness, scaleFactor));

        // When random_seed is absent, the seed falls back to thickness and so changes whenever
        // thickness changes; both factories set random_seed to 0, which avoids that fallback.
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, thickness));
        // Variability is 100 minus regularity: the default of 100 gives 0, and the factories' 80
        // gives 20. Because 100.0 is a double literal, the result is a double.
        program.addUniformValue("u_Variability", 21, 100.0 - getFloat("regularity", args, 100.0f));
        // Shape and angle variability are constants here; no argument can change them.
        program.addUniformValue("u_Shape", 22, new float[]{1.0f,1.0f});
        program.addUniformValue("u_AngleVariability", 21, 0.0f);

    }

    @NotNull
    @Override
    public RectF getExternalBorders(@NotNull HashMap<String, Value> args) {
        final float thickness = getFloat("thickness", args, 5.0f);
        final float scaleFactor = 0.5f / 200;

        // With thickness 5 and no side keys, every side is 0.0025 × 5 = 0.0125; a side value of 40
        // would give 0.1.
        float left = scaleFactor * getFloat("left", args, thickness);
        float right = scaleFactor * getFloat("right", args, thickness);
        float top = scaleFactor * getFloat("top", args, thickness);
        float bottom = scaleFactor * getFloat("bottom", args, thickness);

        // The values are reordered into RectF's left, top, right, bottom constructor order.
        return new RectF(left, top, right, bottom);
    }

    /**
     * Mirrors getExternalBorders over preliminary values, and always returns a rectangle even
     * though the result is annotated Nullable.
     */
    @Nullable
    @Override
    public RectF getExternalBordersPre(@NotNull HashMap<String, PreValue> args) {
        final float thickness = getFloatPreValue("thickness", args, 5.0f);
        final float scaleFactor = 0.5f / 200;

        float left = scaleFactor * getFloatPreValue("left", args, thickness);
        float right = scaleFactor * getFloatPreValue("right", args, thickness);
        float top = scaleFactor * getFloatPreValue("top", args, thickness);
        float bottom = scaleFactor * getFloatPreValue("bottom", args, thickness);

        return new RectF(left, top, right, bottom);
    }

    @NotNull
    @Override
    public String getName() {
        return "dots_border_gl";
    }

    /**
     * Extends the parent's links so that model_scale is also tied to offset_x and offset_y.
     */
    @Override
    public boolean isGeometricallyLinked(@NotNull String argScale, @NotNull String argPosition) {
        return super.isGeometricallyLinked(argScale, argPosition) ||
                ("model_scale".equals(argScale) && (
                        "offset_x".equals(argPosition) ||
                                "offset_y".equals(argPosition)));
    }

    /**
     * The copy is a new instance passed to copyChildren, not a clone of this object.
     */
    @NotNull
    @Override
    public Filter copy() {
        Filter copy = new DotBorderGL();
        copyChildren(copy);
        return copy;
    }

    public static final int $stable = 0;

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        /**
         * @return the class tag
         */
        @NotNull
        public final String getTAG() {
            return TAG;
        }

        /**
         * Retrieve the filter unique identifier.
         *
         * @return unique identifier for this filter.
         */
        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Change the filter unique identifier.
         *
         * @param uid new identifier to use
         */
        public final void setUid$paplib_release(long uid) {
            // Replaces the shared static id for every instance.
            DotBorderGL.uid = uid;
        }

        /**
         * Sets no source2 or model_angle and sets model_scale to 50; only thickness is given, so
         * all four sides fall back to it.
         */
        @NotNull
        public final Filter create(@NotNull Filter source,
                                   @ColorInt int borderColor, float thicknessFull) {
            Filter f = new DotBorderGL();
            f.setArg("source", source);
            f.setArg("color1", borderColor);

            f.setArg("tex_x", 0.0f);
            f.setArg("tex_y", 0.0f);
            f.setArg("tex_scale", 1.0f);

            f.setArg("model_x", 0.0f);
            f.setArg("model_y", 0.0f);
            f.setArg("model_scale", 50.0f);

            f.setArg("thickness", thicknessFull);

            f.setArg("random_seed", 0.0f);
            f.setArg("regularity", 80.0f);

            return f;
        }

        /**
         * Sets all four sides and no thickness, so the border methods use these values directly,
         * and random_seed 0 keeps the seed from falling back to the default thickness.
         */
        @NotNull
        public final Filter createUneven(@NotNull Filter source,
                                         @ColorInt int borderColor,
                                         float leftPercent, float rightPercent,
                                         float topPercent, float bottomPercent) {
            Filter f = new DotBorderGL();
            f.setArg("source", source);
            f.setArg("color1", borderColor);

            f.setArg("tex_x", 0.0f);
            f.setArg("tex_y", 0.0f);
            f.setArg("tex_scale", 1.0f);

            f.setArg("model_x", 0.0f);
            f.setArg("model_y", 0.0f);
            f.setArg("model_scale", 50.0f);

            f.setArg("left", leftPercent);
            f.setArg("right", rightPercent);
            f.setArg("top", topPercent);
            f.setArg("bottom", bottomPercent);

            f.setArg("random_seed", 0.0f);
            f.setArg("regularity", 80.0f);

            return f;
        }
    }
    /**
     * Assigned after Companion in textual order; getTAG reads it only when called, after class
     * initialization.
     */
    private static final String TAG = DotBorderGL.class.toString();
}
