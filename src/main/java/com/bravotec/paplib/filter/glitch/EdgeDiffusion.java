/*
 * Smears an image along runs of similar colour: a pixel whose summed-RGB difference from a
 * neighbour is under a threshold is overwritten with that neighbour, which leaves flat, streaked
 * regions. eval scales the input and reads it into an int array. It runs the pass chosen by mode
 * and, through switch fall-through, every later case. It then always ends with a downward and a
 * rightward smear before the array is written to a bitmap. All passes edit that one array in
 * place, so a pixel changed early is seen by later pixels and passes; intensity sets the
 * thresholds and balance skews them between the axes.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Log;

import java.util.HashMap;
import java.util.Random;

public class EdgeDiffusion extends ImageTransform {
    public static final boolean USE_CHRONO = false;
    public final static String TAG = EdgeDiffusion.class.toString();

    public static final Random RND = new Random();

    /**
     * Sets balance 0 and mode 0; mode 0 matches no case in eval, so only the two final smear
     * passes run.
     */
    public static EdgeDiffusion create(Filter child, int resolution, float intensity) {
        EdgeDiffusion pim = new EdgeDiffusion();
        pim.setArg("source", child);
        pim.setArg("intensity", intensity);
        pim.setArg("balance", 0f);
        pim.setArg("mode", 0);
        pim.setArg("resolution", resolution);
        return pim;
    }

    /**
     * Difference of brightness sums, from 0 to 765, ignoring alpha; black against white gives 765.
     */
    public static int getDiff(int c1, int c2) {
        return Math.abs(getLum(c1) - getLum(c2));
    }

    public static int getLum(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    @Override
    public Filter copy() {
        EdgeDiffusion e = new EdgeDiffusion();
        super.copyChildren(e);
        return e;
    }

    @Override
    public Bitmap eval(Task task, Bitmap raw, float zoom, float pan,
                       HashMap<String, Value> liveBindings, String key, final EvalContext ctx) throws EvalException {
        Log.d(TAG, "$$$$$$$$$$$$$$ PixelSortedImage.eval()");
        float intensity = getFloat("intensity", liveBindings, 0.0f);
        float balance = getFloat("balance", liveBindings, 0f);
        int resolution = getInt("resolution", liveBindings, 800);
        // Resolution is squared before the cap, so the default 800 becomes 640000, and never more
        // than ctx.maxBitmapSize.
        resolution = Math.min(resolution * resolution, ctx.maxBitmapSize);
        raw = Bitmaps.scale(raw, resolution);
        int mode = getInt("mode", liveBindings, 0);

        int w = raw.getWidth(), h = raw.getHeight(), count = w * h;
        int[] pixels = new int[count];
        raw.getPixels(pixels, 0, w, 0, 0, w, h);

        // the modes fall through: each one also runs the passes of the higher modes
        switch (mode) {
            // A running reference colour overwrites each pixel until one differs from it by more
            // than the limit, and that pixel becomes the new reference. The scan is one stream in
            // row order, so a run wraps from a row's end into the next row. Intensity 100 gives a
            // limit of 765, which no difference can exceed, so every pixel becomes pixels[0].
            case 1: {
                // simple diff
                int ref = pixels[0];
                for (int i = 0; i < count; ++i) {
                    int c = pixels[i];
                    if (getDiff(c, ref) > intensity * 7.65) {
                        ref = c;
                    }
                    pixels[i] = ref;
                }
            }
            case 2: {
                // The threshold is truncated to an int, then balance scales it by 1.03 per step,
                // up for thX and down for thY; threshold 100 with balance 10 gives thX about 134
                // and thY about 74, and balance 0 leaves both equal.
                float threshold = (int) (intensity * 7.65);
                float thX = (float) Math.pow(1.03, balance) * threshold;
                float thY = threshold / (float) Math.pow(1.03, balance);
                int px = 0;
                for (int i = 0; i < h; ++i) {
                    for (int j = 0; j < w; ++j) {
                        // At the first column or row the pixel stands in for its own missing
                        // neighbour, giving a difference of 0. Both neighbours were already
                        // rewritten in this pass, so copied colours spread right and down.
                        int before = pixels[Math.max(0, j - 1) + i * w];
                        int above = pixels[Math.max(0, i - 1) * w + j];
                        int c = pixels[px];
                        int dxd = getDiff(c, before);
                        int dyd = getDiff(c, above);
                        // The horizontal difference is tested against thY and the vertical one
                        // against thX. If either passes, the neighbour with the larger ratio of
                        // difference to limit is copied, and ties take above. A zero threshold
                        // fails both tests, so the divisions only run with nonzero limits.
                        if (dxd < thY || dyd < thX) {
                            pixels[px] = (dxd / thY > dyd / thX) ? before : above;
                        }
                        ++px;
                    }
                }
            }
            case 3: {
                int threshold = (int) (intensity * 7.65);
                int px = 0;
                // op holds the direction last copied (0 left, 1 up, -1 none) and is not reset
                // between rows, so a held direction carries into the next row.
                int op = -1;
                for (int i = 0; i < h; ++i) {
                    for (int j = 0; j < w; ++j) {
                        int before = pixels[Math.max(0, j - 1) + i * w];
                        int after = pixels[Math.min(w - 1, j + 1) + i * w];
                        int above = pixels[Math.max(0, i - 1) * w + j];
                        int below = pixels[j + Math.min(h - 1, i + 1) * w];

                        int c = pixels[px];
                        // Differences are measured to the right and lower neighbours, but the
                        // colour copied comes from the left or upper one.
                        int dxd = getDiff(c, after);
                        int dyd = getDiff(c, below);

                        // While a direction is held, only that axis is tested; a pixel that fails
                        // keeps its colour and clears op, so the next pixel may choose again, with
                        // the smaller difference winning and ties going up.
                        if (op == 0 && dxd < threshold) {
                            pixels[px] = before;
                        } else if (op == 1 && dyd < threshold) {
                            pixels[px] = above;
                        } else if (op == -1 && (dxd < threshold || dyd < threshold)) {
                            if (dxd < dyd) {
                                pixels[px] = before;
                                op = 0;
                            } else {
                                pixels[px] = above;
                                op = 1;
                            }
                        } else {
                            op = -1;
                        }

                        ++px;
                    }
                }
            }
            case 4: {
                float threshold = (int) (intensity * 7.65);
                float thX = (float) Math.pow(1.03, balance) * threshold;
                float thY = threshold / (float) Math.pow(1.03, balance);
                // The diagonal test uses the looser of the two axis limits.
                float thXY = Math.max(thX, thY);
                int px = 0;

                for (int i = 0; i < h; ++i) {
                    for (int j = 0; j < w; ++j) {
                        int ym1 = Math.max(0, i - 1);
                        int before = pixels[Math.max(0, j - 1) + i * w];
                        int above = pixels[ym1 * w + j];
                        // In the last column the upper-right neighbour clamps to the pixel above.
                        int aboveRight = pixels[Math.min(j + 1, w - 1) + ym1 * w];
                        int c = pixels[px];

                        int dxd = getDiff(c, before);
                        int dyd = getDiff(c, above);
                        int dxyd = getDiff(c, aboveRight);

                        // Ties between the left and upper ratios fall to the else branch, and a
                        // tie with the diagonal ratio picks aboveRight.
                        if (dxd < thY || dyd < thX || dxyd < thXY) {
                            float dist = dxd / thY;
                            float distY = dyd / thX;
                            float distXY = dxyd / thXY;
                            // take the neighbour with the largest relative difference
                            if (dist > distY) {
                                pixels[px] = dist > distXY ? before : aboveRight;
                            } else {
                                pixels[px] = distY > distXY ? above : aboveRight;
                            }
                        }
                        ++px;
                    }
                }
            }
            // Same setup as mode 4, but the neighbour with the smallest ratio is copied; ties
            // between left and up fall to the upper branch, and diagonal ties again pick
            // aboveRight.
            case 5: {
                float threshold = (int) (intensity * 7.65);
                float thX = (float) Math.pow(1.03, balance) * threshold;
                float thY = threshold / (float) Math.pow(1.03, balance);
                float thXY = Math.max(thX, thY);
                int px = 0;

                for (int i = 0; i < h; ++i) {
                    for (int j = 0; j < w; ++j) {
                        int ym1 = Math.max(0, i - 1);
                        int before = pixels[Math.max(0, j - 1) + i * w];
                        int above = pixels[ym1 * w + j];
                        int aboveRight = pixels[Math.min(j + 1, w - 1) + ym1 * w];
                        int c = pixels[px];

                        int dxd = getDiff(c, before);
                        int dyd = getDiff(c, above);
                        int dxyd = getDiff(c, aboveRight);

                        if (dxd < thY || dyd < thX || dxyd < thXY) {
                            float dist = dxd / thY;
                            float distY = dyd / thX;
                            float distXY = dxyd / thXY;
                            // take the neighbour with the smallest relative difference
                            if (dist < distY) {
                                pixels[px] = dist < distXY ? before : aboveRight;
                            } else {
                                pixels[px] = distY < distXY ? above : aboveRight;
                            }
                        }
                        ++px;
                    }
                }
            }
        }

        // These passes run for every mode, including 0 and values above 5 that skip the switch;
        // intensity 0 gives zero limits and changes nothing here.
        float threshold = (int) (intensity * 7.65);
        float thX = (float) Math.pow(1.03, balance) * threshold;
        float thY = threshold / (float) Math.pow(1.03, balance);
        int q = 0;
        int i, j;

        // Each pixel takes the colour above it when the difference is under thX. That upper pixel
        // was already updated, so one colour can run down a whole column, while row 0 compares
        // each pixel with itself.
        for (i = 0; i < h; ++i) {
            for (j = 0; j < w; ++j) {
                int above = pixels[j + Math.max(0, i - 1) * w];
                int dst = getDiff(pixels[q], above);
                if (dst < thX) {
                    pixels[q] = above;
                }
                ++q;
            }
        }

        // Column-major order with i as the column and j as the row: runs extend rightward under
        // thY, on top of the vertical result.
        for (i = 0; i < w; ++i) {
            for (j = 0; j < h; ++j) {
                int before = pixels[Math.max(0, i - 1) + j * w];
                int dst = getDiff(pixels[i + j * w], before);
                if (dst < thY) {
                    pixels[i + j * w] = before;
                }
            }
        }

        // The writable bitmap is keyed by lastPreviewSHA1 in preview and by lastEvaluatedSHA1
        // otherwise, then filled and scaled to ctx.maxBitmapSize.
        Bitmap ret = ctx.getWritableBitmap(
                ctx.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, w, h);
        ret.setPixels(pixels, 0, w, 0, 0, w, h);
        ret = Bitmaps.scale(ret, ctx.maxBitmapSize);
        return ret;
    }

    @Override
    public String getName() {
        return "edge_diffusion";
    }
}
