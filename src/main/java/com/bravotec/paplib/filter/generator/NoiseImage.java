/*
 * Generates a bitmap of random opaque RGB noise that is fixed by the seed argument. eval fills the
 * rows from top to bottom using a single Random seeded with that value.
 */
package com.bravotec.paplib.filter.generator;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;
import java.util.Random;

public class NoiseImage extends ImageGenerator {

    @Override public Filter copy() {
        NoiseImage retval = new NoiseImage();
        copyChildren(retval);
        return retval;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Bitmap eval(
        Task reporter,
        int width,
        int height,
        float offsetX,
        float offsetY,
        HashMap<String, Value> args,
        String nominalScope,
        EvalContext evalContext
    ) {
        final int seed = getInt("seed", args, 0);

        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Each pixel takes three nextInt(256) draws in row-major order. The same seed and size
        // always give the same image, but a different width shifts the colors of every later
        // pixel.
        Random random = new Random(seed);
        int[] row = new int[width];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = random.nextInt(256);
                int g = random.nextInt(256);
                int b = random.nextInt(256);
                row[x] = Color.rgb(r, g, b);
            }
            // The single row buffer is reused: each row is written to line y with stride width
            // before the next row overwrites it.
            img.setPixels(row, 0, width, 0, y, width, 1);
        }

        return img;
    }

    @Override
    public String getName() {
        return "noise";
    }
}
