/*
 * Supplies uniforms for a per-pixel GL color filter whose target colors come from a palette image
 * instead of fixed ints. create stores the source and palette filters together with intensity,
 * saturation, hardness and tolerance, then calls initLocusFields. completeProgram reads the
 * palette back as a Bitmap, binds it as u_Palette, and reports how many texels it holds as
 * u_ColorCount. All instances share one class-wide program uid.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import eval.EvalArgs;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class EmphasizeByPaletteGL
extends ImagePerPixelTransformGL {
    private static final String TAG;
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by every instance: getProgramUid ignores its args and returns this value.
     */
    private static long uid = GlResources.nextId();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        // Only intensity goes through evalFloat with the evalContext. Saturation, tolerance and
        // hardness are plain map reads that default to 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloat(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 0.0f));
        program.addUniformValue("u_Tolerance", 21, Filter.getFloat("tolerance", args, 0.0f));
        // The hardness argument is sent under the name u_Separation.
        program.addUniformValue("u_Separation", 21, Filter.getFloat("hardness", args, 0.0f));
        // create stores the palette as a Filter, yet it is read here as a Bitmap, and no default
        // value is supplied.
        Bitmap bitmap = Filter.getBitmap("palette", args);
        program.addUniform(101, 1, bitmap, "u_Palette");
        // Every texel counts as one color, so an 8x1 strip and a 4x2 grid both give 8. The count
        // uses code 10, which is also used for the other integer uniforms in these filters.
        program.addUniformValue("u_ColorCount", 10, bitmap.getWidth() * bitmap.getHeight());
    }

    @Override
    public Filter copy() {
        Filter filter = new EmphasizeByPaletteGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "emphasize_palette_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_emphasize_palette";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter source, Filter palette, float intensity, float saturation, float hardness, float tolerance) {
        return Companion.create(source, palette, intensity, saturation, hardness, tolerance);
    }

    static {
        String tag = EmphasizeByPaletteGL.class.toString();
        Intrinsics.checkNotNullExpressionValue(tag, "toString(...)");
        TAG = tag;
    }

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }

        public final Filter create(Filter source, Filter palette, float intensity, float saturation, float hardness, float tolerance) {
            // Both source and palette are null-checked before anything is stored. This differs
            // from the Emphasize3GL and EmphasizeGL helpers.
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(palette, "palette");
            Filter filter = new EmphasizeByPaletteGL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("saturation", Float.valueOf(saturation));
            filter.setArg("hardness", Float.valueOf(hardness));
            filter.setArg("tolerance", Float.valueOf(tolerance));
            filter.setArg("palette", palette);
            // Runs only after every argument has been set on the new filter.
            filter.initLocusFields();
            return filter;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
