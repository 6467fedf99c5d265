/*
 * Overlays a grid of random digits in base 2, 16 or 10 on a mutable copy of the input bitmap. The
 * mode argument seeds Random, so each mode always yields the same grid, base and grouping. eval
 * draws with the platform monospace typeface, so no asset is loaded. On API 23 and later a centred
 * StaticLayout is placed around the image centre. Older versions draw raw lines from the top-left
 * origin.
 */
package com.bravotec.paplib.filter.glitch;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;
import java.util.Random;

/**
 * Apply random text (numbers)
 */
public class TextNumbers extends ImageTransform {
    public static Filter create(Filter source, int color1) {
        Filter ret = new TextNumbers();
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
        return "glitch_text_numbers";
    }

    @Override
    public Filter copy() {
        TextNumbers ret = new TextNumbers();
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

        // All drawing targets this ARGB_8888 copy, not the input.
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, true);

        float imageHeight = image.getHeight();
        float fontSize = 0.07F * imageHeight;

        Canvas canvas = new Canvas(copy);

        // Regenerated on each eval but deterministic for the mode.
        final String pseudoCode = generateCode(mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextPaint paint = new TextPaint();
            paint.setColor(color1);
            paint.setTextSize(fontSize);
            // The built-in monospace face keeps digits in even columns without loading a font
            // asset.
            paint.setTypeface(Typeface.MONOSPACE);
            // Anti-aliasing is off only during previews.
            paint.setAntiAlias(!ectx.preview);
            Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
            final StaticLayout.Builder builder = StaticLayout.Builder.obtain(pseudoCode, 0, pseudoCode.length(), paint,
                    (int) Math.ceil(Layout.getDesiredWidth(pseudoCode, paint)));

            StaticLayout staticLayout = builder.setAlignment(align).build();

            Matrix matrix1 = new Matrix();
            final float w = copy.getWidth();
            final float h = copy.getHeight();
            // Anchor is the image centre plus offsets in half-heights. For a 600 px tall image,
            // model_y −1 moves it up 300 px.
            matrix1.preTranslate(w/2+(tx1 * h / 2), h/2+(ty1 * h / 2));
            matrix1.preScale(scale1, scale1);
            // The angle is negated here, unlike the pre-M branch, so the two paths rotate in
            // opposite directions for the same value.
            matrix1.preRotate((float) (-angle1 * 180 / Math.PI));
            // center the text block on the transformed origin
            matrix1.preTranslate(-(float) staticLayout.getWidth() / 2f, -(float) staticLayout.getHeight() / 2f);
            canvas.setMatrix(matrix1);


            staticLayout.draw(canvas);
        } else {
            Paint paint = new Paint();
            paint.setColor(color1);
            paint.setTextSize(fontSize);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setAntiAlias(!ectx.preview);
            float lineHeight = paint.getTextSize();
            String[] strings = pseudoCode.split("\n");
            Matrix matrix1 = new Matrix();
            // Pre-M path: placement is relative to the top-left corner with no centring.
            matrix1.preTranslate(tx1 * copy.getHeight() / 2, ty1 * copy.getHeight() / 2);
            matrix1.preScale(scale1, scale1);
            matrix1.preRotate((float) (angle1 * 180 / Math.PI));
            canvas.setMatrix(matrix1);
            for (int l = 0; l < strings.length; l++) {
                canvas.drawText(strings[l], 0, l * lineHeight, paint);
            }
        }
        return copy;

    }

    public String generateCode(int mode) {
        // The first four draws match TextDNA.generateCode, so grid dimensions for a mode are the
        // same in both filters. rows is 1–225, and xAxis is 4–64 digits per row.
        Random rand = new Random(mode);
        int rows = rand.nextInt(15) + 1;
        int axis = rand.nextInt(15) + 1;
        rows = rows * axis;
        int spaceFactor = rand.nextInt(5);
        int xAxis = (int) Math.pow(2, spaceFactor + 2);
        int zeds = xAxis / (int) Math.pow(2, rand.nextInt(Math.max(1, 1 + spaceFactor)));

        // pick the number base: binary, hexadecimal or decimal
        int hex = 0;
        // The base is drawn after the grid shape. Moving this draw earlier would change the rows
        // and grouping every mode produces.
        switch (rand.nextInt(3)) {
            case 0:
                hex = 2;
                break;
            case 1:
                hex = 16;
                break;
            default:
                hex = 10;
                break;
        }

        // Caps output near 5000 digits, for example at most 78 rows of 64.
        if (rows * xAxis > 5000) {
            rows = (int) Math.floor(5000F / (float) xAxis);
        }
        StringBuffer ret = new StringBuffer((20 + xAxis) * rows);
        for (int r = 0; r < rows; r++) {
            int currentX = 0;
            for (int c = 0; c < xAxis; c++) {
                // v is below the base, so each conversion gives exactly one character. In base 16
                // that means 0–9 and lowercase a–f.
                int v = rand.nextInt(hex);
                String digit;
                if (hex == 2) {
                    digit = Integer.toBinaryString(v);
                } else if (hex == 16) {
                    digit = Integer.toHexString(v);
                } else {
                    digit = Integer.toString(v);
                }
                ret.append(digit);
                currentX++;
                // A space follows each group of zeds digits. Because zeds divides xAxis, every row
                // ends with a space before the newline.
                if (currentX == zeds) {
                    currentX = 0;
                    ret.append(" ");
                }
            }
            ret.append("\n");
        }
        return ret.toString();
    }
}
