/*
 * Configures the Machined effect with its layer count, elevation, specular, random seed, mode and
 * glitch angle, plus a pan-and-scale gesture. The constructor binds each listed name to the model
 * against "this", then maps ScaleAndPan1 to offset_x, offset_y and scale_x and requires
 * "moveAndScale1". getOverlay returns the static table.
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

public final class MachinedFilter extends FilterEffect {
    /**
     * Every name except "source" has a matching key in settings.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "source", "layers", "elevation", "specular", "random", "mode", "glitch_angle"
    });
    /**
     * layers is stored as "pp3d_layers" from 2 to 8; mode spans 0 to 8191, with 8192 in the next
     * slot; random runs from -100 to 100, wider than Geode's 0 to 100.
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886641, 2131231035,
            "layers", "pp3d_layers", 2.0F, 8.0F, 300.0F, 0, 768),
        new ToolSpec(2131886602, 2131230986,
            "elevation", "elevation", 0.0F, 8.0F, 0.0F, 0, 960),
        new ToolSpec(2131886706, 2131231117,
            "specular", "specular", 0.0F, 100.0F, 0.0F, 0, 960),
        new ToolSpec(2131886668, 2131230990,
            "random", "random_seed", -100.0F, 100.0F, 0.0F, 0, 960),
        new ToolSpec(2131886651, 2131231047,
            "mode", "mode", 0.0F, 8191.0F, 8192.0F, 0, 768),
        new ToolSpec(2131886677, 2131230914,
            "glitch_angle", "glitch_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public MachinedFilter(EditorModel model) {
        // FilterFactory receives the model and 12, and "moveAndScale1" goes to the base.
        super("Machined", new FilterFactory(model, 12), "moveAndScale1");
        Iterator it = MachinedFilter.parameterNames.iterator();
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
        return MachinedFilter.settings;
    }
}
