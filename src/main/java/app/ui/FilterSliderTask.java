/*
 * Defers a call to ToolbarItemFactory.addAngleSlider. The constructor stores fourteen values, and
 * run passes all of them in the same order with nothing added or altered.
 */
package app.ui;

import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory;
import app.widget.ToolbarContainer;
import com.bravotec.paplib.filter.FilterRef;

public final class FilterSliderTask implements Runnable {
    public final String name;
    public final GlitchFragment filterRef;
    public final ToolbarContainer toolbar;
    public final PresetFilterFactory onDone;
    public final float width;
    public final float height;
    public final String label;
    public final String argName;
    public final FilterRef ref;
    public final String extra;
    public final int index;
    public final boolean flagOne;
    /**
     * The two angle bounds are forwarded as given; no check here that minAngle is below maxAngle.
     */
    public final float minAngle;
    public final float maxAngle;

    public FilterSliderTask(String name, GlitchFragment filterRef, ToolbarContainer toolbar, PresetFilterFactory onDone, float width, float height, String label, String argName, FilterRef ref, String extra, int index, boolean flagOne, float minAngle, float maxAngle) {
        this.name = name;
        this.filterRef = filterRef;
        this.toolbar = toolbar;
        this.onDone = onDone;
        this.width = width;
        this.height = height;
        this.label = label;
        this.argName = argName;
        this.ref = ref;
        this.extra = extra;
        this.index = index;
        this.flagOne = flagOne;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public final void run() {
        // Several adjacent parameters share a type (floats, Strings), so reordering
        // addAngleSlider's parameters would still compile; this call must be kept in step by hand.
        ToolbarItemFactory.addAngleSlider(this.name, this.filterRef, this.toolbar, this.onDone, this.width, this.height, this.label, this.argName, this.ref, this.extra, this.index, this.flagOne, this.minAngle, this.maxAngle);
    }
}
