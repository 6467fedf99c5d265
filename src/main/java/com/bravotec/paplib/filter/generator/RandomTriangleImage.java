/*
 * Renders a seeded picture of random colored triangles. eval creates an ARGB bitmap and a Random
 * from the seed argument, then addTriangles draws 100 triangles onto it.
 */
package com.bravotec.paplib.filter.generator;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;
import java.util.Random;

/**
 * Random BitmapGenerator.
 */
public class RandomTriangleImage extends ImageGenerator {

    /**
     * Draws num filled triangles. Each has vertices scattered around a random anchor pixel and a
     * random opaque color. All randomness comes from rnd, so the same generator state reproduces
     * the same drawing.
     */
    public void addTriangles(Bitmap bitmap, Random rnd, int num, float relRadius) {
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // Compute width/height
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Trick: we compute the possible coordinates relative to the current one.
        float radius = relRadius * width;
        // Worked example: with relRadius 0.35 and width 1000, radius is 350 and range is 700. Each
        // vertex offset nextInt(700) - 350 then falls in -350..349 around the anchor, so vertices
        // can land off the bitmap, where the canvas clips them.
        int range = Math.round(2 * radius);

        // Main loop (draw the triangles)
        for (int i = 0; i < num; i++) {
            int x = rnd.nextInt(width);
            int y = rnd.nextInt(height);

            path.reset();
            path.moveTo(x + rnd.nextInt(range) - radius, y + rnd.nextInt(range) - radius);
            path.lineTo(x + rnd.nextInt(range) - radius, y + rnd.nextInt(range) - radius);
            path.lineTo(x + rnd.nextInt(range) - radius, y + rnd.nextInt(range) - radius);
            path.close();

            paint.setColor(Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)));

            canvas.drawPath(path, paint);
        }
    }

    @Override public Filter copy() {
        RandomTriangleImage retval = new RandomTriangleImage();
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
            HashMap<String, Value> valueMap,
            String nominalScope,
            EvalContext evalContext
    ) {
        final int seed = getInt("seed", valueMap, 0);
        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The count of 100 triangles and the vertex spread of 0.35 of the width are fixed; only
        // the seed comes from the arguments.
        addTriangles(img, new Random(seed), 100, 0.35f);
        return img;
    }

    @Override
    public String getName() {
        return "noise";
    }
}
