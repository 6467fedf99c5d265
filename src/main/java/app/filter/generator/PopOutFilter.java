/*
 * Configures the Pop-Out effect with intensity, elevation, random seed and glitch angle, and a
 * pan-and-scale gesture. The constructor binds each listed name against "this" and maps
 * ScaleAndPan1 to offset_x, offset_y and scale_x; getOverlay returns the static table.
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

public final class PopOutFilter extends FilterEffect {
    /**
     * Every name but "source" has a settings entry.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "source", "intensity", "elevation", "random", "glitch_angle"
    });
    /**
     * intensity starts at 0.02 rather than zero and tops out at 0.5; elevation from 0 to 8 and
     * random from -100 to 100 match Machined.
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886571, 2131231015,
            "intensity", "intensity", 0.02F, 0.5F, 0.0F, 0, 960),
        new ToolSpec(2131886602, 2131230986,
            "elevation", "elevation", 0.0F, 8.0F, 0.0F, 0, 960),
        new ToolSpec(2131886668, 2131230990,
            "random", "random_seed", -100.0F, 100.0F, 0.0F, 0, 960),
        new ToolSpec(2131886677, 2131230914,
            "glitch_angle", "glitch_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public PopOutFilter(EditorModel model) {
        // FilterFactory receives the model and 13.
        super("Pop-Out", new FilterFactory(model, 13), "moveAndScale1");
        Iterator it = PopOutFilter.parameterNames.iterator();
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
        return PopOutFilter.settings;
    }
}
