/*
 * Recolours an image through a 256-colour palette built on the CPU and sent to the shader
 * "color_lightness_mapping" as a texture. completeProgram reads intensity through EvalArgs with
 * the evaluation context, plus saturation, normalize and up to three colours. Which colour args
 * are present picks the computeColorMap overload. computeColorMap turns the colours into gradient
 * stops and samples them into a lookup table, which becomes a 256x1 ARGB bitmap bound as
 * "u_Palette". The duotone, tritone and quadtone factories differ only in how many colour args
 * they set.
 */
package com.bravotec.paplib.filter.color;

import eval.EvalArgs;

import colorspace.ViewSizer;

import android.graphics.Bitmap;

import app.render2.BitmapUtils;
import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class NToneGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = NToneGL.class.toString();
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        float intensity = EvalArgs.getFloat(evalContext, "evalContext", "intensity", args, 0.0f);
        program.addUniformValue("u_Intensity", 21, intensity);
        float saturation = Filter.getFloat("saturation", args, 0.0f);
        program.addUniformValue("u_Saturation", 21, saturation);
        float normalize = Filter.getFloat("normalize", args, 100.0f);
        // color1 always has a value, while color2 and color3 stay null when absent, which drives
        // the palette choice below.
        int color1 = Filter.getInt("color1", args, -65536);
        Integer color2 = Filter.getInteger("color2", args, null);
        Integer color3 = Filter.getInteger("color3", args, null);
        Bitmap palette;
        // A present color3 selects the three-colour map, otherwise a present color2 selects two
        // colours, otherwise color1 alone is used.
        if (color3 == null)
            if (color2 == null)
                palette = Bitmap.createBitmap(computeColorMap(saturation, normalize, color1), 256, 1, Bitmap.Config.ARGB_8888);
            else
                palette = Bitmap.createBitmap(computeColorMap(saturation, normalize, color1, color2), 256, 1, Bitmap.Config.ARGB_8888);
        else
            palette = Bitmap.createBitmap(computeColorMap(saturation, normalize, color1, color2, color3), 256, 1, Bitmap.Config.ARGB_8888);
        // The palette is handed to the program as a bitmap uniform; the lookup table length 256
        // matches the bitmap width.
        program.addUniform(101, 1, palette, "u_Palette");
    }

    // Builds a 256-entry gradient running from black through the given colors to white.
    public final int[] computeColorMap(float intensity, float normalize, int... colors) {
        // cc holds n+2 stops: black at index 0, the n adjusted colours, then white at index n+1.
        int n = colors.length;
        int[] cc = new int[n + 2];
        float intensity100 = intensity * 0.01f;
        float normalize100 = normalize * 0.01f;
        cc[0] = 0xFF000000;
        for (int i = 0; i < n; i++) {
            // t places each colour evenly between the end stops; with n=2 the colours sit at t =
            // 33.3 and 66.7.
            float t = ((i + 1) * 100.0f) / (n + 2);
            float[] hsv = ViewSizer.toHsv(colors[i]);
            // A negative intensity shifts the hue by 180 degrees, and its magnitude still scales
            // saturation below.
            if (intensity100 < 0)
                hsv[0] += 180.0f;
            // Saturation is multiplied by |intensity|/100 and clamped to at most 100.
            hsv[1] = Math.min(100.0f, Math.abs(intensity100) * hsv[1]);
            // The value channel is recomputed by EvalArgs.mix from the original value, the stop
            // position t and normalize/100.
            hsv[2] = EvalArgs.mix(1, normalize100, hsv[2], t * normalize100);
            cc[i+1] = ViewSizer.fromHsv(hsv[0], hsv[1], hsv[2]);
        }
        cc[n + 1] = 0xFFFFFFFF;

        int[] lut = new int[256];
        // dt is the width of one gradient segment in lookup entries; one colour gives 3 stops and
        // dt = 127.5.
        float dt = 255 / ((float)(cc.length - 1));
        for(int i=0; i< 256; i++) {
            // Clamping i1 to n keeps i1+1 within cc; at i=255 with dt 127.5, floor gives 2 and is
            // clamped to 1.
            int i1 = Math.min((int) Math.floor(i/dt), n);
            float dti = i - (dt * i1);
            // alpha is the position inside the segment: i=200 with dt 127.5 gives i1=1, dti=72.5,
            // alpha about 0.569, and i=255 gives alpha 1, landing exactly on white.
            float alpha = dti/dt;
            lut[i] = BitmapUtils.interpolateColor(alpha, cc[i1], cc[i1+1]);
        }

        return lut;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "color_lightness_mapping";
    }

    @Override
    public Filter copy() {
        Filter f = new NToneGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "ntone_gl";
    }

    public static final Filter createDuotone(Filter filter, float intensity, float saturation, float normalize, int color1) {
        return Companion.createDuotone(filter, intensity, saturation, normalize, color1);
    }

    public static final Filter createQuadtone(Filter filter, float intensity, float saturation, float normalize, int color1, int color2, int color3) {
        return Companion.createQuadtone(filter, intensity, saturation, normalize, color1, color2, color3);
    }

    public static final Filter createTritone(Filter filter, float intensity, float saturation, float normalize, int color1, int color2) {
        return Companion.createTritone(filter, intensity, saturation, normalize, color1, color2);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Leaving color2 and color3 unset makes getInteger return null for them, so
         * completeProgram builds the one-colour gradient with 3 stops.
         */
        public final Filter createDuotone(Filter filter, float intensity, float saturation, float normalize, int color1) {
            Filter f = new NToneGL();
            f.setArg("source", filter);
            f.setArg("intensity", intensity);
            f.setArg("saturation", saturation);
            f.setArg("normalize", normalize);
            f.setArg("color1", color1);
            return f;
        }

        /**
         * Two colours give 4 stops, so each segment spans 85 lookup entries.
         */
        public final Filter createTritone(Filter filter, float intensity, float saturation, float normalize, int color1, int color2) {
            Filter f = new NToneGL();
            f.setArg("source", filter);
            f.setArg("intensity", intensity);
            f.setArg("saturation", saturation);
            f.setArg("normalize", normalize);
            f.setArg("color1", color1);
            f.setArg("color2", color2);
            return f;
        }

        /**
         * Three colours give 5 stops, with 63.75 lookup entries per segment.
         */
        public final Filter createQuadtone(Filter filter, float intensity, float saturation, float normalize, int color1, int color2, int color3) {
            Filter f = new NToneGL();
            f.setArg("source", filter);
            f.setArg("intensity", intensity);
            f.setArg("saturation", saturation);
            f.setArg("normalize", normalize);
            f.setArg("color1", color1);
            f.setArg("color2", color2);
            f.setArg("color3", color3);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long value) {
            uid = value;
        }
    }
}
