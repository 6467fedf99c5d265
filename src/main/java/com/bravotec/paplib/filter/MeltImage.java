/*
 * Produces a melt effect by repeatedly shifting one random pixel column down one row. eval
 * remembers the hash of the last source, the last iteration count and the signature hash of the
 * last result. A later call with the same source and at least as many iterations can then take the
 * cached bitmap from ctx.cache and run only the extra iterations. eval is synchronized because
 * these fields are shared between calls.
 */
package com.bravotec.paplib.filter;

import com.bravotec.util.Log;

import android.graphics.Bitmap;

import app.render2.BitmapUtils;
import app.render2.Pair;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;
import java.util.Random;

public class MeltImage extends ImageTransform {

    public static final String TAG = MeltImage.class.toString();
    /**
     * Shared and unseeded, so the chosen columns differ between runs.
     */
    public static final Random RND = new Random();

    /**
     * These fields stay null or 0 until the first eval finishes, so the first call always starts
     * from a fresh copy.
     */
    public String lastSourceSHA1 = null;
    public int lastIterations = 0;
    public String lastSHA1 = null;

    @Override
    public String getName() {
        return "melt";
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public Filter copy() {
        MeltImage ret = new MeltImage();
        copyChildren(ret);
        return ret;
    }

    /**
     * Returns Pair(bitmap, reused). Reuse needs the same source hash, an iteration count not lower
     * than the last one and a cached Bitmap of the same size. Otherwise it returns a fresh copy of source.
     */
    public Pair createOrReuseResultBitmap(Bitmap source, HashMap<String, Value> params, EvalContext ctx) {

        // try to reuse cache
        if (lastSourceSHA1 != null && lastSHA1 != null && ctx.cache != null) {

            Log.d(TAG, "MeltImage: existring last " + lastIterations);

            final Value sourceActual = params.get("source");
            final String sourceActualSHA1 = sourceActual.getSHA1();

            // Melting cannot be undone, so a cached result can only be continued when the
            // requested iterations are at least the ones already applied.
            if (sourceActualSHA1.equals(lastSourceSHA1) && Filter.getInt("iterations", params, 1) >= lastIterations) {
                // same input source, can at least reuse it.

                final Value lastValue = ctx.cache.get(lastSHA1);
                if (lastValue != null && lastValue.getValue() instanceof Bitmap) {

                    Bitmap lastBitmap = (Bitmap) lastValue.getValue();

                    if (lastBitmap.getWidth() == source.getWidth() && lastBitmap.getHeight() == source.getHeight()) {
                        // we can definitely reuse this.
                        ctx.cache.remove(lastSHA1);
                        // The cache entry was removed just above because run will modify this
                        // bitmap in place, and it would then no longer match lastSHA1.
                        return new Pair(lastBitmap, true);
                    }
                }
            }
        }

        final Bitmap result = BitmapUtils.copyUnfiltered(source);

        return new Pair(result, false);
    }

    @Override
    public synchronized Bitmap eval(Task rep, Bitmap source, float var, float renderScale, HashMap<String, Value> params, String outputName, EvalContext ctx) {

        final int iterations = Filter.getInt("iterations", params, 1);

        Pair/*<Bitmap,Boolean>(result,reused)*/ resAndReuseInfo = createOrReuseResultBitmap(source, params, ctx);

        Bitmap result = (Bitmap) resAndReuseInfo.first;

        if ((Boolean)resAndReuseInfo.second) {
            Log.d(TAG, "MeltImage: reusing from " + lastIterations + " to " + iterations);
        }

        // Example: a reused bitmap with 100 past iterations and a request for 150 runs 50 more;
        // without reuse all 150 are run.
        final int runItr = (Boolean)resAndReuseInfo.second ? (iterations - lastIterations) : iterations;

        run(result, runItr);

        // Recorded after run, so the next call compares against this result's source, count and
        // params signature.
        lastIterations = iterations;
        lastSourceSHA1 = params.get("source").getSHA1();
        lastSHA1 = Value.getSHA1(getSignatureFromValues(params));

        return result;
    }

    public void run(Bitmap image, int iterations) {

        Log.d(TAG, "MeltImage: run " + iterations + " iterations");

        final int width = image.getWidth();
        final int height = image.getHeight();
        int[] column = new int[height];

        // Each pass reads a full column and writes it back one row lower over height - 1 pixels:
        // the bottom pixel is dropped and the top one doubled. Example with height 4: a, b, c, d
        // becomes a, a, b, c.
        for (int itr = 0; itr < iterations; ++itr) {
            final int getX = RND.nextInt(width);
            final int height_1 = height - 1;
            image.getPixels(column, 0, 1, getX, 0, 1, height);
            image.setPixels(column, 0, 1, getX, 1, 1, height_1);
        }
    }

}
