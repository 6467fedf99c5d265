/*
 * Small stateless helpers for widgets. The dp and cm conversions pass through to ViewColorUtils.
 * The text helpers centre a string on a point or a rect by measured width and font metrics.
 * getUniqueId wraps View.generateViewId. showScrollable gives each horizontal scroller a short
 * scroll to its end and back as a hint.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.widget.ViewColorUtils;

/**
 * Unit conversions and drawing helpers shared by the widgets.
 */
public class AndroidUtils {

    public static float dpToPixels(Context context, float dp) {
        return ViewColorUtils.dpToPx(context, dp);
    }

    public static float cmToPixels(Context context, float cm) {
        return ViewColorUtils.cmToPx(context, cm);
    }

    /**
     * Draws the text centred in rect.
     */
    public static void drawCenteredText(Canvas canvas, CharSequence text, Rect rect, Paint paint) {
        // exactCenterX/Y keep the half pixel of odd sizes, so a rect of width 5 centres at 2.5
        // from its left edge.
        drawCenteredText(canvas, text, rect.exactCenterX(), rect.exactCenterY(), paint);
    }

    /**
     * Draws the text centred on (x, y), vertically by its font metrics.
     */
    public static void drawCenteredText(Canvas canvas, CharSequence text, float x, float y, Paint paint) {
        String s = text.toString();
        float width = paint.measureText(s);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive, so their mean is the glyph middle relative to
        // the baseline. With ascent -20 and descent 6 the baseline goes at y + 7, which puts the
        // text's middle on y.
        canvas.drawText(s, x - width / 2, y - (metrics.ascent + metrics.descent) / 2, paint);
    }

    public static int getUniqueId() {
        return View.generateViewId();
    }

    /**
     * Scrolls each view to its end and back, so the user sees that it scrolls.
     */
    public static void showScrollable(HorizontalScrollView... views) {
        for (final HorizontalScrollView view : views) {
            // Null views and views with no content child are skipped, so a varargs list may hold
            // gaps.
            if (view == null || view.getChildCount() == 0) continue;
            // The scroll range is the content width beyond the visible width. A range of 0 or less
            // means everything fits, and nothing moves.
            final int range = view.getChildAt(0).getWidth() - view.getWidth();
            if (range <= 0) continue;
            view.smoothScrollTo(range, 0);
            // The return scroll is posted 600 ms later on the view's queue, so the forward smooth
            // scroll has time to run first.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.smoothScrollTo(0, 0);
                }
            }, 600);
        }
    }
}
