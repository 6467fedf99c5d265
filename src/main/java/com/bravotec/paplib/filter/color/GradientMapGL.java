/*
 * Supplies uniforms for a per-pixel GL filter that maps its source onto a palette image. create
 * stores the source, the palette filter, mode 0 and intensity 100, then calls initLocusFields.
 * completeProgram reads the palette back as a Bitmap, binds it, and sends its texel count together
 * with the mode and the intensity. Every instance shares one class-wide program uid.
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

public final class GradientMapGL
extends ImagePerPixelTransformGL {
    private static final String TAG;
    private static long uid;
    /**
     * Serves both as the fallback in completeProgram and as the value create stores. A filter from
     * create and a map that lacks intensity therefore agree.
     */
    public static final float DEFAULT_INTENSITY = 100.0f;
    public static final Companion Companion = new Companion(null);

    static {
        String tag = GradientMapGL.class.toString();
        Intrinsics.checkNotNullExpressionValue(tag, "toString(...)");
        TAG = tag;
        // Assigned inside the static block after TAG, while the sibling filters use a field
        // initializer. In both cases the value is set once per class load.
        uid = GlResources.nextId();
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float w, float h, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        Bitmap palette = Filter.getBitmap("palette", args);
        // The palette uniform here uses code 100, whereas EmphasizeByPaletteGL passes 101 for its
        // palette.
        program.addUniform(100, 1, palette, "u_Palette");
        // Every texel is one palette entry. For example, a 256x1 gradient strip gives 256 and a
        // 16x16 grid also gives 256.
        program.addUniformValue("u_ColorCount", 10, palette.getWidth() * palette.getHeight());
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        // Read through EvalArgs.floatArg rather than evalFloat, so the evalContext is not
        // consulted for it. The default is DEFAULT_INTENSITY and the last argument is 0.01f.
        program.addUniformValue("u_Intensity", 21, EvalArgs.floatArg("intensity", args, 100.0f, 0.01f));
    }

    @Override
    public Filter copy() {
        Filter filter = new GradientMapGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "color_gradient_map";
    }

    @Override
    public String getProgramFileName() {
        return "color_gradient_map";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter source, Filter palette) {
        return Companion.create(source, palette);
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

        public final Filter create(Filter source, Filter palette) {
            // Only palette is null-checked; source is stored as given.
            Intrinsics.checkNotNullParameter(palette, "palette");
            Filter filter = new GradientMapGL();
            filter.setArg("source", source);
            filter.setArg("palette", palette);
            filter.setArg("mode", Integer.valueOf(0));
            filter.setArg("intensity", Float.valueOf(100.0f));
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
