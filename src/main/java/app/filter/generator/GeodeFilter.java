/*
 * Configures the Geode effect: its bound parameters, the table of editable values and the
 * pan-and-scale gesture. The constructor binds every name in parameterNames to the model, then
 * maps ScaleAndPan1 to offset_x, offset_y and scale_x. getOverlay returns the shared static
 * settings.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.ui.FilterSettings;
import app.ui.InteractionMode;
import app.ui.ToolSpec;

import com.bravotec.paplib.model.EditorModel;

import app.collections.CollectionUtils;

import app.settings.DescriptorSet;

import java.util.Iterator;
import java.util.List;

public final class GeodeFilter extends FilterEffect {
    /**
     * Each name is bound against "this" in the constructor; "source" is in the list but has no
     * entry in settings.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "source", "intensity", "elevation", "specular", "variability", "random", "glitch_angle"
    });
    /**
     * Each entry gives a display key, a stored key, and then the lower and upper value of its
     * range: intensity stays within plus or minus 0.1, "random" is stored as "random_seed", and
     * glitch_angle spans minus pi to pi.
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886632, 2131231015,
            "intensity", "intensity", -0.1F, 0.1F, 0.0F, 0, 960),
        new ToolSpec(2131886602, 2131230986,
            "elevation", "elevation", -20.0F, 20.0F, 0.0F, 0, 960),
        new ToolSpec(2131886706, 2131231117,
            "specular", "specular", 0.0F, 100.0F, 0.0F, 0, 960),
        new ToolSpec(2131886717, 2131231134,
            "variability", "variability", 0.0F, 1.0F, 0.0F, 0, 960),
        new ToolSpec(2131886668, 2131230990,
            "random", "random_seed", 0.0F, 100.0F, 0.0F, 0, 960),
        new ToolSpec(2131886677, 2131230914,
            "glitch_angle", "glitch_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public GeodeFilter(EditorModel model) {
        // FilterFactory receives the model and 7; the base gets "moveAndScale1", which is added
        // again as a required name at the end.
        super("Geode", new FilterFactory(model, 7), "moveAndScale1");
        Iterator it = GeodeFilter.parameterNames.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            this.addRefBinding(model, name, "this");
        }
        InteractionMode mode = InteractionMode.ScaleAndPan1;
        this.addPositionArgs(mode, "offset_x", "offset_y");
        this.addArgs(mode, new String[]{"scale_x"}, false);
        this.addRequiredNames("moveAndScale1");
    }

    @Override
    public final DescriptorSet getOverlay() {
        return GeodeFilter.settings;
    }
}
