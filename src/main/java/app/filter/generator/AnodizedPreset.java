/*
 * Describes the Anodized effect, whose filter comes from a PresetFilterFactory with index 27. The
 * constructor binds every name in keys from the model against the name this. It lets ScaleAndPan1
 * interaction drive offset_x, offset_y and scale_x, and requires moveAndScale1, the only name
 * passed to the super constructor. getOverlay hands back the one static spec shared by all
 * instances.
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

public final class AnodizedPreset extends FilterEffect {
    public static final List keys;
    public static final DescriptorSet spec;

    static {
        keys = l_2.Z(new String[]{"source", "intensity", "levels", "elevation", "specular", "variability", "random", "glitch_angle"});
        // Seven controls cover every key except source. The random control pairs its key with
        // random_seed, range 0 to 100, and intensity is held to the narrow range 0 to 0.1. levels
        // spans 2 to 16 and carries 300 and 768 where most other controls carry 0 and 960.
        spec = new DescriptorSet(28, new ToolSpec(2131886632, 2131231015, "intensity", "intensity", 0.0f, 0.1f, 0.0f, 0, 960), new ToolSpec(2131886642, 2131231081, "levels", "levels", 2.0f, 16.0f, 300.0f, 0, 768), new ToolSpec(2131886602, 2131230986, "elevation", "elevation", -20.0f, 20.0f, 0.0f, 0, 960), new ToolSpec(2131886706, 2131231117, "specular", "specular", 0.0f, 100.0f, 0.0f, 0, 960), new ToolSpec(2131886717, 2131231134, "variability", "variability", 0.0f, 1.0f, 0.0f, 0, 960), new ToolSpec(2131886668, 2131230990, "random", "random_seed", 0.0f, 100.0f, 0.0f, 0, 960), new ToolSpec(2131886677, 2131230914, "glitch_angle", "glitch_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960));
    }

    public AnodizedPreset(EditorModel model) {
        super("Anodized", new PresetFilterFactory(requireModel(model), 27), "moveAndScale1");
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
