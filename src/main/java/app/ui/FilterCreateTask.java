/*
 * Captures every argument for ToolbarItemFactory.addListSelector so the call can run later as a
 * Runnable. run passes the ten stored values unchanged, in constructor order, and appends false
 * and null as the last two arguments.
 */
package app.ui;

import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory;
import app.widget.ToolbarContainer;
import com.bravotec.paplib.filter.FilterRef;

import java.util.ArrayList;

public final class FilterCreateTask implements Runnable {
    public final String name;
    public final GlitchFragment filterRef;
    public final ToolbarContainer toolbar;
    public final PresetFilterFactory onDone;
    public final String label;
    public final String subtitle;
    public final ArrayList items;
    public final FilterRef ref;
    public final String argName;
    public final int index;

    public FilterCreateTask(String name, GlitchFragment filterRef, ToolbarContainer toolbar, PresetFilterFactory onDone, String label, String subtitle, ArrayList items, FilterRef ref, String argName, int index) {
        this.name = name;
        this.filterRef = filterRef;
        this.toolbar = toolbar;
        this.onDone = onDone;
        this.label = label;
        this.subtitle = subtitle;
        this.items = items;
        this.ref = ref;
        this.argName = argName;
        this.index = index;
    }

    @Override
    public final void run() {
        // Only final fields are read, so running this task twice repeats the exact same call;
        // nothing here prevents that.
        ToolbarItemFactory.addListSelector(this.name, this.filterRef, this.toolbar, this.onDone, this.label, this.subtitle, this.items, this.ref, this.argName, this.index, false, null);
    }
}
