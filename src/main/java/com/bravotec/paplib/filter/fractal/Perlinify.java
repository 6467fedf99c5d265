/*
 * Builds a recursive self-similar tiling. Each pass draws the current image four times, shrunk
 * into the four quadrants and blended with a partly transparent paint, and the result feeds the
 * next pass. The quadrant copies are rotated by 0, 1, 2 and 3 times the phase angle, each scaled
 * by 0.5 over the larger of the angle's absolute cosine and sine. Two bitmaps take turns as source
 * and target, and the caller's source bitmap is never drawn into. Progress is reported after every
 * pass.
 */
package com.bravotec.paplib.filter.fractal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import app.render2.BitmapUtils;

import java.util.HashMap;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sin;

/**
 * Blends scaled and rotated copies of the image into its four quadrants, repeated count times.
 */
public class Perlinify extends ImageTransform {
    public static final String TAG = Perlinify.class.toString();

    /**
     * Blend defaults to 50 percent and phase to 0, so by default every quadrant copy is unrotated.
     */
    public static Perlinify create(final Filter source, final int iterations) {
        final Perlinify p = new Perlinify();
        p.setArg("source", source);
        p.setArg("count", iterations);
        p.setArg("blend", 50.0f);
        p.setArg("phase", 0.0f);
        return p;
    }

    public String getName() {
        return "perlinify";
    }

    public Filter copy() {
        final Filter copy = new Perlinify();
        copyChildren(copy);
        return copy;
    }

    public Bitmap eval(final Task reporter, final Bitmap _source, final float scale, final float angle, final HashMap<String, Value> _args, final String childNodePath, final EvalContext evalContext) {

        // A count below 1 skips the loop, so the result is an unmodified copy of the source.
        final int count = getInt("count", _args, 2);
        final float blend        = Filter.getFloat("blend", _args, 50.0f);
        final float phase        = Filter.getFloat("phase", _args, 0.0f);

        Bitmap current = _source;
        Bitmap next    = BitmapUtils.copyUnfiltered(current);
        Canvas c = new Canvas(next);


        final Paint paint = new Paint();
        // Blend is a percentage mapped to 0..255 alpha; 50 gives round(127.5) = 128.
        paint.setAlpha((int) Math.round(blend * 2.55));
        final Rect rect = new Rect(0,0, _source.getWidth(), _source.getHeight());

        // Half the width and height serve as the rotation pivot and as the offset of the right and
        // bottom quadrants.
        final float hw = (float)(next.getWidth() * 0.5f);
        final float hh = (float)(next.getHeight() * 0.5f);
        final Matrix mat = new Matrix();
        for (int i = 0; i < count; i++) {
            // top left, not rotated
            float angle1 = phase * 0.0f;
            // The scale is 0.5 divided by the larger of |cos| and |sin|. At angle 0 it is 0.5, and
            // at PI/4 it is 0.5 / 0.7071 ≈ 0.707.
            float scale1 = 0.5f / (float) max(abs(cos(angle1)), abs(sin(angle1)));
            mat.reset();
            mat.postScale(scale1, scale1);
            c.drawBitmap(current, mat, paint);

            // rotated, top right
            float angle2 = 1.0f * phase;
            float scale2 = 0.5f / (float) max(abs(cos(angle2)), abs(sin(angle2)));
            mat.reset();
            // Matrix steps apply in order: move the centre to the origin, rotate by the phase
            // converted from radians to degrees, move back, shrink, then shift right by hw into
            // the top-right quadrant.
            mat.postTranslate(-hw, -hh);
            mat.postRotate(1.0f * (phase * 180) / (float) PI);
            mat.postTranslate(hw, hh);
            mat.postScale(scale2, scale2);
            mat.postTranslate(hw, 0);
            c.drawBitmap(current, mat, paint);

            // rotated, bottom right
            float angle3 = 2.0f * phase;
            float scale3 = 0.5f / (float) max(abs(cos(angle3)), abs(sin(angle3)));
            mat.reset();
            mat.postTranslate(-hw, -hh);
            mat.postRotate(2.0f * (phase * 180) / (float) PI);
            mat.postTranslate(hw, hh);
            mat.postScale(scale3, scale3);
            mat.postTranslate(hw, hh);
            c.drawBitmap(current, mat, paint);

            // rotated, bottom left
            float angle4 = 3.0f * phase;
            float scale4 = 0.5f / (float) max(abs(cos(angle4)), abs(sin(angle4)));
            mat.reset();
            mat.postTranslate(-hw, -hh);
            // Same sequence with angle4 = 3 × phase, and the last translate moves the copy into
            // the bottom-left quadrant.
            mat.postRotate(angle4 * 180 / (float) PI);
            mat.postTranslate(hw, hh);
            mat.postScale(scale4, scale4);
            mat.postTranslate(0, hh);
            c.drawBitmap(current, mat, paint);

            if (reporter != null) {
                // Progress is the fraction of passes done, keyed by this filter's hash code; for
                // count 4 it reports 0.25, 0.5, 0.75 and 1.
                reporter.reportProgress(Integer.toString(hashCode()), (float) (i + 1) / (float) count);
            }

            // stop after the last pass
            if (i == (count -1)) break;
            // on the first pass current is still the source; use a copy instead of drawing into it
            if (i <= 0)
                current = BitmapUtils.copyUnfiltered(next);

            // copy the result into the other buffer and swap current and next
            c = new Canvas(current);
            // Copies this pass's result into current so both buffers match. After the swap, c
            // draws into the new next, so the following pass reads current and writes next.
            c.drawBitmap(next,0,0,null);
            Bitmap temp;
            temp = current; current = next; next = temp;
        }

        // next holds the final pass's output, because the loop breaks before swapping on that
        // pass.
        return next;
    }
}
