/*
 * Defers a call that adds a scale selector to a toolbar. The constructor captures every argument,
 * and run forwards them unchanged, in the same order, to ToolbarItemFactory.addScaleSelector.
 */
package app.ui;

import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory;
import app.widget.ToolbarContainer;
import com.bravotec.paplib.filter.FilterRef;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarRunnable implements Runnable {
    public final String label;
    public final GlitchFragment spec;
    public final ToolbarContainer toolbar;
    public final PresetFilterFactory listener;
    public final float scaleX;
    public final float scaleY;
    public final float rotation;
    public final String subtitle;
    public final String description;
    public final FilterRef filterRef;
    public final String key;
    public final int index;
    public final boolean enabled;
    public final boolean selected;
    public final boolean visible;

    /**
     * All fifteen values are stored as given, and nothing is validated until run.
     */
    public ToolbarRunnable(String str, GlitchFragment glitchFragment, ToolbarContainer toolbarContainer, PresetFilterFactory presetFilterFactory, float f, float f2, float f3, String str2, String str3, FilterRef filterRef, String str4, int i, boolean z, boolean z2, boolean z3) {
        this.label = str;
        this.spec = glitchFragment;
        this.toolbar = toolbarContainer;
        this.listener = presetFilterFactory;
        this.scaleX = f;
        this.scaleY = f2;
        this.rotation = f3;
        this.subtitle = str2;
        this.description = str3;
        this.filterRef = filterRef;
        this.key = str4;
        this.index = i;
        this.enabled = z;
        this.selected = z2;
        this.visible = z3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.label;
        GlitchFragment result = this.spec;
        ToolbarContainer toolbar = this.toolbar;
        // A null toolbar fails here, naming $toolbar, before the factory is reached. The other
        // references are passed on without checks.
        Intrinsics.checkNotNullParameter(toolbar, "$toolbar");
        ToolbarItemFactory.addScaleSelector(str, result, toolbar, this.listener, this.scaleX, this.scaleY, this.rotation, this.subtitle, this.description, this.filterRef, this.key, this.index, this.enabled, this.selected, this.visible);
    }
}
