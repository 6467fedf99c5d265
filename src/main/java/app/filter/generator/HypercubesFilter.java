/*
 * Configures the Hypercubes effect with its bound parameters, its value table and a pan-and-scale
 * gesture. The constructor binds every listed name to the model against "this", then maps
 * ScaleAndPan1 to offset_x, offset_y and scale_x. getOverlay returns the shared static settings.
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

public final class HypercubesFilter extends FilterEffect {
    /**
     * source and intensity are bound although settings has no entry for either; each of the other
     * six names matches a settings key.
     */
    public static final List parameterNames = CollectionUtils.listOf(new String[]{
            "source", "intensity", "count", "coverage", "color_scheme", "glitch_depth", "variability", "glitch_angle"
    });
    /**
     * count runs from 1 to 20 and is the only entry with 300 and 768 in its last numeric slots,
     * where the rest have 0 and 960; glitch_depth starts above zero, at 0.01.
     */
    public static final DescriptorSet settings = new DescriptorSet(28, new FilterSettings[]{
        new ToolSpec(2131886641, 2131231035,
            "count", "count", 1.0F, 20.0F, 300.0F, 0, 768),
        new ToolSpec(2131886728, 2131230980,
            "coverage", "coverage", 0.0F, 2.0F, 0.0F, 0, 960),
        new ToolSpec(2131886593, 2131230971,
            "color_scheme", "color_scheme", 0.0F, 1.0F, 0.0F, 0, 960),
        new ToolSpec(2131886602, 2131230986,
            "glitch_depth", "glitch_depth", 0.01F, 20.0F, 0.0F, 0, 960),
        new ToolSpec(2131886717, 2131231134,
            "variability", "variability", 0.0F, 1.0F, 0.0F, 0, 960),
        new ToolSpec(2131886677, 2131230914,
            "glitch_angle", "glitch_angle", -3.1415927F, 3.1415927F, 0.0F, 0, 960)
    });

    public HypercubesFilter(EditorModel model) {
        // FilterFactory receives the model and 8; "moveAndScale1" goes to the base and is required
        // again after the gesture is set up.
        super("Hypercubes", new FilterFactory(model, 8), "moveAndScale1");
        Iterator it = HypercubesFilter.parameterNames.iterator();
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
        return HypercubesFilter.settings;
    }
}
