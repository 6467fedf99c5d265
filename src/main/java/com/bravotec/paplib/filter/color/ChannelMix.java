/*
 * Mixes colour channels by drawing the source through an Android ColorMatrix onto a new ARGB_8888
 * bitmap of the same size. create stores the nine weights under the names in WEIGHTS, and eval
 * reads them back by the same index to fill the first three rows of the 4x5 matrix. The alpha row
 * only passes alpha through, and intensity blends each colour row between the identity and the
 * weights.
 */
package com.bravotec.paplib.filter.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Channel mix drawn on the CPU, the counterpart of ChannelMixGL: each output channel is a
 * weighted sum (in percent) of the input channels, blended with the input by the intensity. In
 * NORMALIZED mode each output's weights are scaled to sum to 100.
 */
public class ChannelMix extends ImageTransform {
    public static final String TAG = ChannelMix.class.toString();
    public static final String UNBOUND = "UNBOUND", NORMALIZED = "NORMALIZED";
    /**
     * The index is row * 3 + col, where row is the output channel and col the input one, so
     * green_to_red is index 1 (row 0, column 1).
     */
    private static final String[] WEIGHTS = {
            "red_to_red", "green_to_red", "blue_to_red",
            "red_to_green", "green_to_green", "blue_to_green",
            "red_to_blue", "green_to_blue", "blue_to_blue"};

    public static Filter create(Filter source, float red_to_red, float green_to_red, float blue_to_red,
                                float red_to_green, float green_to_green, float blue_to_green,
                                float red_to_blue, float green_to_blue, float blue_to_blue,
                                float intensity, String mode) {
        Filter f = new ChannelMix();
        f.setArg("source", source);
        float[] w = {red_to_red, green_to_red, blue_to_red, red_to_green, green_to_green, blue_to_green,
                red_to_blue, green_to_blue, blue_to_blue};
        for (int i = 0; i < WEIGHTS.length; i++) {
            f.setArg(WEIGHTS[i], w[i]);
        }
        f.setArg("intensity", intensity);
        f.setArg("mode", mode);
        return f;
    }

    @Override
    public Bitmap eval(Task task, Bitmap source, float xMag, float yMag,
                       HashMap<String, Value> args, String sha1, EvalContext evalContext) throws EvalException {
        // Intensity is in percent, and a missing one means 100, so t is 1 and the weights apply in
        // full.
        float t = getFloat("intensity", args, 100f) / 100f;
        boolean normalized = NORMALIZED.equals(getString("mode", args, UNBOUND));
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            // A weight missing from args defaults to 100 on the diagonal and 0 elsewhere, so an
            // empty map gives every row a sum of 100.
            float sum = 0;
            for (int col = 0; col < 3; col++) {
                sum += getFloat(WEIGHTS[row * 3 + col], args, row == col ? 100f : 0f);
            }
            for (int col = 0; col < 3; col++) {
                float weight = getFloat(WEIGHTS[row * 3 + col], args, row == col ? 100f : 0f) / 100f;
                // For example, weights 50, 50 and 100 sum to 200 and become 0.25, 0.25 and 0.5. A
                // row whose weights sum to 0 keeps its raw weights.
                if (normalized && sum != 0) weight = weight * 100f / sum;
                // ColorMatrix rows are 5 wide, and the fifth entry is an offset that stays 0. With
                // t at 0.5, an off-diagonal weight of 0.25 gives 0.125, and a diagonal weight of
                // 0.5 gives 0.75.
                m[row * 5 + col] = t * weight + (row == col ? 1f - t : 0f);
            }
        }
        // This is row 3, column 3, so alpha is copied unchanged while the rest of the alpha row
        // stays 0.
        m[18] = 1f;
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(m)));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    @Override
    public String getName() {
        return "channel_mix";
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter copy = new ChannelMix();
        copyChildren(copy);
        return copy;
    }
}
