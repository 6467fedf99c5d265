/*
 * Edge fades are recomputed after every layout and scroll, and draw() paints them over the
 * scrolled content. Each fade is the distance scrolled, or still to scroll, divided by a
 * fade-region dimension and capped at 1. The markers therefore strengthen as more content lies
 * beyond an edge.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.HorizontalScrollView;

import com.bravotec.gui.Toolbar;
import com.bravotec.paplib.R;

/**
 * Horizontal scroller that draws arrow markers at edges with more content beyond them, when the
 * toolbar's showScrollHint is set.
 */
public final class FadeScrollView extends HorizontalScrollView {
    public final Toolbar editor;
    /**
     * Values are at most 1; zero or below means no arrow is drawn on that edge.
     */
    public float leftFade = 0.0f;
    public float rightFade = 0.0f;

    public FadeScrollView(Toolbar toolbarView, Context context) {
        super(context);
        this.editor = toolbarView;
    }

    // Draws a fading marker with an arrow at the left edge; a negative horizontal scale mirrors it to the right edge
    public final void drawFadeArrow(float fade, Canvas canvas, float f2) {
        canvas.save();
        // Offsets by the scroll position so the marker stays at the visible edge instead of moving
        // with the content.
        canvas.translate((float) getScrollX(), 0.0f);
        float width = (float) canvas.getWidth();
        canvas.translate(width / 2.0f, ((float) canvas.getHeight()) / 2.0f);
        // After the scale is applied, the parameter is reused to hold the arrow size.
        canvas.scale(f2, 1.0f);
        f2 = getResources().getDimension(R.dimen.toolbar_fade_arrow_size);
        canvas.translate(-width / 2.0f, 0.0f);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // A fade of 0.5 gives a circle alpha of 110 and an arrow alpha of 128.
        paint.setAlpha(Math.round(220.0f * fade));
        // The circle is centred half a height outside the edge with a radius of one height, so it
        // reaches half a height into the view.
        canvas.drawCircle((float) (-canvas.getHeight() / 2), 0.0f, (float) canvas.getHeight(), paint);
        canvas.translate(f2 * 1.5f, 0.0f);
        paint.setMaskFilter(null);
        paint.setColor(Color.BLACK);
        paint.setAlpha(Math.round(255.0f * fade));
        Path path = new Path();
        path.moveTo(-f2 / 2.0f, 0.0f);
        path.lineTo(f2 / 3.0f, -f2 / 2.0f);
        path.lineTo(f2 / 3.0f, f2 / 2.0f);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    public final void updateFade() {
        float scrollX = (float) getScrollX();
        float fadeRegion = getResources().getDimension(R.dimen.toolbar_fade_region_size);
        this.leftFade = Math.min(1.0f, scrollX / fadeRegion);
        // Example: a 1000 px child, a 500 px view, a 30 px scroll and a 60 px region give leftFade
        // 0.5 and rightFade min(1, 470/60) = 1. At the far end rightFade drops to 0, and a child
        // narrower than the view gives a negative value.
        this.rightFade = Math.min(1.0f, (getChildAt(0).getWidth() - (scrollX + getWidth())) / fadeRegion);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.editor.showScrollHint) {
            float left = this.leftFade;
            if (left > 0.0f) {
                drawFadeArrow(left, canvas, 1.0f);
            }
            float right = this.rightFade;
            if (right > 0.0f) {
                drawFadeArrow(right, canvas, -1.0f);
            }
        }
    }

    @Override
    public final int getSolidColor() {
        return Color.WHITE;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateFade();
    }

    @Override
    public final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        updateFade();
    }
}
