/*
 * Generates a grayscale image from seeded sums of sine waves. Each row gets a weighted sum of
 * sines over y and each column one over x. Each pixel is their product, mapped from -1..1 to
 * 0..255. The Random is created locally from the seed, so the same seed, iterations and size give
 * the same image.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;
import java.util.Random;

public class SineImage extends ImageGenerator {

    @Override
    public String getName() {
        return "noise";
    }

    @Override
    public Filter copy() {
        SineImage filter = new SineImage();
        copyChildren(filter);
        return filter;
    }

    @TargetApi(11)
    @Override
    public Bitmap eval(Task rep, int width, int height, float unused, float renderScale,
                       HashMap<String, Value> params, String outputName, EvalContext context) {

        int seed = Filter.getInt("seed", params, 0);
        int iterations = Filter.getInt("iterations", params, 4);
        // At least one term is kept, so the arrays are never empty.
        iterations = Math.max(1, iterations);

        final Random RND = new Random(seed);

        float[] phaseX = new float[iterations];
        float[] phaseY = new float[iterations];

        float[] weightX = new float[iterations];
        float[] weightY = new float[iterations];

        float sumX = 0;
        float sumY = 0;
        for (int itr=0; itr<iterations; ++itr) {
            // Phases are drawn from 0 up to 2π. Weights are divided by 10 + itr, so later terms
            // tend to be smaller.
            phaseX[itr] = RND.nextFloat() * 6.2831855F;
            phaseY[itr] = RND.nextFloat() * 6.2831855F;

            weightX[itr] = RND.nextFloat() / (10+itr);
            weightY[itr] = RND.nextFloat() / (10+itr);

            sumX += weightX[itr];
            sumY += weightY[itr];
        }
        // normalize
        for (int itr=0; itr<iterations; ++itr) {
            // After dividing by the sum, the weights add up to 1, so each weighted sum of sines
            // stays within -1..1. The zero check avoids dividing when every draw was 0.
            if (sumX != 0) weightX[itr] /= sumX ;
            if (sumY != 0) weightY[itr] /= sumY ;
        }

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] row = new int[width];

        for (int y=0; y<height; ++y) {
            float valuey = 0;

            // Term itr uses frequency itr, so term 0 is the constant sin(phase). Starting at y + 1
            // puts the last row at a full period.
            final float angley = ((float)(y+1)) * ((float)(2.0 * Math.PI))/height;

            for (int itr=0; itr<iterations; ++itr) {
                valuey += weightY[itr] * Math.sin(angley*(itr+0) + phaseY[itr]);
            }

            for (int x=0; x<width; ++x) {
                float value  = 0;
                final float anglex = ((float)(x+1)) * ((float)(2.0 * Math.PI))/width;

                for (int itr=0; itr<iterations; ++itr) {
                    value += weightX[itr] * Math.sin(anglex*(itr+0) + phaseX[itr]);
                }

                // valuey is computed once per row and reused for every x.
                value *= valuey;

                if (value < -1) {
                    value = -1;
                } else if (value > 1) {
                    value = 1;
                }

                // Maps -1 to 0, 0 to 127.5 (rounded to 128) and 1 to 255.
                value = value * 127.5f + 127.5f;

                int roundValue = (int) Math.round(value);

                row[x] = Color.rgb(roundValue, roundValue, roundValue);
            }

            image.setPixels(row, 0, width, 0, y, width, 1);
        }

        return image;
    }
}
