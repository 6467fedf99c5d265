/*
 * Wraps a single SliderThumb, fixed at construction because the field is final.
 */
package app.widget;

public final class PropertyHolder {
    public final SliderThumb thumb;

    public PropertyHolder(SliderThumb sliderThumb) {
        this.thumb = sliderThumb;
    }
}
