/*
 * Posterizes an image against a palette image for the shader "color_posterize_palette". The
 * factory stores a Filter under "palette", and completeProgram reads that arg back as a Bitmap
 * through Filter.getBitmap, which may throw IncorrectArgumentException or PropagateException. The
 * bitmap is bound as "u_Palette", and its pixel count is passed as "u_ColorCount". As in the
 * sibling filters, one static uid is returned for every argument set.
 */
package com.bravotec.paplib.filter.color;

import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PosterizeByPaletteGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = PosterizeByPaletteGL.class.toString();
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        // There is no default here; the "palette" arg must resolve to a bitmap for the uniforms
        // below to be set.
        Bitmap bitmap = Filter.getBitmap("palette", args);
        program.addUniform(101, 1, bitmap, "u_Palette");
        // Every pixel of the palette counts as one colour whatever its shape, so a 16x1 and a 4x4
        // palette both give 16.
        program.addUniformValue("u_ColorCount", 10, bitmap.getWidth() * bitmap.getHeight());
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "color_posterize_palette";
    }

    @Override
    public Filter copy() {
        Filter f = new PosterizeByPaletteGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "posterize_palette_gl";
    }

    public static final Filter create(Filter filter, Filter palette) {
        return Companion.create(filter, palette);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The palette is stored as a Filter, not a bitmap, and becomes a Bitmap only when
         * completeProgram reads it.
         */
        public final Filter create(Filter filter, Filter palette) {
            Filter f = new PosterizeByPaletteGL();
            f.setArg("source", filter);
            f.setArg("palette", palette);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Reassigns the shared static id seen by every instance's getProgramUid.
         */
        public final void setUid$paplib_release(long value) {
            uid = value;
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
