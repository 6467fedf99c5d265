/*
 * Blends an image with a transformed copy of itself. One copy is drawn as the background, and a
 * second copy is drawn only inside a shape centred in the canvas, optionally over a black shadow
 * of that shape. eval builds the shape with makePath and draws the background with the Paint-based
 * drawImage. It then fills the shape in white on a cleared mask bitmap, and the mask-based
 * drawImage keeps the second copy only where that mask is opaque. validateArgs rebuilds the same
 * shape ahead of evaluation and silently moves or enlarges the copies so the background covers the
 * canvas and the second copy covers the shape's bounds.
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

/**
 * Draws the image as a background and places a second transformed copy of it inside a
 * shaped cutout, optionally with a shadow around the cutout.
 */
public class CutoutMirrorImage extends ImageTransform {
    public static final String TAG = CutoutMirrorImage.class.toString();

    /**
     * Accepted values of the "type" argument, matched by makePath. Any other name gives an empty
     * path, so the second copy never shows.
     */
    public static final String DIAMOND = "DIAMOND";
    public static final String RECTANGLE = "RECTANGLE";
    public static final String SUN = "SUN";
    public static final String HEART = "HEART";
    public static final String TRIANGLE = "TRIANGLE";
    public static final String HEXAGON = "HEXAGON";
    public static final String PENTAGON = "PENTAGON";
    public static final String CIRCLE = "CIRCLE";
    public static final String STAR5 = "STAR5";
    public static final String STAR4 = "STAR4";
    public static final String STAR6 = "STAR6";

    @Override
    public Filter copy() {
        // The class holds no instance fields, so a new instance plus copyChildren is the whole
        // copy.
        CutoutMirrorImage f = new CutoutMirrorImage();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "cutout_mirror";
    }

    @Override
    public Bitmap eval(final Task progress, Bitmap image, float progressRangeLimit,
                       float maxProgress,
                       HashMap<String, Value> lazyValues, String sha1,
                       EvalContext context) throws PropagateException {

        int width = image.getWidth();
        int height = image.getHeight();

        String type = getString("type", lazyValues, DIAMOND);
        boolean flipX1 = getBoolean("flip_x1", lazyValues, false);
        boolean flipY1 = getBoolean("flip_y1", lazyValues, false);
        boolean flipX2 = getBoolean("flip_x2", lazyValues, false);
        boolean flipY2 = getBoolean("flip_y2", lazyValues, false);
        // Every offset, vertical ones included, is a fraction of the width: y1 = 0.1 on a 1000x500
        // image shifts the first copy down by 100 px, not 50.
        float x1 = getFloat("x1", lazyValues, 0f) * width;
        float y1 = getFloat("y1", lazyValues, 0f) * width;
        float x2 = getFloat("x2", lazyValues, 0f) * width;
        float y2 = getFloat("y2", lazyValues, 0f) * width;
        float scale1 = getFloat("scale1", lazyValues, 1f);
        float scale2 = getFloat("scale2", lazyValues, 1f);
        // A value of 0 turns the shadow off (see the check below).
        float shadow = getFloat("shadow", lazyValues, 0f);
        // Fraction of the smaller image side used as the shape's diameter: with the default 0.75
        // on 800x600, makePath gets a radius of 600 * 0.75 / 2 = 225.
        float size = getFloat("size", lazyValues, 0.75f);
        float xOffset = getFloat("offset_x", lazyValues, 0f) * width;
        float yOffset = getFloat("offset_y", lazyValues, 0f) * width;

        // Shape of the cutout, centred in the image
        int minDim = Math.min(width, height);
        // width / 2 and height / 2 are integer divisions, so an 801 px wide image is centred at x
        // = 400.
        Path path = makePath(width / 2, height / 2, minDim * size / 2.0f, type);

        // Draw with bottom layer
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Layer one goes straight into the result with no transfer mode, replacing the transparent
        // start.
        drawImage(canvas, image, x1, y1, scale1, flipX1, flipY1, paint);

        Bitmap maskTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskTemp);
        // Clears the whole mask to transparent. The mode must be reset on the next line, or the
        // white shape would be cleared too.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskCanvas.drawRect(0, 0, width, height, paint);
        paint.setXfermode(null);
        // Only the mask's alpha matters to the DST_IN step later, so an opaque colour keeps the
        // second copy at full strength inside the shape.
        paint.setColor(Color.WHITE);
        // The shape is shifted by the offset here; validateArgs applies the same shift to its
        // bounds.
        drawMask(maskCanvas, xOffset, yOffset, path, paint);

        if (shadow != 0) {
            // The path is filled in this Paint's default colour with a blur around it. The fill is
            // hidden later by the second copy, leaving only the blur visible outside the shape.
            // Radius example: shadow 10 on 800x600 with size 0.75 gives 10 / 500 * 600 * 0.75 = 9
            // px.
            Paint shadowPaint = new Paint();
            shadowPaint.setShadowLayer(shadow / 500 * Math.min(width, height) * size, 0, 0,
                                       Color.BLACK);
            drawMask(canvas, xOffset, yOffset, path, shadowPaint);
        }
        // Draw into primary layer using mask
        drawImage(canvas, image, x2, y2, scale2, flipX2, flipY2, maskTemp, paint);
        return result;
    }

    /**
     * save and restore keep the translation from leaking into later draws on the same canvas.
     */
    public void drawMask(Canvas canvas, float x, float y, Path path, Paint paint) {
        canvas.save();
        canvas.translate(x, y);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * The matrix flips and scales about the image centre, then shifts by (x, y). For width 800,
     * scale 2 and x 0, source column 0 lands at (0 - 400) * 2 + 400 = -400.
     */
    public void drawImage(Canvas canvas, Bitmap image, float x, float y, float scale,
                             boolean flipX, boolean flipY, Paint overlay) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Draw image with matrix applied
        Matrix m = new Matrix();
        m.postTranslate(-width / 2, -height / 2);
        m.postScale(flipX ? -scale : scale, flipY ? -scale : scale);
        m.postTranslate(width / 2, height / 2);
        m.postTranslate(x, y);
        canvas.drawBitmap(image, m, overlay);
    }


    /**
     * The pivot and temporary bitmap use the canvas size, not the image size; eval passes a canvas
     * the same size as the image. The paint's transfer mode is left null on return.
     */
    public void drawImage(Canvas canvas, Bitmap image, float x, float y, float scale,
                             boolean flipX, boolean flipY, Bitmap mask, Paint paint) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw image with matrix applied
        Matrix m = new Matrix();
        m.postTranslate(-width / 2, -height / 2);
        m.postScale(flipX ? -scale : scale, flipY ? -scale : scale);
        m.postTranslate(width / 2, height / 2);
        m.postTranslate(x, y);

        // DST_IN keeps the destination, the already drawn copy, only where the mask drawn over it
        // has alpha. So the image must be drawn before the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap srcBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas srcCanvas = new Canvas(srcBmp);
        // Draw source
        srcCanvas.drawBitmap(image, m, null);
        // Keep only the parts of the source covered by the mask
        srcCanvas.drawBitmap(mask, 0, 0, paint);
        // Reset so the masked result composites normally (source over) onto the canvas below.
        paint.setXfermode(null);
        canvas.drawBitmap(srcBmp, 0, 0, paint);
        // srcBmp is local and already drawn onto the canvas, so it can be freed at once.
        srcBmp.recycle();
    }

    /**
     * size is the half-extent: the distance from (x, y) to the shape's outer points or edges. Star
     * hollows use fixed fractions of it.
     */
    public static Path makePath(float x, float y, float size, String type) {
        Path path = new Path();
        switch (type) {
            case TRIANGLE:
                addPolygon(path, 3, x, y, size);
                break;
            case RECTANGLE:
                path.addRect(x - size, y - size, x + size, y + size, Path.Direction.CW);
                // falls through: the diamond is added to the rectangle as well
            case DIAMOND:
                path.moveTo(x - size, y);
                path.lineTo(x, y - size);
                path.lineTo(x + size, y);
                path.lineTo(x, y + size);
                path.close();
                break;
            case HEXAGON:
                addPolygon(path, 6, x, y, size);
                break;
            case PENTAGON:
                addPolygon(path, 5, x, y, size);
                break;
            case STAR4:
                addStar(path, 4, x, y, size * 0.41f, size);
                break;
            case STAR5:
                addStar(path, 5, x, y, size * 0.45f, size);
                break;
            case STAR6:
                addStar(path, 6, x, y, size * 0.6f, size);
                break;
            case HEART:
                // For the heart, with size 100 the tip is at y + 100 and the dip between the lobes
                // is at y - 0.37 * 50 = y - 18.5. The lobes reach x ± 100.
                float chalf = size / 2.0f;
                float h = 1.25f;
                float v = 0.5f;
                float cutout = 0.37f;
                path.moveTo(x, y + size);
                path.cubicTo(x - h * chalf, y + chalf, x - size, y + v * chalf, x - size,
                             y - cutout * chalf);
                path.cubicTo(x - size, y - size, x, y - size, x, y - cutout * chalf);
                path.cubicTo(x, y - size, x + size, y - size, x + size, y - cutout * chalf);
                path.cubicTo(x + size, y + v * chalf, x + h * chalf, y + chalf, x, y + size);
                path.close();
                break;
            case SUN:
                // The sun is a 24-point star whose hollows sit at 93% of the radius, giving a
                // shallow saw-toothed edge.
                addStar(path, 24, x, y, size * 0.93f, size);
                break;
            case CIRCLE:
                path.addCircle(x, y, size, Path.Direction.CW);
                path.close(); 
                break;
        }
        // If the type matches no case, the path is returned empty.
        return path;
    }

    /**
     * Adjusts scales and positions so that the first image covers the whole canvas and the
     * second image covers the whole cutout. Returns whether any argument was changed.
     */
    @Override
    public boolean validateArgs(int width, int height, int samples,
                                   HashMap<String, PreValue> args) {
        String type = getPreValue(String.class, "type", args, DIAMOND);
        boolean flipX1 = getPreValue(Boolean.class, "flip_x1", args, false);
        boolean flipY1 = getPreValue(Boolean.class, "flip_y1", args, false);
        boolean flipX2 = getPreValue(Boolean.class, "flip_x2", args, false);
        boolean flipY2 = getPreValue(Boolean.class, "flip_y2", args, false);
        // Read with the same width scaling as eval, so the stored values round-trip by dividing by
        // width again.
        float x1 = getPreValue(Float.class, "x1", args, 0f) * width;
        float y1 = getPreValue(Float.class, "y1", args, 0f) * width;
        float x2 = getPreValue(Float.class, "x2", args, 0f) * width;
        float y2 = getPreValue(Float.class, "y2", args, 0f) * width;
        float scale1 = getPreValue(Float.class, "scale1", args, 1f);
        float scale2 = getPreValue(Float.class, "scale2", args, 1f);
        float shadow = getPreValue(Float.class, "shadow", args, 0f);
        float size = getPreValue(Float.class, "size", args, 0.75f);
        float xOffset = getPreValue(Float.class, "offset_x", args, 0f) * width;
        float yOffset = getPreValue(Float.class, "offset_y", args, 0f) * width;
        boolean changed = false;

        // TODO: The code below follows a similar code path as the filter method -
        // best avoid having to maintain two almost identical code bases.

        int minDim = Math.min(width, height);
        // The same path as eval makes, so the bounds match what eval will mask.
        Path path = makePath(width / 2, height / 2, minDim * size / 2.0f, type);
        RectF bounds = new RectF();

        path.computeBounds(bounds, true);

        // Shifted by the offset, as drawMask shifts the shape when drawing.
        bounds.offset(xOffset, yOffset);

        // An empty shape (unknown type or zero size) needs no coverage, so nothing is adjusted.
        if (bounds.width() == 0 || bounds.height() == 0)
            return changed;

        // Smallest scale at which the image spans the shape in both directions. For 800x600 and
        // size 0.75 the diamond is 450x450, so scaleW = 0.5625, scaleH = 0.75, and scaleMin =
        // 0.75.
        float scaleW = bounds.width() / width;
        float scaleH = bounds.height() / height;
        float scaleMin = Math.max(scaleW, scaleH);

        if (scale2 < scaleMin) {
            // The assignment also updates the local scale2, so the edge checks below use the
            // enlarged scale.
            setArg("scale2", new Constant(scale2 = scaleMin), "SILENT");
            changed = true;
        }

        // The left edge of the scaled copy follows drawImage's matrix: x2 + (0 - width / 2) *
        // scale2 + width / 2. If it lies right of the shape's left side, x2 moves left by the gap.
        if (x2 - width / 2 * scale2 + width / 2 > bounds.left) {
            x2 -= x2 - width / 2 * scale2 + width / 2 - bounds.left;
            // Written back as a fraction of width, the unit the argument is read in.
            setArg("x2", new Constant(x2 / width), "SILENT");
            changed = true;
        }

        if (x2 + width / 2 * scale2 + width / 2 < bounds.right) {
            x2 += bounds.right - (x2 + width / 2 * scale2 + width / 2);
            setArg("x2", new Constant(x2 / width), "SILENT");
            changed = true;
        }

        if (y2 - height / 2 * scale2 + height / 2 > bounds.top) {
            y2 -= y2 - height / 2 * scale2 + height / 2 - bounds.top;
            // Vertical positions are also stored divided by width, matching how they are read.
            setArg("y2", new Constant(y2 / width), "SILENT");
            changed = true;
        }

        if (y2 + height / 2 * scale2 + height / 2 < bounds.bottom) {
            y2 += bounds.bottom - (y2 + height / 2 * scale2 + height / 2);
            setArg("y2", new Constant(y2 / width), "SILENT");
            changed = true;
        }


        // Below scale 1 the first copy could not fill the canvas.
        if (scale1 < 1) {
            setArg("scale1", new Constant(scale1 = 1), "SILENT");
            changed = true;
        }

        // The same edge tests as for the second copy, against the canvas edges. For example,
        // scale1 = 1 and x1 = 50 px puts the left edge at 50 > 0, so x1 becomes 0.
        if (x1 - width / 2 * scale1 + width / 2 > 0) {
            x1 -= x1 - width / 2 * scale1 + width / 2;
            setArg("x1", new Constant(x1 / width), "SILENT");
            changed = true;
        }

        if (x1 + width / 2 * scale1 + width / 2 < width) {
            x1 += width - (x1 + width / 2 * scale1 + width / 2);
            setArg("x1", new Constant(x1 / width), "SILENT");
            changed = true;
        }

        if (y1 - height / 2 * scale1 + height / 2 > 0) {
            y1 -= y1 - height / 2 * scale1 + height / 2;
            setArg("y1", new Constant(y1 / width), "SILENT");
            changed = true;
        }

        if (y1 + height / 2 * scale1 + height / 2 < height) {
            y1 += height - (y1 + height / 2 * scale1 + height / 2);
            setArg("y1", new Constant(y1 / width), "SILENT");
            changed = true;
        }

        return changed;
    }

    /** Adds a regular polygon of n corners around (x, y), one corner straight up at distance r. */
    static void addPolygon(Path path, int n, float x, float y, float r) {
        for (int i = 0; i < n; i++) {
            // Angles start at -π/2, which points up on a y-down canvas, and step by 2π/n. For n =
            // 4 the corners are up, right, down and left.
            double a = -Math.PI / 2 + 2 * Math.PI * i / n;
            float px = x + r * (float) Math.cos(a);
            float py = y + r * (float) Math.sin(a);
            if (i == 0) path.moveTo(px, py);
            else path.lineTo(px, py);
        }
        path.close();
    }

    /** Adds a star of n points around (x, y): points at distance outer, hollows at inner. */
    static void addStar(Path path, int n, float x, float y, float inner, float outer) {
        for (int i = 0; i < 2 * n; i++) {
            // 2n vertices π/n apart alternate between outer (even i) and inner (odd i). For n = 4
            // that is 8 vertices 45° apart.
            double a = -Math.PI / 2 + Math.PI * i / n;
            float r = i % 2 == 0 ? outer : inner;
            float px = x + r * (float) Math.cos(a);
            float py = y + r * (float) Math.sin(a);
            if (i == 0) path.moveTo(px, py);
            else path.lineTo(px, py);
        }
        path.close();
    }
}
