/*
 * Overlays a grid of random nucleotide letters (A, T, G, C) on a mutable copy of the input bitmap.
 * The integer mode argument seeds Random, so each mode always gives the same grid. eval builds a
 * matrix from offset, scale and angle, draws the grid line by line from the top-left origin, and
 * uses a monospace asset font cached in a static field.
 */
package com.bravotec.paplib.filter.glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;
import java.util.Random;

/**
 * Apply random text
 */
public class TextDNA extends ImageTransform {
    /**
     * Its own static, separate from Text.font, though it loads the same asset path; filled on
     * first getFont call.
     */
    public static Typeface font;

    public static Filter create(Filter source, int color1) {
        Filter ret = new TextDNA();
        ret.setArg("source", source);
        ret.setArg("blur", 15f);
        ret.setArg("mode", 0);
        ret.setArg("color1", color1);
        ret.setArg("model_x", 0f);
        ret.setArg("model_y", 0f);
        ret.setArg("model_scale", 0.2f);
        ret.setArg("model_angle", 0f);
        return ret;
    }

    @Override
    public String getName() {
        return "glitch_text_dna";
    }

    @Override
    public Filter copy() {
        TextDNA ret = new TextDNA();
        copyChildren(ret);
        return ret;
    }

    @Override
    public Bitmap eval(Task progress, Bitmap image, float scaleFactor, float last, HashMap<String, Value> cache, String cacheId, EvalContext ectx) {
        float sharpen = getFloat("blur", cache, 0);
        int color1 = getInt("color1", cache, 0xFFFFFFFF);
        float tx1 = getFloat("model_x", cache, 0);
        float ty1 = getFloat("model_y", cache, 0);
        float scale1 = getFloat("model_scale", cache, 1);
        float angle1 = getFloat("model_angle", cache, 0);
        int mode = getInt("mode", cache, 0);

        // Drawing goes onto this mutable ARGB_8888 copy rather than the input.
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, true);

        float imageHeight = image.getHeight();
        float fontSize = 0.07F * imageHeight;

        Matrix matrix1 = new Matrix();
        // Offsets are in half-image-heights and the steps are pre-concatenated, so a point is
        // rotated, then scaled, then shifted.
        matrix1.preTranslate(tx1 * copy.getHeight() / 2, ty1 * copy.getHeight() / 2);

        matrix1.preScale(scale1, scale1);
        matrix1.preRotate((float) (angle1 * 180 / Math.PI));


        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        canvas.setMatrix(matrix1);
        // Same mode, same text: Random is seeded with mode inside generateCode.
        final String txt = generateCode(mode);

        paint.setColor(color1);
        paint.setTextSize(fontSize);
        paint.setTypeface(getFont(ectx.context));
        // Anti-aliasing is skipped for previews.
        paint.setAntiAlias(!ectx.preview);
        float lineHeight = paint.getTextSize();
        String[] strings = txt.split("\n");
        for (int l = 0; l < strings.length; l++) {
            // Baselines sit one text size apart starting at y = 0, so row 0 rises above the
            // translated origin.
            canvas.drawText(strings[l], 0, l * lineHeight, paint);
        }
        return copy;

    }

    /**
     * The first four draws (rows, axis, spaceFactor, group exponent) match
     * TextNumbers.generateCode draw for draw, so a given mode produces the same grid shape in both
     * filters. rows spans 1–225 and the row width xAxis spans 4–64.
     */
    public String generateCode(int mode) {
        Random rand = new Random(mode);
        int rows = rand.nextInt(15) + 1;
        int axis = rand.nextInt(15) + 1;
        rows = rows * axis;
        int spaceFactor = rand.nextInt(5);
        int xAxis = (int) Math.pow(2, spaceFactor + 2);
        int zeds = xAxis / (int) Math.pow(2, rand.nextInt(Math.max(1, 1 + spaceFactor)));
        // Keeps the grid near 5000 letters. With xAxis 64 the row count is capped at 78.
        if (rows * xAxis > 5000) {
            rows = (int) Math.floor(5000F / (float) xAxis);
        }
        StringBuffer ret = new StringBuffer((20 + xAxis) * rows);
        for (int r = 0; r < rows; r++) {
            int currentX = 0;
            for (int c = 0; c < xAxis; c++) {
                // random nucleotide letter
                char digit;
                // nextInt(4) yields only 0–3, so every letter is A, T, G or C and the X default is
                // never reached.
                int v = rand.nextInt(4);
                switch (v) {
                    case 0:
                        digit = 'A';
                        break;
                    case 1:
                        digit = 'T';
                        break;
                    case 2:
                        digit = 'G';
                        break;
                    case 3:
                        digit = 'C';
                        break;
                    default:
                        digit = 'X';
                }
                ret.append(digit);
                currentX++;
                // A space follows every zeds letters. With xAxis 16 and zeds 4, a row reads as
                // four groups of four, each followed by a space.
                if (currentX == zeds) {
                    currentX = 0;
                    ret.append(" ");
                }
            }
            ret.append("\n");
        }
        return ret.toString();
    }

    public Typeface getFont(Context ctx) {
        if (null == font)
            font = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/VCR_OSD_MONO.ttf");
        return font;
    }
}
