/*
 * Renders the glitch_quadpartition_dichotomic shader over a source image, with an optional palette
 * image. create sets the object transform, using side as its scale, along with thickness and
 * regularity. It also fixes the seed, balance, mode and a black colour1. completeProgram reads
 * these back, binds the palette when one is present and converts thickness and colour for the
 * shader. The program uid is one class-wide value.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

/**
 * Dichotomic quad partition glitch, optionally coloured from a palette image.
 */
public final class QuadPartDichotomic extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    /**
     * Assigned once at class load and returned by getProgramUid for any args. The Companion setter
     * changes it for all instances.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = QuadPartDichotomic.class.toString();

    public static final class Companion {
        private Companion() {}

        public long getUid$paplib_release() {
            return uid;
        }

        public void setUid$paplib_release(long uid) {
            QuadPartDichotomic.uid = uid;
        }

        public final String getTAG() {
            return TAG;
        }

        @NonNull
        public Filter create(@NonNull Filter source, @Nullable Filter palette, float side, float t1, float reg) {
            Filter p = new QuadPartDichotomic();
            p.setArg("source", source);
            p.setArg("model_x", 0f);
            p.setArg("model_y", 0f);
            p.setArg("model_angle", 0f);
            p.setArg("model_scale", side);
            // When palette is null no palette arg is stored, so completeProgram gets null from
            // getBitmap and sends a colour count of 0.
            if (palette != null) {
                p.setArg("palette", palette);
            }
            p.setArg("random_seed", 0f);
            p.setArg("regularity", reg);
            p.setArg("thickness", t1);
            p.setArg("balance", 0f);
            // Mode and color1 are stored as ints, matching the getInt reads in completeProgram.
            p.setArg("mode", 0);
            // 0xff000000 is the same value as Color.BLACK, the default that completeProgram falls
            // back on.
            p.setArg("color1", 0xff000000); // opaque black
            p.initLocusFields();
            return p;
        }
    }

    @NonNull
    public static Filter create(@NonNull Filter source, @Nullable Filter palette, float side, float t1, float reg) {
        return Companion.create(source, palette, side, t1, reg);
    }

    @NonNull
    public final String getName() { return "glitch_quadpartition_dichotomic"; }

    @NonNull
    public final String getProgramFileName() { return "glitch_quadpartition_dichotomic"; }

    public final boolean isIntensityBlendable() { return true; }

    public final long getProgramUid(@NonNull HashMap<String, Value> args) { return uid; }


    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args,
                                float width, float height, @NonNull EvalContext evalContext) throws PropagateException {
        Bitmap palette = Filter.getBitmap("palette", args, null);
        if (palette != null) {
            program.bindTexture(101, 1, palette, "u_Palette");
            // The count is the palette's total pixel number, so a 4x2 palette gives 8.
            program.setUniformInt("u_ColorCount", 10,
                    palette.getWidth() * palette.getHeight());
        } else {
            program.setUniformInt("u_ColorCount", 10, 0);
        }
        // create never sets count, so filters built there use the default of 5 unless count is set
        // afterwards.
        program.setUniformInt("u_Count", 10, Filter.getInt("count", args, 5));
        program.setUniformFloat("u_Seed", 21, (float) Filter.getFloat("random_seed", args, 0f));
        // Regularity falls back to 100 here, but create always stores the caller's value.
        program.setUniformFloat("u_Regularity", 21, Filter.getFloat("regularity", args, 100f));
        program.setUniformFloats("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.BLACK)));
        float thickness = Filter.getFloat("thickness", args, 0f);
        // squared, scaled by 0.01
        program.setUniformFloat("u_Thickness", 21, thickness * thickness * 0.01f);
        program.setUniformFloat("u_Balance", 21, (float) Filter.getFloat("balance", args, 0f));
        program.setUniformInt("u_Mode", 10, Filter.getInt("mode", args, 0));
    }

    @NonNull
    public final Filter copy() {
        QuadPartDichotomic p = new QuadPartDichotomic();
        copyChildren(p);
        return p;
    }

    public QuadPartDichotomic() { }
}
