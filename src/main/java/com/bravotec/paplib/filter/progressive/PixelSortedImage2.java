/*
 * Sorts pixels by brightness along parallel lines set by the phase angle, using a mask's
 * brightness to decide where each sorted run begins and ends. eval calls start for a fresh state
 * that holds a copy of the source and the pixel arrays of the result and the mask. When the
 * squared intensity is positive it runs globalPixelSort on those arrays, then passes the stroke
 * list to applyProgress, which reports progress and merges new strokes into the state's stored
 * list. The state is handed to evalContext only while the current interaction is on this filter.
 */
package com.bravotec.paplib.filter.progressive;

import java.util.Objects;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bravotec.util.Bitmaps;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.Triplet;


import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;


import com.bravotec.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PixelSortedImage2 extends ImageTransform implements Progressive {

    /**
     * Mode values: ACCURATE reorders each run with a counting sort on luminance, and INTERPOLATED
     * replaces each run with a gradient between its darkest and brightest colors.
     */
    public static final String ACCURATE = "ACCURATE";
    public static final String INTERPOLATED = "INTERPOLATED";

    static int id;

    public static final String TAG = PixelSortedImage2.class.toString();
    public static final boolean USE_CHRONO = false;
    public static final Random RND = new Random();

    /**
     * Builds an ACCURATE filter with the mask stored under "source2", an empty stroke list and
     * phase 0, which makes the sort lines run down each column.
     */
    public static PixelSortedImage2 create(Filter source, Filter mask, float intensity) {
        PixelSortedImage2 ret = new PixelSortedImage2();
        ret.setArg("source", source);
        ret.setArg("source2", mask);
        ret.setArg("strokes", new ArrayList());
        ret.setArg("intensity", intensity);
        ret.setArg("mode", ACCURATE);
        ret.setArg("phase", 0f);
        return ret;
    }

    /**
     * Takes the same arguments as create except the mode, which makes each run a gradient instead
     * of a reorder.
     */
    public static PixelSortedImage2 createInterpolated(Filter source, Filter mask, float intensity) {
        PixelSortedImage2 ret = new PixelSortedImage2();
        ret.setArg("source", source);
        ret.setArg("source2", mask);
        ret.setArg("strokes", new ArrayList());
        ret.setArg("intensity", intensity);
        ret.setArg("mode", INTERPOLATED);
        ret.setArg("phase", 0f);
        return ret;
    }

    @Override
    public String getName() {
        return "pixelsorted2";
    }

    @Override
    public Filter copy() {
        PixelSortedImage2 c = new PixelSortedImage2();
        super.copyChildren(c);
        return c;
    }

    /**
     * Groups a Triplet of bitmaps, a paint and four canvases into one object; the constructor
     * keeps the references it is given.
     */
    public static class Helper1 {
        public Triplet bmps;
        public Paint paint;
        public Canvas canvas1, canvas2, canvasMask, canvasResult;

        public Helper1(Triplet bmps, Paint paint, Canvas canvas1, Canvas canvas2, Canvas canvasMask, Canvas canvasResult) {
            super();
            this.bmps = bmps;
            this.paint = paint;
            this.canvas1 = canvas1;
            this.canvas2 = canvas2;
            this.canvasMask = canvasMask;
            this.canvasResult = canvasResult;
        }
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public Bitmap eval(Task reporter, Bitmap original, float time, float cacheScaleFactor, HashMap<String, Value> ptable, String ptableKey, EvalContext evalContext) throws PropagateException {

        Log.d(TAG, "$$$$$$$$$$$$$$ PixelSortedImage.eval()");

        // A new state is built on every call, so sorting always starts from an unsorted copy of
        // the source rather than from an earlier result.
        ProgressiveState state = start(ptable, evalContext);

        String mode = Filter.getString("mode", ptable, ACCURATE);
        float intensity = Filter.getFloat("intensity", ptable, 0f);
        // Intensity is squared and scaled: 10 gives 1, 50 gives 25 and 100 gives 100.
        // globalPixelSort then turns this into a luminance threshold.
        float intensity2 = intensity * intensity * .01f;
        float phase = Filter.getFloat("phase", ptable, 0f);

        // At zero intensity the result stays an exact copy of the source.
        if (intensity2 > 0f) {
            globalPixelSort(state.result, state, intensity2, phase, mode, evalContext);
        }

        // Strokes default to an empty list. In that case applyProgress reports nothing and stores
        // the empty list, unless a non-empty list is already stored.
        applyProgress(state, Filter.get(ArrayList.class, "strokes", ptable, new ArrayList()), evalContext);

        // Only when the running interaction targets this filter does the state become
        // evalContext.progressiveState. In any other case it is logged and dropped, and only the
        // bitmap is returned.
        if ((evalContext.interaction == null) || (!evalContext.interaction.filter.equals(this))) {
            Log.d(TAG, "$$$$$$$$$$$$$$ PixelSortedImage.eval() progressiveState NOT SET! " +
                    ((evalContext.interaction == null) ? " interaction==null" :
                            "filters don't match " + this + " vs " + evalContext.interaction.filter));
        } else {
            evalContext.progressiveState = state;
            Log.d(TAG, "$$$$$$$$$$$$$$ PixelSortedImage.eval() set evalContext.progressiveState");
        }
        return state.result;
    }

    @Override
    public void applyProgress(ProgressiveState state, Object changed, EvalContext evalContext) {
        // The change is taken as a list of stroke maps, each read through keys such as "xy",
        // "radius", "hardness", "value" and "step".
        final ArrayList<HashMap<String, Object>> strokes = (ArrayList<HashMap<String, Object>>) changed;
        Object newStrokes = strokes;

        try {
            final Bitmap bitmapSource = (Bitmap) state.values.get("source");

            int c = 0;
            // Each stroke only advances progress, reported under the filter's hash code as c / n,
            // so 4 strokes report 0.25, 0.5, 0.75 and 1. The loop draws nothing.
            for (HashMap<String, Object> f : strokes) {
                if (evalContext != null) {
                    if (evalContext.task != null) {
                        c++;
                        float p = (1f * c) / strokes.size();

                        final String hk = Integer.toString(hashCode());
                        evalContext.task.reportProgress(hk, p);
                    }
                }
            }

            // x is the stroke list kept from earlier calls. When it is non-empty it stays the
            // stored list and new strokes are merged into it in place; otherwise the incoming list
            // replaces it.
            Object x = state.changedArgs.get("strokes");
            if (x != null && x instanceof ArrayList && !((ArrayList) x).isEmpty()) {
                if (!strokes.isEmpty()) {
                    ArrayList<HashMap> strokesArgArray = (ArrayList<HashMap>) x;
                    // The merge runs through the memory manager's attempt call. The
                    // OutOfMemoryError rollbacks inside cut both lists back to their earlier sizes
                    // whenever the body fails.
                    evalContext.memoryManager.attempt(new TypedFunction0() {
                        @Override
                        public Void eval() {
                            // a new stroke starting where the last stored one ends extends it
                            HashMap<String, Object> begin = (HashMap) strokesArgArray.get(strokesArgArray.size() - 1);
                            HashMap<String, Object> end = (HashMap<String, Object>) strokes.get(0);

                            // Example: a stored last stroke with xy [1, 2, 3, 4] and a first new
                            // stroke with xy [3, 4, 5, 6], with equal radius, hardness, value and
                            // step, merge into xy [1, 2, 3, 4, 5, 6]. The remaining new strokes
                            // are then appended after it.
                            if (hasMatchingBeginEnd(begin, end)) {

                                ArrayList<Float> xy1 = (ArrayList) begin.get("xy");
                                ArrayList<Float> xy2 = (ArrayList) end.get("xy");

                                int offset = xy1.size();
                                int strokesOffset = strokesArgArray.size();

                                try {

                                    // Starting at 2 skips the first new point, which equals the
                                    // stored stroke's last point.
                                    for (int i = 2; i < xy2.size(); i++) {
                                        xy1.add(xy2.get(i));
                                    }
                                    // The first new stroke is already folded into the stored one,
                                    // so only the rest are appended.
                                    strokesArgArray.addAll(strokes.subList(1, strokes.size()));
                                } catch (OutOfMemoryError ex) {
                                    // The lists are cut back to their earlier sizes before the error is
                                    // rethrown, so a failed append leaves no partial points.
                                    strokesArgArray.subList(strokesOffset, strokesArgArray.size()).clear();
                                    xy1.subList(offset, xy1.size()).clear();
                                    throw ex;
                                }
                            } else {

                                // Without a match, every new stroke is appended as its own entry.
                                int offset = strokesArgArray.size();

                                try {

                                    strokesArgArray.addAll(strokes);
                                } catch (OutOfMemoryError ex) {
                                    strokesArgArray.subList(offset, strokesArgArray.size()).clear();
                                    throw ex;
                                }
                            }

                            return null;
                        }
                    }, 3, null);

                }

                newStrokes = x;
            }

            state.changedArgs.put("strokes", newStrokes);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Reads "xy" as a flat list of x, y pairs and reports whether begin's last point equals end's
     * first point with the same radius, hardness, value and step. Objects.equals treats two absent
     * keys as equal. A missing "xy", or fewer than two numbers on either side, gives false.
     */
    public static boolean hasMatchingBeginEnd(HashMap<String, Object> begin, HashMap<String, Object> end) {
        if (begin.containsKey("xy") && end.containsKey("xy")) {

            ArrayList<Float> xy1 = (ArrayList) begin.get("xy");
            ArrayList<Float> xy2 = (ArrayList) end.get("xy");

            if (xy1.size() >= 2 && xy2.size() >= 2) {
                return Objects.equals(xy1.get(xy1.size() - 2), xy2.get(0))
                        &&
                        Objects.equals(xy1.get(xy1.size() - 1), xy2.get(1))
                        &&
                        Objects.equals(begin.get("radius"), end.get("radius"))
                        &&
                        Objects.equals(begin.get("hardness"), end.get("hardness"))
                        &&
                        Objects.equals(begin.get("value"), end.get("value"))
                        &&
                        Objects.equals(begin.get("step"), end.get("step"));
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public ProgressiveState start(HashMap<String, Value> ptable, EvalContext evalContext) throws PropagateException {

        Bitmap source = Filter.getBitmap("source", ptable, null);

        final int w = source.getWidth();
        final int h = source.getHeight();
        ProgressiveState ret = new ProgressiveState();
        ret.values.put("source", source);

        // Drawing the source into a new ARGB_8888 bitmap gives a mutable copy in a fixed format,
        // so the sort never changes the source bitmap.
        ret.result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(ret.result);
        canvasResult.drawBitmap(source, 0f, 0f, null);
        // resultPixels is row-major, with pixel (x, y) at index y * w + x. globalPixelSort edits
        // this array and then copies it back into result.
        int[] pixels = new int[w * h];
        ret.result.getPixels(pixels, 0, w, 0, 0, w, h);
        ret.values.put("resultPixels", pixels);

        Bitmap mask = Filter.getBitmap("source2", ptable, null);
        // globalPixelSort indexes the mask pixels with the result's width, so the mask must end up
        // exactly w by h after scaling.
        mask = Bitmaps.scaleTo(mask, w, h);
        {
            int w2 = mask.getWidth();
            int h2 = mask.getHeight();
            int[] pixels2 = new int[w2 * h2];
            mask.getPixels(pixels2, 0, w2, 0, 0, w2, h2);
            ret.values.put("source2Pixels", pixels2);
        }

        return ret;
    }

    /**
     * Walks each line one pixel at a time along its major axis and splits its pixels into runs
     * using the mask. A run starting above the threshold continues until the mask drops to or
     * below it. A run in that below state continues until the mask rises above it. After that, the
     * run ends at the first pixel whose mask luminance is lower than the one before. Each run is
     * sorted by luminance and written back in place, and the pixel that stopped it starts the next
     * run.
     */
    public void globalPixelSort(Bitmap bitmapMod, ProgressiveState state, float intensity, float phase, String mode, EvalContext evalContext) {

        // 765 is the largest value getLum can return, so zeroPixelCounts has one bucket per
        // luminance.
        final int MAX_INTENSITY = 255 * 3;
        System.nanoTime();

        // Adding pi/2 makes phase 0 point straight down: dx is about 0 and dy is 1, so the lines
        // are the image's columns.
        double angle = phase + (Math.PI / 2.0f);
        double dx = Math.cos(angle);
        double dy = Math.sin(angle);
        // Example: an eval intensity of 50 arrives here as 25, giving a threshold of 766 * 25 *
        // 0.01 = 191.5 against a maximum luminance of 765.
        float threshold = (MAX_INTENSITY + 1) * intensity * 0.01f;
        int w = bitmapMod.getWidth();
        int h = bitmapMod.getHeight();
        int[] resultPixels = (int[]) state.values.get("resultPixels");
        int[] source2Pixels = (int[]) state.values.get("source2Pixels");

        final boolean accurate = ACCURATE.equals(mode);
        final int[] zeroPixelCounts = new int[MAX_INTENSITY + 1];

        // Lines closer to vertical step one row at a time, with slope as the change in x per row.
        // Flatter lines use the else branch, which is the same walk with x and y swapped.
        if (Math.abs(dx) < Math.abs(dy)) {
            // flip up/down
            final boolean flipVertical = dy < 0.0;
            float slope = (float) (dx / dy);
            // x1 is where a line crosses y = 0, and the range also covers lines that start outside
            // the image and enter it lower down. Example: w = 4, h = 3 and slope 0.5 give startx =
            // 0.5 + round(-1.25 - 0.5) = -1.5 and endx = 0.5 + round(3.5 - 0.5) = 3.5, which is
            // six lines.
            float startx = 0.5f + Math.round(Math.min(0.5f, -(h - 0.5f) * slope) - 0.5f);
            float endx = 0.5f + Math.round(Math.max(w - 0.5f, (w - 0.5f) - (h - 0.5f) * slope) - 0.5f);
            // A run holds at most one pixel per row, so h entries are enough.
            int[] fgPixels = new int[h], sortedPixels = new int[h];

            for (float x1 = startx; x1 <= endx; x1++) {
                float x = x1;
                int y = 0;
                // A line starting outside the width is moved to the row where it reaches column
                // centre 0.5 or w - 0.5. With x1 = -1.5 and slope 0.5, y = round(2 / 0.5) = 4 and
                // x = 0.5; y = 4 is past the last row here, so that line is skipped.
                if (x <= 0 || x >= w) {
                    if (slope > 0.0f) {
                        y = Math.round((0.5f - x) / slope);
                        x = x + y * slope;
                    } else if (slope < 0.0f) {
                        y = Math.round(((w - 0.5f) - x) / slope);
                        x = x + y * slope;
                    }
                }

                // The first pixel and its mask luminance are read here once. Later runs take them
                // from the pixel that ended the previous run.
                int fgPixel = (y < h - 1 && x > 0 && x < w ? resultPixels[y * w + (int) x] : 0);
                int fgPixelIntensity = (y < h - 1 && x > 0 && x < w ? getLum(source2Pixels[y * w + (int) x]) : 0);

                while (y < h - 1 && x > 0 && x < w) {
                    fgPixels[0] = fgPixel;

                    int lastBgLum = fgPixelIntensity;
                    // Exactly one of these flags is set at first. Both become false once the mask
                    // has crossed back above the threshold, and only then can a darker mask pixel
                    // end the run.
                    boolean stoppedLeft = lastBgLum <= threshold;
                    boolean stoppedRight = lastBgLum > threshold;
                    float xCur = x1 + (y + 1) * slope;
                    int yCur = y + 1;
                    int c = 1;
                    for (boolean done = false; yCur < h && xCur > 0 && xCur < w && !done; ) {

                        int offset = yCur * w + (int) xCur;
                        fgPixel = resultPixels[offset];

                        int nextBgLum = getLum(source2Pixels[offset]);

                        boolean nextStoppedLeft = nextBgLum <= threshold;
                        boolean nextStoppedRight = nextBgLum > threshold;

                        // a run ends where the mask gets darker, unless it is still on its first side of the threshold
                        done = nextBgLum < lastBgLum;
                        lastBgLum = nextBgLum;
                        fgPixelIntensity = nextBgLum;

                        // Example with threshold 100: mask values 150, 120, 80, 90, 130, 110 give
                        // a run of the first five pixels. 120 is still above, 80 moves to the
                        // below state, 90 stays there, and 130 rises above and clears both flags.
                        // 110 is darker than 130, so it ends the run and starts the next one.
                        if (stoppedRight) {
                            if (nextStoppedLeft) {
                                stoppedLeft = true;
                                stoppedRight = false;
                            }
                            done = false;
                        } else if (stoppedLeft) {
                            if (nextStoppedRight) {
                                stoppedLeft = false;
                            }
                            done = false;
                        }

                        if (!done) {
                            // A pixel is added only when it does not end the run, so the ending
                            // pixel is left for the next run.
                            fgPixels[c++] = fgPixel;
                            yCur++;
                            xCur += slope;
                        }
                    }

                    // A run of one pixel is left as it is.
                    if (c > 1) {
                        if (accurate) {
                            // sortedPixels receives the run in ascending luminance, and fgPixels
                            // is not changed.
                            radixSort(fgPixels, c, zeroPixelCounts, zeroPixelCounts.length, sortedPixels);
                        } else {
                            interpolateSort(fgPixels, c, sortedPixels);
                        }

                        // Writing starts at the run's first pixel, recomputed from x1 with the
                        // same slope steps used to read it, so each sorted pixel lands on a
                        // position the run covered.
                        float bx = x1 + y * slope;
                        int by = y;
                        try {
                            if (flipVertical) {
                                for (int i = 0; i < c; i++, by++, bx += slope) {
                                    resultPixels[by * w + (int) bx] = sortedPixels[c - 1 - i];
                                }
                            } else {
                                for (int i = 0; i < c; i++, by++, bx += slope) {
                                    resultPixels[by * w + (int) bx] = sortedPixels[i];
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            // the next run starts at the pixel that could not be written
                        }
                        // by now points one past the run, at the pixel that ended it, so the next
                        // run starts there.
                        y = by;
                    } else {
                        // With no second pixel, the walk moves on one row.
                        y = yCur;
                    }
                }

                Task reporter = evalContext.task;
                if (reporter != null) {
                    // Progress is the share of lines done: line k of n reports k / n, so the last
                    // line reports 1.
                    float p = (x1 + 1.0f - startx) / (endx - startx + 1.0f);
                    final String hk = Integer.toString(hashCode());
                    reporter.reportProgress(hk, p);
                }
            }
        } else {
            // Same walk as above with the axes swapped: slope is the change in y per column, runs
            // step one column at a time, and a negative dx writes runs in reverse.
            boolean flipHorizontal = dx < 0.0;
            float slope = (float) (dy / dx);
            float starty = 0.5f + Math.round(Math.min(0.5f, -(w - 0.5f) * slope) - 0.5f);
            float endy = 0.5f + Math.round(Math.max(h - 0.5f, (h - 0.5f) - (w - 0.5f) * slope) - 0.5f);
            // A run holds at most one pixel per column, so w entries are enough.
            int[] fgPixels = new int[w], sortedPixels = new int[w];

            for (float y1 = starty; y1 <= endy; y1++) {
                float y = y1;
                int x = 0;
                if (y <= 0 || y >= h) {
                    if (slope > 0.0f) {
                        x = Math.round((0.5f - y) / slope);
                        y = y + x * slope;
                    } else if (slope < 0.0f) {
                        x = Math.round(((h - 0.5f) - y) / slope);
                        y = y + x * slope;
                    }
                }

                int bgPixel = (x < w - 1 && y > 0 && y < h ? resultPixels[(int) y * w + x] : 0);
                int bgPixelIntensity = (x < w - 1 && y > 0 && y < h ? getLum(source2Pixels[(int) y * w + x]) : 0);

                while (x < w - 1 && y > 0 && y < h) {
                    fgPixels[0] = bgPixel;

                    int lastBgLum = bgPixelIntensity;
                    boolean stoppedLeft = lastBgLum <= threshold;
                    boolean stoppedRight = lastBgLum > threshold;
                    int xCur = x + 1;
                    float yCur = (y1 + (x + 1) * slope);
                    int c = 1;
                    for (boolean done = false; xCur < w && yCur > 0 && yCur < h && !done; ) {

                        int offset = (int) yCur * w + xCur;
                        bgPixel = resultPixels[offset];

                        int bgpxintens = getLum(source2Pixels[offset]);

                        boolean nextStoppedLeft = bgpxintens <= threshold;
                        boolean nextStoppedRight = bgpxintens > threshold;
                        done = bgpxintens < lastBgLum;
                        lastBgLum = bgpxintens;

                        if (stoppedRight) {
                            if (nextStoppedLeft) {
                                stoppedLeft = true;
                                stoppedRight = false;
                            }
                            done = false;
                        } else if (stoppedLeft) {
                            if (nextStoppedRight) {
                                stoppedLeft = false;
                            }
                            done = false;
                        }

                        if (!done) {
                            fgPixels[c++] = bgPixel;
                            xCur++;
                            yCur += slope;
                        }

                        // Kept as the mask luminance for the next run's first pixel, which is the
                        // pixel that ended this run.
                        bgPixelIntensity = bgpxintens;
                    }

                    if (c > 1) {
                        if (accurate) {
                            radixSort(fgPixels, c, zeroPixelCounts, zeroPixelCounts.length, sortedPixels);
                        } else {
                            interpolateSort(fgPixels, c, sortedPixels);
                        }

                        int bx = x;
                        float by = y1 + x * slope;
                        try {
                            if (flipHorizontal) {
                                for (int i = 0; i < c; i++, bx++, by += slope) {
                                    resultPixels[(int) by * w + bx] = sortedPixels[c - 1 - i];
                                }
                            } else {
                                for (int i = 0; i < c; i++, bx++, by += slope) {
                                    resultPixels[(int) by * w + bx] = sortedPixels[i];
                                }
                            }

                        } catch (ArrayIndexOutOfBoundsException ex) {
                            // the next run starts at the pixel that could not be written
                        }
                        x = bx;
                    } else {
                        x = xCur;
                    }
                }

                Task reporter = evalContext.task;
                if (reporter != null) {
                    float p = (y1 + 1.0f - starty) / (endy - starty + 1.0f);
                    final String hk = Integer.toString(hashCode());
                    reporter.reportProgress(hk, p);
                }

            }
        }

        System.nanoTime();
        // The sorted array is copied back into the bitmap in one call; all the edits above touch
        // only the array.
        bitmapMod.setPixels(resultPixels, 0, w, 0, 0, w, h);
        System.nanoTime();
    }

    /**
     * Luminance here is the plain sum of red, green and blue, from 0 to 765, with alpha ignored;
     * opaque mid grey 0xFF808080 gives 384.
     */
    public static int getLum(int argb) {
        return Color.red(argb) + Color.green(argb) + Color.blue(argb);
    }

    /**
     * Maps an intensity to a factor in six steps, from 1 at 0.01 or less down to 0.05 above 0.2;
     * 0.03 gives 0.5.
     */
    public static final float dampen(float intensity) {
        if (intensity <= 0.01)
            return 1f;
        else if (intensity <= 0.02)
            return 0.75f;
        else if (intensity <= 0.05)
            return 0.5f;
        else if (intensity <= 0.1)
            return 0.25f;
        else if (intensity <= 0.2)
            return 0.125f;
        else
            return 0.05f;
    }

    /**
     * a and b are logical positions turned into array indexes as arrayIndex + (position + offset)
     * * stride. With arrayIndex 10, offset 1 and stride 4, position 2 becomes index 22.
     */
    public static final void swap(int[] array, int arrayIndex, int offset, int stride, int a, int b) {
        a = arrayIndex + ((a + offset) * stride);
        b = arrayIndex + ((b + offset) * stride);
        int c = array[a];
        array[a] = array[b];
        array[b] = c;
    }

    /**
     * Stable counting sort by luminance of the elements from start to end inclusive, spaced stride
     * apart from offsets + start * stride. pixelCounts needs at least 766 entries and tmp at least
     * end - start + 1. tmp is packed from index 0 and then copied back over the range. Nothing
     * happens for fewer than two elements.
     */
    public static final void radixSort(int[] a, int offsets, int start, int end, int stride, int[] pixelCounts, int counts_length, int[] tmp) {
        if (start < end) {
            for (int i = 0; i < counts_length; i++) {
                pixelCounts[i] = 0;
            }
            int a_idx = offsets + (start * stride);
            int a_idx2 = a_idx;
            for (int i = start; i <= end; i++, a_idx2 += stride) {
                int intensity = getLum(a[a_idx2]);
                pixelCounts[intensity]++;
            }
            // Turns the counts into starting slots. Luminances [300, 10, 300] give slot 0 for 10
            // and slot 1 for 300, so the output is the second element, then the first and third in
            // their original order.
            int x = 0;
            for (int i = 0; i < counts_length; i++) {
                int c = pixelCounts[i];
                pixelCounts[i] = x;
                x += c;
            }
            a_idx2 = a_idx;
            for (int i = start; i <= end; i++, a_idx2 += stride) {
                int c = a[a_idx2];
                x = getLum(c);
                int t = pixelCounts[x];
                tmp[t] = c;
                pixelCounts[x]++;
            }
            x = 0;
            a_idx2 = a_idx;
            for (int i = start; i <= end; i++, a_idx2 += stride, x++) {
                a[a_idx2] = tmp[x];
            }
        }
    }

    /**
     * Replaces the range with an even gradient from its darkest color to its brightest. These are
     * found with strict comparisons, so the first of equal luminances wins, and the original
     * colors in between are dropped.
     */
    public static final void interpolateSort(int[] a, int offsets, int start, int end, int stride) {
        if (start < end) {
            int minLum = Integer.MAX_VALUE, maxLum = Integer.MIN_VALUE;
            int minColor = 0xFFFFFFFF, maxColor = 0xFF000000;

            int a_idx = offsets + (start * stride);
            for (int i = start; i <= end; i++, a_idx += stride) {
                int color = a[a_idx];
                int intensity = getLum(color);
                if (intensity < minLum) {
                    minLum = intensity;
                    minColor = color;
                }
                if (intensity > maxLum) {
                    maxLum = intensity;
                    maxColor = color;
                }
            }
            a_idx = offsets + (start * stride);
            for (int i = start; i <= end; i++, a_idx += stride) {
                // p runs from 0 at start to 1 at end; three elements get 0, 0.5 and 1.
                float p = (float) (i - start) / (end - start);
                int c = Bitmaps.interpolateColor(p, minColor, maxColor);
                a[a_idx] = c;
            }
        }
    }

    /**
     * True only when c1's summed RGB is strictly lower, so equal luminances give false.
     */
    public static final boolean lowerIntensity(int c1, int c2) {
        return getLum(c1) < getLum(c2);
    }

    // The variants below read a run packed from index 0 and leave the result in tmp.

    public static final void radixSort(int[] a, int numPixels, int[] pixelCounts, int counts_length, int[] tmp) {
        // a is left unchanged and only tmp holds the sorted run; with zero pixels, tmp keeps
        // whatever it held.
        if (numPixels > 0) {
            for (int i = 0; i < counts_length; i++) {
                pixelCounts[i] = 0;
            }
            int i = 0, a_idx2 = 0;
            for (; i < numPixels; i++, a_idx2++) {
                int intensity = getLum(a[a_idx2]);
                pixelCounts[intensity]++;
            }
            int x = 0;
            for (int i2 = 0; i2 < counts_length; i2++) {
                int c = pixelCounts[i2];
                pixelCounts[i2] = x;
                x += c;
            }
            a_idx2 = 0;
            i = 0;
            for (; i < numPixels; i++, a_idx2++) {
                int c = a[a_idx2];
                x = getLum(c);
                int t = pixelCounts[x];
                tmp[t] = c;
                pixelCounts[x]++;
            }
        }
    }

    public static final void interpolateSort(int[] a, int numPixels, int[] tmp) {
        if (numPixels > 0) {
            int minLum = Integer.MAX_VALUE, maxLum = Integer.MIN_VALUE;
            int minColor = 0xFFFFFFFF, maxColor = 0xFF000000;

            int i = 0, a_idx = 0;
            for (; i < numPixels; i++, a_idx++) {
                int color = a[a_idx];
                int intensity = getLum(color);
                if (intensity < minLum) {
                    minLum = intensity;
                    minColor = color;
                }
                if (intensity > maxLum) {
                    maxLum = intensity;
                    maxColor = color;
                }
            }
            a_idx = 0;
            i = 0;
            for (; i < numPixels; i++, a_idx++) {
                // p = i / (numPixels - 1) spans 0 to 1. globalPixelSort calls this only with at
                // least two pixels, so two pixels get p values 0 and 1.
                float p = (float) (i) / (numPixels - 1);
                int c = Bitmaps.interpolateColor(p, minColor, maxColor);
                tmp[a_idx] = c;
            }
        }
    }

}
