/*
 * Fills a bitmap of the requested size with opaque pixels whose RGB channels come from a Random
 * seeded by the "seed" arg. The position, region and context arguments do not affect the output.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;
import java.util.Random;

/**
 * Generates an image of random pixel colours, seeded by the "seed" argument.
 */

public class FluidImage extends ImageGenerator {
    @Override
    public Filter copy() {
        Filter filter = new FluidImage();
        copyChildren(filter);
        return filter;
    }

    @TargetApi(11)
    @Override
    public Bitmap eval(Task reporter, final int width, final int height, final float startX, final float startY,
                       HashMap<String, Value> args, final String region, final EvalContext context) {

        // Defaults to seed 0 when no "seed" arg is given.
        int seed = getInt("seed", args, 0);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // A fixed seed and size give the same pixels on every run, since values are drawn row by
        // row in the same order.
        final Random random = new Random(seed);

        // One row buffer is reused for every row of the bitmap.
        int[] pixels = new int[width];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
            }
            // Copies the row into line j of the bitmap.
            result.setPixels(pixels, 0, width, 0, j, width, 1);
        }
        return result;
    }

    @Override
    public String getName() {
        return "fluid";
    }

}
