/*
 * Works like Perlinify but with unrotated quadrants and wrap-around edges. The source is first
 * padded with a one-pixel border copied from the opposite edges and corners. It is then rescaled
 * with bilinear filtering so that border lands just outside the output, and edge pixels blend
 * toward the opposite side. The output size comes from the context's maximum bitmap area, or from
 * the source's own area when that is 0. Each pass draws the whole image shrunk into all four
 * quadrants over itself, using two alternating bitmaps.
 */
package com.bravotec.paplib.filter.fractal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import app.render2.BitmapUtils;
import app.render2.Size;

import java.util.HashMap;

/**
 * A version of Perlinify that pads the image with edge pixels wrapped around from the opposite side
 * before blending.
 */
public class PerlinifyBorderAware extends ImageTransform {
    public static final String TAG = PerlinifyBorderAware.class.toString();
    /**
     * Uses a 50 percent blend.
     */
    public static PerlinifyBorderAware create(final Filter source, final int count) {
        return create(source, count, 50.0f);
    }
    public static PerlinifyBorderAware create(final Filter source, final int count, final float blend) {
        final PerlinifyBorderAware p = new PerlinifyBorderAware();
        p.setArg("source", source);
        p.setArg("count", count);
        p.setArg("blend", blend);
        return p;
    }

    public String getName() {
        return "perlinify_ba";
    }

    public Filter copy() {
        final Filter copy = new PerlinifyBorderAware();
        copyChildren(copy);
        return copy;
    }

    public Bitmap eval(final Task reporter, final Bitmap _source, final float scale, final float angle, final HashMap<String, Value> _args, final String childNodePath, final EvalContext evalContext) {

        // A count of 0 or 1 runs no passes and returns only the padded, rescaled image; a count of
        // 2 runs one pass.
        final int count = getInt("count", _args, 2);
        final float blend        = Filter.getFloat("blend", _args, 50.0f);

        final Paint paint = new Paint();
        // Filtering applies to every scaled draw, including the border rescale, so interpolation
        // at the edges mixes in the wrapped pixels.
        paint.setFilterBitmap(true);

        final int outW = _source.getWidth();
        final int outH = _source.getHeight();
        // Padded size, with one extra pixel on each side.
        final int inW = _source.getWidth()+2;
        final int inH = _source.getHeight()+2;

        // one-pixel border filled from the opposite edges and corners
        Bitmap bordered = Bitmap.createBitmap(inW, inH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bordered);
        c.drawBitmap(_source, 1,1, null);
        // Each corner takes the diagonally opposite source corner; for example, top-left gets the
        // bottom-right pixel.
        bordered.setPixel(0,      0,      _source.getPixel(outW-1,outH-1));
        bordered.setPixel(0,      outH+1, _source.getPixel(outW-1,0));
        bordered.setPixel(outW+1, 0,      _source.getPixel(0,     outH-1));
        bordered.setPixel(outW+1, outH+1, _source.getPixel(0,     0));
        // The right source column fills the left border, the left column fills the right border,
        // the bottom row fills the top border and the top row fills the bottom border.
        c.drawBitmap(_source, new Rect(outW-1,0,     outW,  outH), new RectF(0,     1,       1,     outH+1), null);
        c.drawBitmap(_source, new Rect(0,     0,     0+1,   outH), new RectF(outW+1,1,       outW+2, outH+1), null);
        c.drawBitmap(_source, new Rect(0,     outH-1,outW,  outH), new RectF(1,     0,       outW+1, 1), null);
        c.drawBitmap(_source, new Rect(0,     0,     outW,  1),    new RectF(1,     outH+1,  outW+1, outH+2), null);

        // scale the padded image so that its border falls just outside the target bitmap
        final float aspect = (float)(_source.getWidth()) / (float)(_source.getHeight());
        // A maxBitmapSize of 0 falls back to the source's own pixel area.
        final int maxSize = evalContext.maxBitmapSize == 0 ? _source.getWidth()*_source.getHeight() : evalContext.maxBitmapSize;
        final Size s2 = BitmapUtils.sizeForArea(maxSize,aspect);
        Bitmap current = Bitmap.createBitmap(s2.width, s2.height, Bitmap.Config.ARGB_8888);
        c = new Canvas(current);
        RectF out = new RectF(0,0,s2.width,s2.height);
        // A negative inset grows the rectangle by one scaled source pixel on each side. For outW
        // 100 and s2.width 200 it spans -2..202, so the 102 padded pixels map at 2 px each and the
        // border falls outside the bitmap.
        out.inset(-1f*s2.width/outW, -1f*s2.height/outH);
        c.drawBitmap(bordered, new Rect(0,0,inW,inH), out, paint);

        // Alpha is set only after the rescale, so that draw stays opaque; a 50 percent blend gives
        // alpha 128.
        paint.setAlpha((int) Math.round(blend * 2.55));
        final float hw = 0.5f * current.getWidth();
        final float hh = 0.5f * current.getHeight();

        // next starts as a copy of current, so each pass reads from it while c draws into current.
        Bitmap next    = BitmapUtils.copyUnfiltered(current);
        Rect curSize = new Rect(0,0, current.getWidth(), current.getHeight());

        // Runs count-1 passes; count 3 gives two.
        for (int i = 0; i < count-1; i++) {
            // top left
            c.drawBitmap(next, curSize,  new RectF(0, 0, hw, hh), paint);

            // top right
            c.drawBitmap(next, curSize,  new RectF(hw, 0, current.getWidth(), hh), paint);

            // bottom left
            c.drawBitmap(next, curSize,  new RectF(0, hh, hw, current.getHeight()), paint);

            // bottom right
            c.drawBitmap(next, curSize,  new RectF(hw, hh, current.getWidth(), current.getHeight()), paint);

            if (reporter != null) {
                reporter.reportProgress(Integer.toString(hashCode()), (float) (i + 1) / (float) count);
            }

            if (i == (count -1)) break;
            // for next round copy the current image to make a new layer to paint.
            c = new Canvas(next);
            // Copies the result into next so both buffers match. After the swap, c targets the new
            // current, so reads and writes stay on separate bitmaps.
            c.drawBitmap(current, 0,0, null);
            Bitmap temp;
            temp = current; current = next; next = temp;
        }

        // current holds the last pass's result, or the rescaled padded image when no pass ran.
        return current;
    }
}
