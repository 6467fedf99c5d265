/*
 * Round plus or minus button drawn at a top corner of a SliderView, carrying its own step size.
 * Each instance registers a ThumbListener for itself, so ButtonBase.firePressed moves its owner's
 * value by step in the direction set by mode.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.HashSet;

public final class CircleButton extends ButtonBase {

    public final float radius;

    public final Bitmap bitmap;

    public final Paint paint;

    public final float strokeWidth;

    public final float ratio;

    public final int activeColor;

    public final int inactiveColor;

    public int mode;

    public SliderView owner;

    public float step;

    // mode 1 shows the plus icon, any other mode the minus icon
    public CircleButton(final SliderView owner, final float step, final int mode) {
        this(owner, (mode == 1) ? 2131231078 : 2131231045);
        // mode, owner and step are assigned only after the other constructor returns, so until
        // then mode is still 0.
        this.mode = mode;
        this.owner = owner;
        this.step = step;
    }

    public CircleButton(final SliderView sliderView, final int iconId) {
        super();
        this.pressed = false;
        this.pressTime = 0L;
        // The listener set starts with exactly one ThumbListener bound to this button.
        HashSet listeners = this.listeners = new HashSet<>();
        this.paint = new Paint();
        this.radius = sliderView.getContext().getResources().getDimension(2131165347);
        this.strokeWidth = sliderView.getContext().getResources().getDimension(2131165346);
        this.activeColor = sliderView.getResources().getColor(2131100456);
        this.inactiveColor = sliderView.getResources().getColor(2131100455);
        this.ratio = 0.5f;
        this.bitmap = BitmapFactory.decodeResource(sliderView.getResources(), iconId);
        listeners.add(new ThumbListener(this));
    }

    /**
     * Mode 0 centres the button near the left edge and any other mode near the right, both inset
     * from the top by half the radius plus the stroke width. Example: radius 40, stroke 4 and
     * width 300 give (24, 24) for mode 0 and (276, 24) otherwise.
     */
    public final PointF getCenter(final float width) {
        switch (this.mode) {
            default: {
                return new PointF(width - (this.radius / 2.0f + this.strokeWidth), this.radius / 2.0f + this.strokeWidth);
            }
            case 0: {
                return new PointF(this.radius / 2.0f + this.strokeWidth, this.radius / 2.0f + this.strokeWidth);
            }
        }
    }
}
