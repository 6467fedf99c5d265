/*
 * Configures a GL border effect that uses the border_colored_external shader and takes only a
 * color and four side widths. completeProgram passes these as uniforms. getExternalBorders and
 * getExternalBordersPre compute the same widths from live or preliminary arguments, with each side
 * falling back to thickness and scaled by 0.0025. The Companion factories build instances with
 * either one thickness or four separate sides, and all instances share one static program id.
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

public final class ExternalColoredBorderGL extends ImageGeomTransformGL {

    /**
     * getProgramUid returns this for any argument map, so all instances share one program; the
     * Companion setter changes it for all of them.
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
        return "border_colored_external";
    }

    @Override
    public void completeProgram(@NotNull UniformProgram program,
                                   @NotNull HashMap<String, Value> args,
                                   float width, float height,
                                   @NotNull EvalContext evalContext) {
        // An absent color1 defaults to 0xFF000000, opaque black.
        program.addUniformValue("u_Color", 24,
                ImageTransformGLKt.colorToFloat4(getInt("color1", args, (int) 0xFF000000)));

        final float scaleFactor = 0.5f / 200 ;
        final float thickness = getFloat("thickness", args, 5.0f);

        // Each side uses its own key when present and thickness otherwise, passed to
        // getScaledFloat together with the 0.0025 factor.
        program.addUniformValue("u_Left", 21, EvalArgs.getScaledFloat("left", args, thickness, scaleFactor));
        program.addUniformValue("u_Right", 21, EvalArgs.getScaledFloat("right", args, thickness, scaleFactor));
        program.addUniformValue("u_Top", 21, EvalArgs.getScaledFloat("top", args, thickness, scaleFactor));
        program.addUniformValue("u_Bottom", 21, EvalArgs.getScaledFloat("bottom", args, thickness, scaleFactor));
    }

    @NotNull
    @Override
    public RectF getExternalBorders(@NotNull HashMap<String, Value> args) {
        final float thickness = getFloat("thickness", args, 5.0f);
        final float scaleFactor = 0.5f / 200 ;

        // With the default thickness 5 and no side keys, each side is 0.0025 × 5 = 0.0125; a left
        // of 10 alone gives left 0.025 while the other sides stay 0.0125.
        float left = scaleFactor * getFloat("left", args, thickness);
        float right = scaleFactor * getFloat("right", args, thickness);
        float top = scaleFactor * getFloat("top", args, thickness);
        float bottom = scaleFactor * getFloat("bottom", args, thickness);

        // The values are passed in RectF's left, top, right, bottom constructor order.
        return new RectF(left, top, right, bottom);
    }

    /**
     * The same computation over preliminary values; this body never returns null.
     */
    @Nullable
    @Override
    public RectF getExternalBordersPre(@NotNull HashMap<String, PreValue> args) {
        final float thickness = getFloatPreValue("thickness", args, 5.0f);
        final float scaleFactor = 0.5f / 200 ;

        float left = scaleFactor * getFloatPreValue("left", args, thickness);
        float right = scaleFactor * getFloatPreValue("right", args, thickness);
        float top = scaleFactor * getFloatPreValue("top", args, thickness);
        float bottom = scaleFactor * getFloatPreValue("bottom", args, thickness);

        return new RectF(left, top, right, bottom);
    }

    @NotNull
    @Override
    public String getName() {
        return "external_colored_border_gl";
    }

    /**
     * Adds to the parent's links a tie between model_scale and each of offset_x and offset_y.
     */
    @Override
    public boolean isGeometricallyLinked(@NotNull String argScale, @NotNull String argPosition) {
        return super.isGeometricallyLinked(argScale, argPosition) ||
                ("model_scale".equals(argScale) && (
                        "offset_x".equals(argPosition) ||
                                "offset_y".equals(argPosition)));
    }

    /**
     * Creates a fresh instance and passes it to copyChildren instead of cloning this object.
     */
    @NotNull
    @Override
    public Filter copy() {
        Filter copy = new ExternalColoredBorderGL();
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
            // Changes the static id shared by all instances.
            ExternalColoredBorderGL.uid = uid;
        }

        /**
         * Sets only the source, the color, the texture placement and the thickness, and no model
         * arguments; all four sides fall back to thickness.
         */
        @NotNull
        public final Filter create(@NotNull Filter source,
                                   @ColorInt int borderColor, float thicknessFull) {
            Filter f = new ExternalColoredBorderGL();
            f.setArg("source", source);
            f.setArg("color1", borderColor);

            f.setArg("tex_x", 0.0f);
            f.setArg("tex_y", 0.0f);
            f.setArg("tex_scale", 1.0f);

            f.setArg("thickness", thicknessFull);

            return f;
        }

        /**
         * Sets each side explicitly and no thickness key, so the default thickness of 5 takes
         * effect only for a side key that is later removed.
         */
        @NotNull
        public final Filter createUneven(@NotNull Filter source,
                                         @ColorInt int borderColor,
                                         float leftPercent, float rightPercent,
                                         float topPercent, float bottomPercent) {
            Filter f = new ExternalColoredBorderGL();
            f.setArg("source", source);
            f.setArg("color1", borderColor);

            f.setArg("tex_x", 0.0f);
            f.setArg("tex_y", 0.0f);
            f.setArg("tex_scale", 1.0f);

            f.setArg("left", leftPercent);
            f.setArg("right", rightPercent);
            f.setArg("top", topPercent);
            f.setArg("bottom", bottomPercent);

            return f;
        }
    }
    /**
     * Set after Companion is built, in textual order; getTAG reads it only when called.
     */
    private static final String TAG = ExternalColoredBorderGL.class.toString();
}
