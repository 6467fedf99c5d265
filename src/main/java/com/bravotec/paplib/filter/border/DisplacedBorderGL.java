/*
 * Configures a GL border effect that draws a colored frame around the source image and can also
 * sample a second image as a border texture. completeProgram turns the argument map into shader
 * uniforms and binds that texture when one is present. getExternalBorders and
 * getExternalBordersPre compute the four side widths from live or preliminary arguments, so the
 * frame size is known without running the shader. Every side falls back to the shared thickness
 * argument, so one value can drive all four sides or each side can be set alone. All instances
 * share one static program id, and the Companion factories fill in a complete default argument
 * set.
 */
package com.bravotec.paplib.filter.border;

import util.EvalArgs;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class DisplacedBorderGL extends ImageGeomTransformGL {

    /**
     * Assigned once when the class initializes and returned by getProgramUid whatever the
     * arguments, so every instance shares one program; the Companion setter changes it for all of
     * them.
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
        return "border_displaced";
    }

    @Override
    public void completeProgram(@NotNull UniformProgram program,
                                   @NotNull HashMap<String, Value> args,
                                   float width, float height,
                                   @NotNull EvalContext evalContext) throws PropagateException {
        // When color1 is absent the color defaults to 0xFF000000, opaque black, before
        // colorToFloat4 converts it.
        program.addUniformValue("u_Color", 24,
                ImageTransformGLKt.colorToFloat4(getInt("color1", args, (int) 0xFF000000)));

        // 0.5 / 200 = 0.0025, the same factor that getExternalBorders and getExternalBordersPre
        // apply to the side values.
        final float scaleFactor = 0.5f / 200 ;
        final float thickness = getFloat("thickness", args, 5.0f);

        // Each side reads its own key, with thickness as the fallback and the shared scale factor.
        // A filter built by create sets only thickness, so all four sides take that one value.
        program.addUniformValue("u_Left", 21, EvalArgs.getScaledFloat("left", args, thickness, scaleFactor));
        program.addUniformValue("u_Right", 21, EvalArgs.getScaledFloat("right", args, thickness, scaleFactor));
        program.addUniformValue("u_Top", 21, EvalArgs.getScaledFloat("top", args, thickness, scaleFactor));
        program.addUniformValue("u_Bottom", 21, EvalArgs.getScaledFloat("bottom", args, thickness, scaleFactor));

        // These defaults (intensity 15, phase 0, blur 0) apply only when a key is absent; both
        // factories set intensity to 30.
        program.addUniformValue("u_Intensity", 21, getFloat("intensity", args, 15.0f));
        program.addUniformValue("u_Phase", 21, getFloat("phase", args, 0.0f));
        program.addUniformValue("u_Blur", 21, getFloat("blur", args, 0.0f));

        Bitmap border = getBitmap("source2", args, (Bitmap) null);
        // With no source2 bitmap, setBitmapTexture is never called for slot 1, and the uniforms
        // above are still set.
        if (border != null) {
            // The float cast avoids integer division, which would turn 3/2 into 1. For example, a
            // 400x200 bitmap gives sourceAspect 2.0, and a square output gives targetAspect 1.0.
            float sourceAspect = border.getWidth() / (float) border.getHeight();
            float targetAspect = width / height;

            // texture is fitted to the output aspect ratio
            program.setBitmapTexture(1, border, ImageTransformGL.Companion.getFitTransform(
                    sourceAspect, targetAspect,
                    0.0f, 0.0f, 1.0f, (float) 0).getArray());
        }
    }

    @NotNull
    @Override
    public RectF getExternalBorders(@NotNull HashMap<String, Value> args) {
        final float thickness = getFloat("thickness", args, 5.0f);
        final float scaleFactor = 0.5f / 200 ;

        // With thickness 5 and no left key, left = 0.0025 × 5 = 0.0125; an explicit left of 20
        // gives 0.05.
        float left = scaleFactor * getFloat("left", args, thickness);
        float right = scaleFactor * getFloat("right", args, thickness);
        float top = scaleFactor * getFloat("top", args, thickness);
        float bottom = scaleFactor * getFloat("bottom", args, thickness);

        // The values are passed in RectF's constructor order (left, top, right, bottom), not the
        // order they were computed in.
        return new RectF(left, top, right, bottom);
    }

    /**
     * Does the same computation over preliminary values; despite the Nullable annotation, this
     * body always returns a new rectangle.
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
        return "displaced_border_gl";
    }

    /**
     * Adds to the parent's links a pairing of model_scale with offset_x and with offset_y.
     */
    @Override
    public boolean isGeometricallyLinked(@NotNull String argScale, @NotNull String argPosition) {
        return super.isGeometricallyLinked(argScale, argPosition) ||
                ("model_scale".equals(argScale) && (
                        "offset_x".equals(argPosition) ||
                                "offset_y".equals(argPosition)));
    }

    /**
     * Builds a fresh instance rather than cloning this one, then passes it to copyChildren.
     */
    @NotNull
    @Override
    public Filter copy() {
        Filter copy = new DisplacedBorderGL();
        copyChildren(copy);
        return copy;
    }

    public static final int $stable = 0;

    public static final Companion Companion = new Companion();

        public static final
        class Companion {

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
            // Writes the static field, so the new id applies to every instance from the next
            // getProgramUid call on.
            DisplacedBorderGL.uid = uid;
        }

        /**
         * Points both source and source2 at the same filter and sets only thickness, so all four
         * sides fall back to it; the model arguments start at offset 0, scale 1 and angle 0.
         */
        @NotNull
            public final Filter create(@NotNull Filter source,
                                       int borderColor, float thicknessFull) {
                Filter f = new DisplacedBorderGL();
                f.setArg("source", source);
                f.setArg("source2", source);
                f.setArg("color1", borderColor);

                f.setArg("tex_x", 0.0f);
                f.setArg("tex_y", 0.0f);
                f.setArg("tex_scale", 1.0f);

                f.setArg("thickness", thicknessFull);

                f.setArg("model_x", 0.0f);
                f.setArg("model_y", 0.0f);
                f.setArg("model_scale", 1.0f);
                f.setArg("model_angle", 0.0f);

                f.setArg("intensity", 30.0f);
                f.setArg("phase", 0.0f);
                f.setArg("blur", 0.0f);
                return f;
            }

        /**
         * Works like create, but sets each side explicitly and never sets thickness, so in both
         * border methods the sides come straight from these four values.
         */
        @NotNull
            public final Filter createUneven(@NotNull Filter source,
                                             @ColorInt int borderColor,
                                             float left, float right, float top, float bottom) {
                Filter f = new DisplacedBorderGL();
                f.setArg("source", source);
                f.setArg("source2", source);
                f.setArg("color1", borderColor);

                f.setArg("tex_x", 0.0f );
                f.setArg("tex_y", 0.0f );
                f.setArg("tex_scale", 1.0f );

                f.setArg("left", left);
                f.setArg("right", right);
                f.setArg("top", top);
                f.setArg("bottom", bottom);

                f.setArg("model_x", 0.0f );
                f.setArg("model_y", 0.0f );
                f.setArg("model_scale", 1.0f );
                f.setArg("model_angle", 0.0f );

                f.setArg("intensity", 30.0f );
                f.setArg("phase", 0.0f );
                f.setArg("blur", 0.0f );
                return f;
            }
        }
    /**
     * Java initializes statics in textual order, so this is set after Companion is built; getTAG
     * reads the field at call time, after class initialization has finished.
     */
    private static final String TAG = DisplacedBorderGL.class.toString();
}
