/*
 * Numeric axis description: fixed min, max, step and title, optional display settings, a
 * subclass-supplied draw, and values formatted with SliderView's shared decimalFormat.
 */
package app.brush;

import app.helpers.GeneratorFilterModel;
import app.widget.SliderView;

public abstract class ValueAxis {

    public final float min;
    public final float max;
    public final String title;
    public final float step;
    /**
     * A value above zero makes ViewState.buildChart add tick marks; zero leaves none.
     */
    public float dashWidth = 0;
    public float scaleFactor = 1f;
    public float[] dashIntervals = null;
    public String unitLabel = null;

    public ValueAxis(float min, float max, float step, String title) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.title = title;
    }

    public abstract void draw(GeneratorFilterModel filterModel, float y,
                              int indent);

    public String formatValue(float v) {
        return SliderView.decimalFormat.format(v);
    }

}
