/*
 * Draws the input as a background, then stacks count shape-masked copies of it, each zoomed and
 * shifted, to give nested concentric cut-outs. For ring i the fraction ys = i/count moves the
 * shape size from the type's scale factor towards size. The same fraction ramps zoom, offsets and
 * mask position from neutral up to their full values, which the last ring uses unchanged. Each
 * pass clears a shared mask, draws the shape into it, optionally paints a shadow, then composites
 * the transformed input through the mask. The temporary and mask bitmaps serve every ring and are
 * recycled at the end.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bravotec.paplib.engine.Task;


import java.util.HashMap;

public class ConcentricTransformImage extends ImageTransform {
    public static final String CIRCLE = "CIRCLE";
    public static final String DIAMOND = "DIAMOND";
    public static final String HEART = "HEART";
    public static final String HEXAGON = "HEXAGON";
    public static final String PENTAGON = "PENTAGON";
    public static final String RECTANGLE = "RECTANGLE";
    public static final String STAR4 = "STAR4";
    public static final String STAR5 = "STAR5";
    public static final String STAR6 = "STAR6";
    public static final String SUN = "SUN";
    public static final String TRIANGLE = "TRIANGLE";

    public static final String TAG = ConcentricTransformImage.class.toString();

    /**
     * Shape-size multipliers for the outermost ring, relative to half the larger image side. eval
     * looks up the chosen type here, so type must be a key; otherwise unboxing the null lookup
     * throws.
     */
    public static final HashMap<String, Float> scaleFactorByType = new HashMap<>();

    public ConcentricTransformImage() {
        scaleFactorByType.put(RECTANGLE, 1.f);
        scaleFactorByType.put(STAR4, 2.8f);
        scaleFactorByType.put(STAR5, 2.7f);
        scaleFactorByType.put(STAR6, 2.1f);
        scaleFactorByType.put(DIAMOND, 2.4f);
        scaleFactorByType.put(TRIANGLE, 2.5f);
        scaleFactorByType.put(PENTAGON, 1.7f);
        scaleFactorByType.put(HEXAGON, 1.6f);
        scaleFactorByType.put(SUN, 1.5f);
        scaleFactorByType.put(HEART, 2f);
        scaleFactorByType.put(CIRCLE, 1.42f);
    }

    public Filter copy() {
        ConcentricTransformImage c = new ConcentricTransformImage();
        copyChildren(c);
        return c;
    }

    public Bitmap eval(Task reporter, Bitmap bitmap_in, float progress, float total_progress, HashMap<String, Value> cache, String sha1, EvalContext ec) {
        int w = bitmap_in.getWidth();
        int h = bitmap_in.getHeight();
        String type = getString("type", cache, "DIAMOND");
        float zoom = getFloat("scale", cache, 1);
        float radius = getFloat("shadow", cache, 0);
        float size = getFloat("size", cache, .75f);
        int count = getInt("count", cache, 8);
        // Offsets and mask position are fractions of the width on both axes.
        float offsetx = getFloat("offset_x", cache, 0) * w;
        float offsety = getFloat("offset_y", cache, 0) * w;
        float mask_x = getFloat("x", cache, 0) * w;
        float mask_y = getFloat("y", cache, 0) * w;
        int max = Math.max(w, h);
        float startx = w / 2;
        float starty = h / 2;
        Bitmap bitmap_out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Bitmap tmpBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        drawImage(canvas, bitmap_in, 0, 0, 1, paint);
        float sf = scaleFactorByType.get(type).floatValue();
        float ys;
        float m;
        for (int i = 1; i <= count; i++) {
            ys = (float) (i) / count; // from 1/count to 1
            if (reporter != null)
                reporter.reportProgress(Integer.toString(hashCode()), (float) (i) / count);
            // With DIAMOND (2.4), size 0.75 and count 8, ring 1 gets mf = 2.4 - 1.65/8 ≈ 2.19 and
            // ring 8 gets exactly 0.75. The path radius is mf * max / 2.
            float mf = sf + (size - sf) * ys;
            float theoffsetx = (offsetx * ys);
            float theoffsety = (offsety * ys);
            float thezoom = 1 + (zoom - 1) * ys;
            float themask_x = (mask_x * ys);
            float themask_y = (mask_y * ys);
            Path p = CutoutMirrorImage.makePath(startx, starty, mf * max / 2, type);
            RectF b = new RectF();
            p.computeBounds(b, true);
            b.offset(themask_x, themask_y);
            // The image is scaled about (startx, starty), so its left edge lands at startx -
            // startx * zoom + offset. Each check below shifts the offset until that image edge
            // reaches past the matching mask edge: a left edge at 0 with b.left = -50 moves the
            // offset by -50.
            if (b.width() != 0 && b.height() != 0) {
                // keep the zoomed image large enough to cover the mask bounds
                float scalex = b.width() / ((float) w);
                float scaley = b.height() / ((float) h);
                float sc = Math.max(scalex, scaley);
                if (thezoom < sc) {
                    thezoom = sc;
                }
                m = -startx * thezoom + startx + theoffsetx;
                if (m > b.left) {
                    theoffsetx -= (m - b.left);
                }
                m = startx * thezoom + startx + theoffsetx;
                if (m < b.right) {
                    theoffsetx += (b.right - m);
                }
                m = -starty * thezoom + starty + theoffsety;
                if (m > b.top)
                    theoffsety -= (m - b.top);
                m = starty * thezoom + starty + theoffsety;
                if (m < b.bottom) {
                    theoffsety += (b.bottom - m);
                }
            }
            Canvas canvas2 = new Canvas(maskBitmap);
            // CLEAR wipes the previous ring's mask before the new opaque white shape is drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas2.drawRect(0, 0, w, h, paint);
            paint.setXfermode(null);
            paint.setColor(Color.argb(255, 255, 255, 255));
            drawMask(canvas2, themask_x, themask_y, p, paint);
            if (radius > 0) {
                Paint paint2 = new Paint();
                // Blur radius scales with the shadow argument, the smaller image side and the ring
                // size: shadow 50, smaller side 1000 and mf 1 give 0.1 * 1000 = 100.
                float f = radius / 500;
                paint2.setShadowLayer(f * Math.min(w, h) * mf, 0, 0, Color.BLACK);
                // Paints the shape in paint2's default colour with a black shadow onto the output.
                // The masked image drawn next covers the shape, so only the shadow around it stays
                // visible.
                drawMask(canvas, themask_x, themask_y, p, paint2);
            }
            drawImage(canvas, bitmap_in, tmpBitmap, theoffsetx, theoffsety, thezoom, maskBitmap, paint);
        }
        tmpBitmap.recycle();
        maskBitmap.recycle();
        return bitmap_out;
    }

    public String getName() {
        return "concentric_transform";
    }

    /**
     * Scales the bitmap about its own centre, then shifts it; with scale 1 and no shift it is
     * drawn unchanged at the origin.
     */
    public void drawImage(Canvas canvas, Bitmap bitmap, float shiftx, float shifty, float scale, Paint paint) {
        int w, h;
        Matrix m;
        {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            m = new Matrix();
            m.postTranslate(-w / 2, -h / 2);
            m.postScale(scale, scale);
            m.postTranslate(w / 2, h / 2);
            m.postTranslate(shiftx, shifty);
        }
        canvas.drawBitmap(bitmap, m, paint);
    }

    /**
     * Pivots on the canvas centre rather than the bitmap's, matching the startx and starty used by
     * eval's coverage checks.
     */
    public void drawImage(Canvas canvas, Bitmap bitmap, Bitmap tmpBitmap, float shiftx, float shifty, float scale, Bitmap maskBitmap, Paint paint) {
        int w, h;
        Matrix m;
        {
            w = canvas.getWidth();
            h = canvas.getHeight();
            m = new Matrix();
            m.postTranslate(-w / 2, -h / 2);
            m.postScale(scale, scale);
            m.postTranslate(w / 2, h / 2);
            m.postTranslate(shiftx, shifty);
        }
        // draw the transformed image, keep only the masked part, then draw it onto the canvas
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Canvas tmpCanvas = new Canvas(tmpBitmap);
        tmpCanvas.drawBitmap(bitmap, m, null);
        // DST_IN keeps the drawn image only where the mask is opaque and erases the rest. That
        // includes anything left in the reused tmpBitmap from the previous ring.
        tmpCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        // The xfermode is reset first so the masked result is drawn over the canvas normally.
        canvas.drawBitmap(tmpBitmap, 0, 0, paint);
    }

    /**
     * save and restore stop the mask offset from affecting later drawing on the same canvas.
     */
    public void drawMask(Canvas canvas, float dx, float dy, Path path, Paint paint) {
        canvas.save();
        canvas.translate(dx, dy);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
