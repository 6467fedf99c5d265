/*
 * Draws one line per entry of items on a RecyclerView whose layout manager is a
 * CarouselLayoutManager. For each entry it sets the shared paint's color and reads the manager's
 * CarouselPosition (field q). The position's mode picks where the line starts and ends. A0()
 * decides whether the line runs down the x = 0 edge or along the y = 0 edge. The paint belongs to
 * this instance and is reconfigured on every call to c.
 */
package app.carousel;

import C2.M_2;
import C2.P_2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDecoration extends M_2 {
    public final Paint paint = new Paint();
    /**
     * The list is wrapped as unmodifiable, so adding through this reference throws
     * UnsupportedOperationException. The draw loop reads it as ExportItem entries.
     */
    public final List items = Collections.unmodifiableList(new ArrayList());

    public CarouselDecoration() {
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override // C2.M_2
    public final void c(Canvas canvas, RecyclerView parent) {
        int parentEnd;
        int parentStart;
        Paint paint = this.paint;
        // Replaces the constructor's 5.0f stroke width with a dimension resource. It is read again
        // on every call, so it follows the current resources.
        paint.setStrokeWidth(parent.getResources().getDimension(2131165450));
        for (ExportItem exportItem : (List<ExportItem>) this.items) {
            // getClass() throws NullPointerException on a null element, so a null entry ends the
            // drawing pass.
            exportItem.getClass();
            ThreadLocal colorCache = U1.a_2.a;
            // Blend of magenta and blue at a ratio of 0, channel by channel
            float inverse = 1.0f - 0.0f;
            float alpha = Color.alpha(-65281) * inverse;
            float blendedAlpha = Color.alpha(-16776961) * 0.0f + alpha;
            float red = Color.red(-65281) * inverse;
            float blendedRed = Color.red(-16776961) * 0.0f + red;
            float green = Color.green(-65281) * inverse;
            float blendedGreen = Color.green(-16776961) * 0.0f + green;
            float blue = Color.blue(-65281) * inverse;
            // Each channel is the first color times 1 plus the second color times 0. The argb
            // result therefore equals the color the constructor already set.
            paint.setColor(Color.argb((int) blendedAlpha, (int) blendedRed, (int) blendedGreen, (int) (Color.blue(-16776961) * 0.0f + blue)));
            // The layout manager is cast without a check, so the parent must use a
            // CarouselLayoutManager. A0() chooses the axis of the line.
            if (((CarouselLayoutManager) parent.getLayoutManager()).A0()) {
                CarouselPosition carouselPosition = ((CarouselLayoutManager) parent.getLayoutManager()).q;
                // Mode 0 starts the line at 0. Any other mode starts it at the manager's G()
                // value.
                switch (carouselPosition.mode) {
                    case 0:
                        parentStart = 0;
                        break;
                    default:
                        parentStart = carouselPosition.manager.G();
                        break;
                }
                float childStart = parentStart;
                CarouselPosition carouselPosition2 = ((CarouselLayoutManager) parent.getLayoutManager()).q;
                // Mode 0 ends at the manager's o. Other modes end D() short of o.
                switch (carouselPosition2.mode) {
                    case 0:
                        parentEnd = carouselPosition2.manager.o;
                        break;
                    default:
                        P_2 layoutManager = carouselPosition2.manager;
                        parentEnd = layoutManager.o - layoutManager.D();
                        break;
                }
                canvas.drawLine(0.0f, childStart, 0.0f, parentEnd, paint);
            } else {
                CarouselPosition carouselPosition3 = ((CarouselLayoutManager) parent.getLayoutManager()).q;
                // Mirrors the branch above with the modes swapped. Mode 0 runs from E() to F()
                // short of n, and other modes span 0 to n.
                switch (carouselPosition3.mode) {
                    case 0:
                        parentStart = carouselPosition3.manager.E();
                        break;
                    default:
                        parentStart = 0;
                        break;
                }
                float childStart = parentStart;
                CarouselPosition carouselPosition4 = ((CarouselLayoutManager) parent.getLayoutManager()).q;
                switch (carouselPosition4.mode) {
                    case 0:
                        P_2 layoutManager = carouselPosition4.manager;
                        parentEnd = layoutManager.n - layoutManager.F();
                        break;
                    default:
                        parentEnd = carouselPosition4.manager.n;
                        break;
                }
                canvas.drawLine(childStart, 0.0f, parentEnd, 0.0f, paint);
            }
        }
    }
}
