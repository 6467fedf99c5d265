/*
 * Configures the pp3d_palette_snap shader program with a colour palette taken from the
 * pp3d_palette argument. completeProgram unpacks each packed ARGB int into four normalized floats
 * in RGBA order, inside a fixed 64-float array. It uploads that array together with the number of
 * colours used. The program uid is a single static shared by all instances, readable and
 * replaceable through Companion.
 */
package com.bravotec.paplib.filter.perspective;

import android.annotation.TargetApi;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Runs the pp3d_palette_snap program with the palette given in the
 * pp3d_palette argument.
 */
public final class Pp3dPaletteSnapGL extends ImageGeomTransformGL {
    public static final String PALETTE = "pp3d_palette";

    /**
     * Uploads up to 16 palette colours (argb ints) as normalized RGBA floats,
     * plus their count; a missing palette gives a count of 0.
     */
    @TargetApi(11)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
                                float outWidth, float outHeight, EvalContext evalContext) {
        // A value that is not an int[] is treated like a missing palette and yields an empty
        // array.
        Object v = args.get(PALETTE) != null ? args.get(PALETTE).getValue() : null;
        int[] p = v instanceof int[] ? (int[]) v : new int[0];
        int n = Math.min(p.length, 16);
        // The array has sixteen slots of four floats each. Slots beyond n keep Java's zero
        // initialisation, so the uploaded size never changes.
        float[] flat = new float[64];
        for (int i = 0; i < n; i++) {
            // Red is bits 16–23, green 8–15, blue 0–7 and alpha 24–31, stored as R, G, B, A. For
            // example, 0x80FF0000 gives 1, 0, 0 and 128 / 255 ≈ 0.502.
            flat[i * 4] = ((p[i] >> 16) & 0xFF) / 255f;
            flat[i * 4 + 1] = ((p[i] >> 8) & 0xFF) / 255f;
            flat[i * 4 + 2] = (p[i] & 0xFF) / 255f;
            flat[i * 4 + 3] = (p[i] >>> 24 & 0xFF) / 255f;
        }
        program.add("u_Palette", 240, flat);
        program.add("u_PaletteCount", 21, (float) n);
    }

    @Override
    public Filter copy() {
        Pp3dPaletteSnapGL filter = new Pp3dPaletteSnapGL();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getName() {
        return "pp3d_palette_snap";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_palette_snap";
    }

    private static long uid = GLUtilities.generateUid();

    public static final class Companion {
        private Companion() {
        }

        public long getUid() {
            return Pp3dPaletteSnapGL.uid;
        }

        public void setUid(long uid) {
            Pp3dPaletteSnapGL.uid = uid;
        }

    }

    public static final Pp3dPaletteSnapGL.Companion Companion = new Pp3dPaletteSnapGL.Companion();
}
