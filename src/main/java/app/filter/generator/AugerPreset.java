/*
 * Describes the Auger effect, whose filter comes from a PresetFilterFactory with index 29. It
 * binds each key from the model against the name this. Unlike the scale-and-pan presets beside it,
 * it uses Offset interaction on tex_x, tex_y and tex_scale and requires offset, the single name
 * given to the super constructor. getOverlay returns the static spec.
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

public final class AugerPreset extends FilterEffect {
    public static final List keys;
    public static final DescriptorSet spec;

    static {
        keys = l_2.Z(new String[]{"source", "intensity", "travel", "count", "tex_angle"});
        // These are the same travel and count controls as Atrium's, but the angle control pairs
        // tex_angle with itself instead of glitch_angle. As in Atrium, intensity and source are
        // bound without any control.
        spec = new DescriptorSet(28, new ToolSpec(2131886715, 2131230986, "travel", "travel", -10000.0f, 10000.0f, 50000.0f, 0, 896), new ToolSpec(2131886698, 2131230992, "count", "count", 1.0f, 32.0f, 300.0f, 0, 768), new ToolSpec(2131886677, 2131230914, "tex_angle", "tex_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960));
    }

    public AugerPreset(EditorModel model) {
        super("Auger", new PresetFilterFactory(requireModel(model), 29), "offset");
        for (Object key : keys) {
            addRefBinding(model, (String) key, "this");
        }
        InteractionMode interactionMode = InteractionMode.Offset;
        addControl(interactionMode, "tex_x", "tex_y");
        addArgs(interactionMode, new String[]{"tex_scale"}, false);
        addRequiredNames("offset");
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
