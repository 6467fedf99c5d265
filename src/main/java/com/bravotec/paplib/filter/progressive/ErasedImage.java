/*
 * Blends a second image over a first through a painted alpha mask: each stroke stamps a soft round
 * brush into the mask, adding alpha or erasing it by the sign of its value, and the mask
 * multiplied by the second image is drawn over the first into the result. start builds a
 * ProgressiveState holding the mask, both sources, a brush cache and optional full-size buffers,
 * with the result seeded from the first image. applyProgress then runs a batch of strokes against
 * that state and records them in its "strokes" changed argument. eval runs start and applyProgress
 * once over the strokes in params. Stroke coordinates, radius and step are fractions that are
 * multiplied by the image width, for y as well as x.
 */
package com.bravotec.paplib.filter.progressive;

import java.util.Objects;
import com.bravotec.util.Log;
import com.bravotec.util.FixedSizeCache;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.Chrono;
import com.bravotec.util.Triplet;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ErasedImage extends ImageTransform implements Progressive {
    final public static boolean USE_CHRONO = false;
    public static final String TAG = ErasedImage.class.toString();
    static int id = 0;

    /**
     * Shared paints: SRC replaces destination pixels, ADD accumulates brush alpha into the mask,
     * DST_OUT removes mask alpha where the brush is opaque, and MULTIPLY tints the copied mask by
     * the top image.
     */
    static final Paint PAINT_NORMAL = new Paint();
    static final Paint PAINT_SRC = xfermodePaint(PorterDuff.Mode.SRC);
    static final Paint PAINT_ADD = xfermodePaint(PorterDuff.Mode.ADD);
    static final Paint PAINT_DST_OUT = xfermodePaint(PorterDuff.Mode.DST_OUT);
    static final Paint PAINT_MULTIPLY = xfermodePaint(PorterDuff.Mode.MULTIPLY);

    /**
     * Returns a new Paint whose transfer mode is the given Porter-Duff mode; each static paint
     * above gets its own instance.
     */
    static Paint xfermodePaint(PorterDuff.Mode mode) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        return paint;
    }

    /**
     * Stamps the brush along the polyline in ir["xy"] into mask, one stamp per step. Unless
     * twobuffered, each stamp also recomposes the brush-sized square of result straight away. Any
     * exception is printed and ends the stroke, so stamps already drawn stay in mask.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyStrokeToMask(final Bitmap basebmp,
                                         final Bitmap top,
                                         final Bitmap result,
                                         final Bitmap mask,
                                         final FixedSizeCache<Triplet<Float, Float, Float>, Triplet<Bitmap, Bitmap, Bitmap>> brushes,
                                         HashMap<String, Object> ir,
                                         final Matrix topMatrix,
                                         boolean twobuffered,
                                         Chrono chrono,
                                         EvalContext ctx) {
        try {
        final int w = mask.getWidth();
        final int h = mask.getHeight();

        final ArrayList<Float> xy = (ArrayList<Float>) ir.get("xy");
        // Fewer than two numbers means there is no point, so nothing is drawn.
        if (xy == null) return;
        if (xy.size() < 2) return;

        // Pixel sizes come from width fractions; a radius of 0.02 on a 1000 px wide image gives a
        // 20 px brush radius.
        float mgiR = ((Number) ir.get("radius")).floatValue() * w;
        float mghard = ((Number) ir.get("hardness")).floatValue();
        final float mgvalue = ((Number) ir.get("value")).floatValue();
        float mgs = ((Number) ir.get("step")).floatValue() * w;

        // The brush triplet is keyed by pixel radius, hardness and value, so a change in any of
        // them, or in image width, makes the cache build a new brush through its newElement.
        final Helper1 tmp = ctx.memoryManager.attempt(new TypedFunction0<Helper1>() {
            @Override
            public Helper1 eval() {
                final Triplet<Bitmap, Bitmap, Bitmap> bmps = brushes.get(new Triplet<>(mgiR, mghard, mgvalue));
                final Paint paint = new Paint();
                final Canvas canvas1 = new Canvas(bmps.second);
                final Canvas canvas2 = new Canvas(bmps.third);
                final Canvas canvasMask = new Canvas(mask);
                final Canvas canvasResult = new Canvas(result);
                return new Helper1(bmps, paint, canvas1, canvas2, canvasMask, canvasResult);
            }
        }, 3, null);
        final Canvas canvas1 = tmp.canvas1;
        final Canvas canvas2 = tmp.canvas2;
        final Canvas canvasMask = tmp.canvasMask;
        final Canvas canvasResult = tmp.canvasResult;

        // b1 is the alpha stamp from computeBrush; b2 and b3 are scratch bitmaps of the same size.
        final Bitmap b1 = tmp.bmps.first;
        final Bitmap b2 = tmp.bmps.second;
        final Bitmap b3 = tmp.bmps.third;

        // These stay null for a one-point stroke, which then gets a single stamp at its only
        // point.
        Float xe = null, ye = null;

        float xb = xy.get(0) * w;
        float yb = xy.get(1) * w;
        if (xy.size() >= 4) {
            xe = xy.get(2) * w;
            ye = xy.get(3) * w;
        }

        // n points give n-1 segments, and a single point still gets one pass; xy of 6 numbers (3
        // points) runs twice.
        for (int p = 0; p < Math.max(1, xy.size() / 2 - 1); p++) {
            float dx = 0;
            float dy = 0;
            // With no end point, dst 1 and this huge step make the inner loop run once, stamping
            // at the start point.
            float dst = 1;
            float step = 10000000f;
            if (xe != null && ye != null) {
                dx = xe - xb;
                dy = ye - yb;
                dst = (float) Math.sqrt(dx * dx + dy * dy);
                step = mgs;
                // Step is held to at least one pixel so the walk always advances.
                step = Math.max(1, step);
                // For a zero-length segment dx and dy stay 0, and the inner loop does not run
                // because pc < dst is false.
                if (dst != 0) {
                    dx *= step;
                    dx /= dst;
                    dy *= step;
                    dy /= dst;
                }
            }

            float x = xb;
            float y = yb;
            // Each pass moves before stamping, so a segment's start is not stamped by it. When
            // less than half a step remains the walk snaps to the end point; with dst 24 and step
            // 10 stamps land at 10, 20 and then 24.
            for (float pc = 0; pc < dst; ) {
                if (dst - pc < step / 2) {
                    pc = dst;
                    if (xe != null)
                        x = xe;
                    if (ye != null)
                        y = ye;
                } else {
                    pc += step;
                    x += dx;
                    y += dy;
                }

                int iw = b1.getWidth();
                int ih = b1.getHeight();
                // The stamp is centred on (x, y) by offsetting its top-left corner by half the
                // brush size.
                int xi = Math.round(x - iw * 0.5f);
                int yi = Math.round(y - ih * 0.5f);
                // A negative value erases mask alpha; otherwise the brush alpha is added. The
                // brush itself uses the absolute value, so only this paint choice depends on the
                // sign.
                canvasMask.drawBitmap(b1, xi, yi, mgvalue < 0 ? PAINT_DST_OUT : PAINT_ADD);
                // In two-buffered mode only the mask changes here; applyProgress composites the
                // whole image once after all strokes.
                if (!twobuffered) {
                    // Builds the masked top patch in b2: the mask square under the brush is
                    // copied, then multiplied by the top image at the same offset.
                    canvas1.drawBitmap(mask, -xi, -yi, PAINT_SRC);
                    // topMatrix is set when the two sources differ in size; a translated copy
                    // keeps the patch aligned with the brush square.
                    if (topMatrix == null) {
                        canvas1.drawBitmap(top, -xi, -yi, PAINT_MULTIPLY);
                    } else {
                        Matrix currentXform = new Matrix(topMatrix);
                        currentXform.postTranslate(-xi, -yi);
                        canvas1.drawBitmap(top, currentXform, PAINT_MULTIPLY);
                    }
                    // Outside live interaction the result square is restored from the base image
                    // under a clip, then the clip is reset to the full canvas so the patch and
                    // later stamps are not cut off.
                    if (ctx.interaction == null || !ctx.interaction.live) {
                        // replace results only
                        canvasResult.clipRect(xi, yi, xi + b2.getWidth(), yi + b2.getHeight(), Region.Op.REPLACE);
                        canvasResult.drawBitmap(basebmp, 0, 0, PAINT_SRC);
                        canvasResult.clipRect(0, 0, canvasResult.getWidth(), canvasResult.getHeight(), Region.Op.REPLACE);
                        canvasResult.drawBitmap(b2, xi, yi, PAINT_NORMAL);
                    } else {
                        // compose into the third brush buffer, then draw it into the result
                        canvas2.drawBitmap(basebmp, -xi, -yi, PAINT_NORMAL);
                        canvas2.drawBitmap(b2, 0, 0, PAINT_NORMAL);
                        canvasResult.drawBitmap(b3, xi, yi, PAINT_NORMAL);
                    }
                }
            }
            // Moves to the next segment: the old end becomes the start and the next pair is read.
            // With 6 numbers, p 0 reads indices 4 and 5, and the check fails for p 1, which is
            // also the last pass.
            if (2 * p + 5 < xy.size()) {
                xb = xe;
                yb = ye;
                xe = xy.get(2 * p + 4) * w;
                ye = xy.get(2 * p + 5) * w;
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds a white square brush whose alpha falls off with distance from the centre.
     */
    public static Bitmap computeBrush(float iR, float hard, float norm) {
        // Side is ceil(2 * radius), at least 1; a radius of 10 gives a 20 px square centred on
        // pixel 9.
        int size = Math.max(1, (int) Math.ceil(iR * 2));
        int[] pixels = new int[size * size];
        int i = 0;
        int xc = (size - 1) / 2;
        int yc = xc;
        // norm is a percentage: 100 maps to alpha 255, and a negative norm gives the same alpha as
        // its absolute value.
        float norm1 = 2.55f * norm;
        int alpha = (int) Math.abs(norm1);
        // Hardness is also a percentage: the core out to HR = radius * hard / 100 is fully opaque.
        float HR = iR * hard * 0.01f;
        for (int yi = 0; yi < size; yi++) {
            for (int xi = 0; xi < size; xi++, i++) {
                float dx = xi - xc;
                float dy = yi - yc;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // Between HR and the radius the coefficient is (1 + cos(t * pi)) / 2, falling from
                // 1 to 0. With radius 10, hardness 50 and distance 7.5, t is 0.25, coef is about
                // 0.854 and alpha about 218 at norm 100.
                float coef = dist <= HR ? 1 : dist >= iR ? 0 : 1 + (float) (1 - Math.cos(((dist - HR) / (float) (iR - HR)) * Math.PI)) / 2f * -1;
                pixels[i] = Color.argb(Math.round(coef * alpha), 255, 255, 255);
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * True when the second stroke begins exactly at the first stroke's last point and both share
     * radius, hardness, value and step; applyProgress uses it to extend the stored previous stroke
     * instead of adding a new one. Keys missing from both maps compare as equal nulls.
     */
    public static boolean hasMatchingBeginEnd(HashMap<String, Object> firstStroke, HashMap<String, Object> secondStroke) {
        if (!firstStroke.containsKey("xy") || !secondStroke.containsKey("xy"))
            return false;
        final ArrayList<Float> list1 = (ArrayList<Float>) firstStroke.get("xy");
        final ArrayList<Float> list2 = (ArrayList<Float>) secondStroke.get("xy");
        if (list1.size() < 2 || list2.size() < 2)
            return false;
        if (!Objects.equals(list1.get(list1.size() - 2), list2.get(0)) || !Objects.equals(list1.get(list1.size() - 1), list2.get(1)))
            return false;
        if (!Objects.equals(firstStroke.get("radius"), secondStroke.get("radius")) || !Objects.equals(firstStroke.get("hardness"), secondStroke.get("hardness")) ||
                !Objects.equals(firstStroke.get("value"), secondStroke.get("value")) || !Objects.equals(firstStroke.get("step"), secondStroke.get("step")))
            return false;
        return true;
    }

    @Override
    public String getName() {
        return "erased";
    }

    @Override
    public ProgressiveState start(HashMap<String, Value> params, EvalContext ctx) throws PropagateException {
        // source is the base image and source2 the top image that shows through the mask.
        Bitmap x = getBitmap("source", params, null);
        Bitmap y = getBitmap("source2", params, null);

        int w = x.getWidth();
        int h = x.getHeight();
        // The mask starts fully transparent, so none of source2 shows until strokes are painted.
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ProgressiveState state = new ProgressiveState();
        state.result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(state.result).drawBitmap(x, 0, 0, null);

        // newElement returns the stamp plus two blank bitmaps of the same size, matching the b1,
        // b2 and b3 roles in applyStrokeToMask.
        FixedSizeCache<Triplet<Float, Float, Float>, Triplet<Bitmap, Bitmap, Bitmap>> brushes = new FixedSizeCache<Triplet<Float, Float, Float>, Triplet<Bitmap, Bitmap, Bitmap>>(3) {
            @Override
            public Triplet<Bitmap, Bitmap, Bitmap> newElement(Triplet<Float, Float, Float> key) {
                Bitmap brush = computeBrush(key.first, key.second, key.third);
                Bitmap addRender = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
                Bitmap eraseRender = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
                return new Triplet<>(brush, addRender, eraseRender);
            }
        };
        state.values.put("mask", mask);
        state.values.put("source", x);
        state.values.put("source2", y);
        state.values.put("brushes", brushes);
        // tmp enables the two-buffered path, and tmp2 is only allocated for live interaction. If
        // either allocation runs out of memory both are dropped, and applyProgress falls back to
        // per-stamp compositing because useTwoBuffered needs tmp.
        try {
        state.values.put("tmp", Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        if (ctx.interaction != null && ctx.interaction.live) {
            state.values.put("tmp2", Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }
        } catch (OutOfMemoryError e) {
            state.values.remove("tmp");
            state.values.remove("tmp2");
        }
        return state;
    }

    @Override
    public void applyProgress(final ProgressiveState state, Object arg, final EvalContext ctx) {
        // arg is a list of stroke maps with xy, radius, hardness, value and step entries.
        ArrayList<HashMap<String, Object>> strokes = (ArrayList<HashMap<String, Object>>) arg;

        // When a task is present, strokes with more than two points are split into two-point
        // strokes carrying all their other keys, so progress is reported per segment. xy of 8
        // numbers (4 points) becomes three strokes: points 0-1, 1-2 and 2-3.
        if (ctx != null && ctx.task != null) {
            Log.d(TAG, "%%%%%%%%%%%%%% strokes explode");
            ArrayList<HashMap<String, Object>> explodedStrokes = new ArrayList<>();
            for (HashMap<String, Object> s : strokes) {
                ArrayList<Float> poss = (ArrayList<Float>) s.get("xy");
                if (poss.size() <= 4) {
                    explodedStrokes.add(s);
                    continue;
                }
                for (int i = 0; i + 4 <= poss.size(); i += 2) {
                    HashMap<String, Object> livectx2 = new HashMap<>();
                    for (Map.Entry<String, Object> f : s.entrySet()) {
                        livectx2.put(f.getKey(), f.getValue());
                    }
                    ArrayList<Float> arr3 = new ArrayList<>();
                    arr3.add(poss.get(i));
                    arr3.add(poss.get(i + 1));
                    arr3.add(poss.get(i + 2));
                    arr3.add(poss.get(i + 3));
                    livectx2.put("xy", arr3);
                    explodedStrokes.add(livectx2);
                }
            }
            // The caller's list is replaced in place, so the split strokes are what get recorded
            // in changedArgs below.
            strokes.clear();
            strokes.addAll(explodedStrokes);
        }

        try {
        Bitmap source = (Bitmap) state.values.get("source");
        Bitmap source2 = (Bitmap) state.values.get("source2");
        Bitmap mask = (Bitmap) state.values.get("mask");
        Bitmap tmp = (Bitmap) state.values.get("tmp");
        Bitmap tmp2 = (Bitmap) state.values.get("tmp2");
        Bitmap result1 = (Bitmap) state.values.get("result1");
        Bitmap result2 = (Bitmap) state.values.get("result2");
        FixedSizeCache<Triplet<Float, Float, Float>, Triplet<Bitmap, Bitmap, Bitmap>> brushes = (FixedSizeCache<Triplet<Float, Float, Float>, Triplet<Bitmap, Bitmap, Bitmap>>) state.values.get("brushes");
        // Without a mask, strokes or brush cache nothing is painted or recorded.
        if (mask == null || strokes == null || brushes == null)
            return;

        Matrix topMatrix = null;
        // Equal sizes draw source2 pixel for pixel; otherwise topMatrix is filled by
        // applyCenteredOverfit from both sizes and used whenever source2 is drawn.
        if ((source.getWidth() == source2.getWidth()) && (source.getHeight() == source2.getHeight())) {
            // nothing
        } else {
            topMatrix = new Matrix();
            applyCenteredOverfit(topMatrix, source.getWidth(), source.getHeight(), source2.getWidth(), source2.getHeight());
        }

        // compute bounding box
        float areaBbox = 0f;
        {
            // The box is the union of radius-sized squares around every point of strokes that have
            // both radius and xy.
            RectF workingBbox = new RectF();
            RectF bbox = null;
            for (HashMap<String, Object> ir : strokes) {
                float w = source.getWidth();
                if (!ir.containsKey("radius") || !ir.containsKey("xy"))
                    continue;
                float mgiR = ((Number) ir.get("radius")).floatValue() * w;
                ArrayList<Float> xy = (ArrayList<Float>) ir.get("xy");
                for (int i = 0; i < xy.size() / 2; i++) {
                    float x = xy.get(i * 2) * w;
                    float y = xy.get(i * 2 + 1) * w;
                    workingBbox.set(x - mgiR, y - mgiR, x + mgiR, y + mgiR);
                    if (bbox == null)
                        bbox = new RectF(workingBbox);
                    else
                        bbox.union(workingBbox);
                }
            }
            if (bbox != null)
                areaBbox = bbox.width() * bbox.height();
        }
        float areaImage = source.getWidth() * source.getHeight();
        // One full-image pass is used when the strokes' box covers more than 10% of the image and
        // tmp exists; on 1000x800 a 300x300 box is about 11%, so it qualifies.
        boolean useTwoBuffered = (areaBbox / areaImage > 0.1f) && tmp != null;

        Log.d(TAG, "%%%%%%%%%%%%%%%%%%%%% applying " + strokes.size() + " strokes");

        int cur = 0;
        for (HashMap<String, Object> s : strokes) {
            applyStrokeToMask(source, source2, state.result, mask, brushes, s, topMatrix, useTwoBuffered, null, ctx);

            // Progress is the fraction of strokes applied, reported under this filter's hash code.
            if (ctx != null && ctx.task != null) {
                cur++;
                float progress = (float)cur / (float)strokes.size();
                ctx.task.reportProgress(Integer.toString(hashCode()), progress);
            }
        }

        // The whole masked top image is built in tmp, then drawn over a fresh copy of source,
        // replacing the per-stamp compositing skipped above.
        if (useTwoBuffered) {
            Canvas temp = new Canvas(tmp);
            Canvas temp2 = null;
            if (tmp2 != null)
                temp2 = new Canvas(tmp2);
            Canvas outcanvas = new Canvas(state.result);
            temp.drawBitmap(mask, 0, 0, PAINT_SRC);
            if (topMatrix == null) {
                temp.drawBitmap(source2, 0, 0, PAINT_MULTIPLY);
            } else {
                temp.drawBitmap(source2, new Matrix(topMatrix), PAINT_MULTIPLY);
            }
            // With live interaction and tmp2 available, the composite is built in tmp2 and copied
            // onto the result in a single SRC draw.
            if (ctx.interaction == null || !ctx.interaction.live || temp2 == null) {
                outcanvas.drawBitmap(source, 0, 0, PAINT_SRC);
                outcanvas.drawBitmap(tmp, 0, 0, PAINT_NORMAL);
            } else {
                // draw source and tmp into tmp2
                temp2.drawBitmap(source, 0, 0, PAINT_SRC);
                temp2.drawBitmap(tmp, 0, 0, PAINT_NORMAL);
                // draw tmp2 into the result
                outcanvas.drawBitmap(tmp2, 0, 0, PAINT_SRC);
            }
        }

        // changedArgs "strokes" accumulates every stroke applied so far. If the first new stroke
        // continues the last stored one, its points after the first pair are appended to that
        // stroke's xy and the remaining strokes are added; otherwise all new strokes are appended.
        Object xyArg = state.changedArgs.get("strokes");
        if (xyArg != null && xyArg instanceof ArrayList && !((ArrayList) xyArg).isEmpty()) {
            final ArrayList<HashMap<String, Object>> strokesArgArray = (ArrayList<HashMap<String, Object>>) xyArg;
            if (!strokes.isEmpty()) {
                ctx.memoryManager.attempt(new TypedFunction0<Void>() {
                    @Override
                    public Void eval() {
                        if (hasMatchingBeginEnd(strokesArgArray.get(strokesArgArray.size() - 1), strokes.get(0))) {
                            HashMap<String, Object> oldstroke = strokesArgArray.get(strokesArgArray.size() - 1);
                            ArrayList<Float> newxy = (ArrayList<Float>) strokes.get(0).get("xy");
                            ArrayList<Float> oldxy = (ArrayList<Float>) oldstroke.get("xy");
                            final int outerOldSize = oldxy.size();
                            // On running out of memory the points just appended are removed before
                            // rethrowing, so the stored stroke is left as it was.
                            try {
                            for (int i = 2; i < newxy.size(); i++) {
                                oldxy.add(newxy.get(i));
                            }
                            strokesArgArray.addAll(strokes.subList(1, strokes.size()));
                            } catch (OutOfMemoryError error) {
                                oldxy.subList(outerOldSize, oldxy.size()).clear();
                                throw error;
                            }
                        } else {
                            final int outerOldSize = strokesArgArray.size();
                            try {
                            strokesArgArray.addAll(strokes);
                            } catch (OutOfMemoryError error) {
                                strokesArgArray.subList(outerOldSize, strokesArgArray.size()).clear();
                                throw error;
                            }
                        }
                        return null;
                    }
                }, 3, null);
            }
            xyArg = strokesArgArray;
        } else {
            // With nothing stored yet, the applied list itself becomes the recorded argument.
            xyArg = strokes;
        }

        state.changedArgs.put("strokes", xyArg);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Holds the brush triplet and the canvases applyStrokeToMask creates for b2, b3, the mask and
     * the result.
     */
    public static class Helper1 {
        public Paint paint;
        public Canvas canvas1;
        public Canvas canvas2;
        public Canvas canvasMask;
        public Canvas canvasResult;
        public Triplet<Bitmap, Bitmap, Bitmap> bmps;
        public Helper1(Triplet<Bitmap, Bitmap, Bitmap> bmps,  Paint paint, Canvas canvas1, Canvas canvas2, Canvas canvasMask, Canvas canvasRes) {
            this.bmps = bmps;this.paint = paint; this.canvas1 = canvas1; this.canvas2 = canvas2; this.canvasMask = canvasMask; this.canvasResult = canvasRes;
        }
    }

    @Override
    public Bitmap eval(Task reporter, Bitmap bitmap, float x, float y, HashMap<String, Value> params, String key, EvalContext ctx) throws PropagateException {
        // A fresh state is built and every stroke in params applied to it; when this filter is the
        // active interaction's filter the state is kept in ctx so later progress calls can
        // continue from it.
        ProgressiveState state = start(params, ctx);
        ArrayList<HashMap<String, Object>> strokes = Filter.get(ArrayList.class, "strokes", params, new ArrayList<HashMap<String,Object>>());
        applyProgress(state, strokes, ctx);
        if (ctx.interaction != null && ctx.interaction.filter.equals(this)) {
            ctx.progressiveState = state;
        }
        return state.result;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public Filter copy() {
        // The copy is a new instance with children copied through copyChildren; it carries no
        // per-run state because that lives in ProgressiveState.
        ErasedImage copy = new ErasedImage();
        copyChildren(copy);
        return copy;
    }
}
