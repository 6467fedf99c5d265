/*
 * Defers a call to ToolbarItemFactory.addScaleSelector. run forwards the thirteen stored values
 * and inserts two fixed ones: 100.0f right after height, and false between flagOne and flagTwo.
 */
package app.ui;

import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory;
import app.widget.ToolbarContainer;
import com.bravotec.paplib.filter.FilterRef;

public final class FilterUpdateTask implements Runnable {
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
    public final boolean flagTwo;

    public FilterUpdateTask(String name, GlitchFragment filterRef, ToolbarContainer toolbar, PresetFilterFactory onDone, float width, float height, String label, String argName, FilterRef ref, String extra, int index, boolean flagOne, boolean flagTwo) {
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
        this.flagTwo = flagTwo;
    }

    @Override
    public final void run() {
        // Because width, height and 100.0f are adjacent floats and the three booleans are
        // adjacent, a change to addScaleSelector's parameter order compiles silently; the
        // constants' positions must be rechecked by hand.
        ToolbarItemFactory.addScaleSelector(this.name, this.filterRef, this.toolbar, this.onDone, this.width, this.height, 100.0f, this.label, this.argName, this.ref, this.extra, this.index, this.flagOne, false, this.flagTwo);
    }
}
