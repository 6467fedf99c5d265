/*
 * Copies the source, then walks a grid of cells 2.5 radii wide that covers the image and runs past
 * its edges, placing one light per cell. Each light's jitter, size and tint come from a Random
 * seeded with 0, so the same arguments always give the same layout. A light's alpha comes from the
 * luminance of the source pixel under its centre. Lights are drawn additively, so overlaps
 * brighten.
 */
package com.bravotec.paplib.filter.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;
import java.util.Random;

/**
 * Bokeh lights drawn on the CPU, the counterpart of BokehLightsGL: lights on a jittered grid, lit
 * by the source's brightness under each, added onto the image. A count of 3 or more gives
 * polygons with that many blades, less gives discs.
 */
public class BokehLights extends ImageTransform {
    public static final String TAG = BokehLights.class.toString();

    public static Filter create(Filter source, float radius, float count, int color, float intensity, float regularity) {
        Filter f = new BokehLights();
        f.setArg("source", source);
        f.setArg("radius", radius);
        f.setArg("count", count);
        f.setArg("color1", color);
        f.setArg("intensity", intensity);
        f.setArg("regularity", regularity);
        // The variability, offset and scale arguments get neutral values: no variation, no shift
        // and unit scale.
        f.setArg("radius_variability", 0f);
        f.setArg("color_variability", 0f);
        f.setArg("offset_x", 0f);
        f.setArg("offset_y", 0f);
        f.setArg("scale", 1f);
        return f;
    }

    @Override
    public Bitmap eval(Task task, Bitmap source, float xMag, float yMag,
                       HashMap<String, Value> args, String sha1, EvalContext evalContext) throws EvalException {
        int w = source.getWidth(), h = source.getHeight();
        // The radius is in thousandths of the shorter side: radius 100 on a 2000×1000 image gives
        // 100 px at scale 1.
        float r = getFloat("radius", args, 100f) / 1000f * Math.min(w, h) * getFloat("scale", args, 1f);
        // Regularity 100 gives no jitter; regularity 60 gives 0.4, which moves centres up to 0.2
        // cells either way.
        float jitter = (100f - getFloat("regularity", args, 100f)) / 100f;
        float radiusVar = getFloat("radius_variability", args, 0f) / 100f;
        float colorVar = getFloat("color_variability", args, 0f) / 100f;
        float alpha = getFloat("intensity", args, 100f) / 100f;
        int blades = (int) getFloat("count", args, 6f);
        int color = getInt("color1", args, Color.WHITE);
        float ox = getFloat("offset_x", args, 0f) * w, oy = getFloat("offset_y", args, 0f) * h;

        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        // Lights smaller than one pixel are skipped, and the unchanged copy is returned.
        if (r < 1f) return out;
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        // The fixed seed makes the layout repeatable. The order of the nextFloat calls below
        // decides which number goes where, so reordering them changes every light.
        Random random = new Random(0);
        float cell = 2.5f * r;
        // The offset is wrapped into one cell, and the grid starts one cell before the edge so
        // lights partly outside still cover the border. Example: offset_x −0.1 on a 2000-wide
        // image with cell 250 gives −200, which wraps to 50 and starts at −200.
        float startX = ((ox % cell) + cell) % cell - cell, startY = ((oy % cell) + cell) % cell - cell;
        for (float y = startY; y < h + cell; y += cell) {
            for (float x = startX; x < w + cell; x += cell) {
                float cx = x + (random.nextFloat() - 0.5f) * jitter * cell;
                float cy = y + (random.nextFloat() - 0.5f) * jitter * cell;
                float cr = r * (1f + radiusVar * (random.nextFloat() - 0.5f));
                // A centre may lie outside the image, so the sampled pixel is clamped to the
                // nearest edge pixel.
                int px = Math.max(0, Math.min(w - 1, (int) cx)), py = Math.max(0, Math.min(h - 1, (int) cy));
                // This reads from source, not out, so lights already drawn do not brighten later
                // ones.
                int under = source.getPixel(px, py);
                // Luminance uses the well-known 0.299, 0.587 and 0.114 weights and falls in 0 to
                // 1.
                float light = (Color.red(under) * 0.299f + Color.green(under) * 0.587f + Color.blue(under) * 0.114f) / 255f;
                // Alpha is intensity times luminance, capped at 1: intensity 100 over a grey pixel
                // of 128 gives about 128.
                paint.setColor(Color.argb(Math.round(255 * Math.min(1f, alpha * light)),
                        vary(Color.red(color), colorVar, random), vary(Color.green(color), colorVar, random),
                        vary(Color.blue(color), colorVar, random)));
                if (blades >= 3) {
                    Path path = new Path();
                    for (int i = 0; i < blades; i++) {
                        // Vertices are evenly spaced starting from angle 0, so the first one
                        // points straight to the right of the centre.
                        double a = 2 * Math.PI * i / blades;
                        float vx = cx + (float) Math.cos(a) * cr, vy = cy + (float) Math.sin(a) * cr;
                        if (i == 0) path.moveTo(vx, vy); else path.lineTo(vx, vy);
                    }
                    path.close();
                    canvas.drawPath(path, paint);
                } else {
                    canvas.drawCircle(cx, cy, cr, paint);
                }
            }
        }
        return out;
    }

    private static int vary(int channel, float variability, Random random) {
        // Shifts a channel by up to half of variability × 255 either way and clamps it to 0..255;
        // variability 0.2 gives ±25.5.
        return Math.max(0, Math.min(255, Math.round(channel + variability * 255 * (random.nextFloat() - 0.5f))));
    }

    @Override
    public String getName() {
        return "bokeh_lights";
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter copy = new BokehLights();
        copyChildren(copy);
        return copy;
    }
}
