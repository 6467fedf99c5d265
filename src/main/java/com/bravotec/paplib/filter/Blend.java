/*
 * Composites a second image, source2, onto the input with a chosen blend mode and opacity. eval
 * reads its arguments from the cache and scales source2 to cover the input's full size around its
 * centre. It then draws source2 with a Porter-Duff mode onto the bitmap returned by
 * BitmapUtils.copyUnfiltered for the input. Subtraction is built from addition: the input is
 * inverted before drawing and the result is inverted afterwards.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.render2.BitmapUtils;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;

public class Blend extends ImageTransform {

    public static final String TAG = Blend.class.toString();

    public static final String NORMAL = "NORMAL";
    public static final String ADD = "ADD";
    public static final String MUL = "MUL";
    public static final String SUB = "SUB";

    public Filter copy() {
        Blend c = new Blend();
        copyChildren(c);
        return c;
    }

    /**
     * Maps the four blend names to 1 to 4 in declaration order; null or any other string gives 0.
     */
    public static final int blendTypeToInt(String type) {
        if (NORMAL.equals(type))
            return 1;
        if (ADD.equals(type))
            return 2;
        if (MUL.equals(type))
            return 3;
        if (SUB.equals(type))
            return 4;
        return 0;
    }


    @Override
    public Bitmap eval(Task reporter, Bitmap bitmap_in, float progress, float total_progress, HashMap<String, Value> cache, String sha1, EvalContext ec) throws PropagateException {
        Bitmap source2 = getBitmap("source2", cache, null);
        float intensity = getFloat("intensity", cache, 50.0f);
        String blend_type = getString("blend_type", cache, "NORMAL");
        System.nanoTime();
        int w = bitmap_in.getWidth();
        int h = bitmap_in.getHeight();
        Matrix m = new Matrix();
        // Centre source2 on the origin, scale it by the larger of the two ratios so it covers the
        // whole output, then move it to the output centre. For a 1000x500 input and a 200x200
        // source2 the scale is max(5, 2.5) = 5, so the 1000x1000 result is cropped top and bottom.
        m.postTranslate(-source2.getWidth() / 2, -source2.getHeight() / 2);
        float scalex = ((float) w) / source2.getWidth();
        float scaley = ((float) h) / source2.getHeight();
        float scale = Math.max(scalex, scaley);
        m.postScale(scale, scale);
        m.postTranslate(w / 2, h / 2);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        Bitmap bitmap_out = BitmapUtils.copyUnfiltered(bitmap_in);
        Canvas canvas = new Canvas(bitmap_out);
        ColorMatrixColorFilter fil = null;
        // The matrix turns each colour channel into 255 minus its value and keeps alpha. The input
        // is drawn through it onto bitmap_out, so the ADD pass below adds source2 to the inverted
        // colours.
        if (SUB.equals(blend_type)) {
            ColorMatrix cm = new ColorMatrix();
            float[] mat = new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0};
            cm.set(mat);
            fil = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(fil);
            canvas.drawBitmap(bitmap_in, 0, 0, paint);
            paint.setColorFilter(null);
        }
        PorterDuff.Mode mode = PorterDuff.Mode.OVERLAY; // default for NORMAL
        switch (blend_type) {
            case NORMAL:
                break;
            case ADD:
                mode = PorterDuff.Mode.ADD;
                break;
            case MUL:
                mode = PorterDuff.Mode.MULTIPLY;
                break;
            case SUB:
                mode = PorterDuff.Mode.ADD;
                break;
        }
        paint.setXfermode(new PorterDuffXfermode(mode));
        // Intensity is a percentage: the default 50 gives (int)(0.5 * 255) = 127.
        int alpha = (int) (intensity * 0.01f * 255f);
        paint.setAlpha(alpha);
        canvas.drawBitmap(source2, m, paint);
        // Inverting again turns 255 - (255 - a + b) into a - b. Because addition clamps at 255,
        // the result floors at 0: a = 200 and b = 50 give 55 + 50 = 105, then 150, while b = 230
        // saturates and gives 0.
        if (SUB.equals(blend_type)) {
            // invert the result again to get the subtraction
            paint.setColorFilter(fil);
            paint.setAlpha(255);
            paint.setXfermode(null);
            Bitmap tmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmp);
            tmpCanvas.drawBitmap(bitmap_out, 0, 0, paint);
            return tmp;
        } else {
            return bitmap_out;
        }
    }

    public static Filter create(Filter src, Filter other, String type, float intensity) {
        Filter c = new Blend();
        c.setArg("source", src);
        c.setArg("source2", other);
        c.setArg("blend_type", type);
        c.setArg("intensity", intensity);
        return c;
    }

    public static Filter create(Filter src, Filter dummy, String type) {
        return create(src, dummy, type, 100.0f);
    }

    @Override
    public String getName() {
        return "blend";
    }

}
