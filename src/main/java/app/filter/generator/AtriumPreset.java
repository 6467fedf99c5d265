/*
 * Describes the Atrium effect, whose filter comes from a PresetFilterFactory with index 28. The
 * constructor binds each name in keys from the model against the name this, maps ScaleAndPan1
 * interaction to offset_x, offset_y and scale_x, and requires moveAndScale1. getOverlay returns
 * the shared static spec.
 */
package app.filter.generator;

import app.effects.PresetFilterFactory;

import com.bravotec.paplib.model.EditorModel;

import app.ui.InteractionMode;
import app.ui.ToolSpec;

import app.config.FilterEffect;

import app.overlay.DescriptorSet;

import A5.k_2;

import n5.l_2;

import java.util.List;

public final class AtriumPreset extends FilterEffect {
    public static final List keys;
    public static final DescriptorSet spec;

    static {
        keys = l_2.Z(new String[]{"source", "intensity", "travel", "count", "glitch_angle"});
        // Only three of the five keys get a control, so source and intensity are bound but never
        // shown. travel spans -10000 to 10000 and count runs from 1 to 32.
        spec = new DescriptorSet(28, new ToolSpec(2131886715, 2131230986, "travel", "travel", -10000.0f, 10000.0f, 50000.0f, 0, 896), new ToolSpec(2131886698, 2131230992, "count", "count", 1.0f, 32.0f, 300.0f, 0, 768), new ToolSpec(2131886677, 2131230914, "glitch_angle", "glitch_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960));
    }

    public AtriumPreset(EditorModel model) {
        super("Atrium", new PresetFilterFactory(requireModel(model), 28), "moveAndScale1");
        for (Object key : keys) {
            addRefBinding(model, (String) key, "this");
        }
        InteractionMode interactionMode = InteractionMode.ScaleAndPan1;
        addControl(interactionMode, "offset_x", "offset_y");
        addArgs(interactionMode, new String[]{"scale_x"}, false);
        addRequiredNames("moveAndScale1");
    }

    // null check that has to run before the super constructor
    private static EditorModel requireModel(EditorModel model) {
        k_2.e(model, "model");
        return model;
    }

    @Override
    public final DescriptorSet getOverlay() {
        return spec;
    }
}
