/*
 * Describes the Ammonite effect, whose filter comes from a PresetFilterFactory with index 26.
 * Every name in keys is bound from the model against the name this, and ScaleAndPan1 interaction
 * drives offset_x, offset_y and scale_x. The constructor then passes itself to r0.A and requires
 * moveAndScale1, the first name given to the super constructor. getOverlay always returns the
 * shared static spec.
 */
package app.filter.generator;

import app.effects.PresetFilterFactory;

import com.bravotec.paplib.model.EditorModel;

import com.google.android.gms.internal.play_billing.r0;

import app.ui.InteractionMode;
import app.ui.ToolSpec;

import app.config.FilterEffect;

import app.overlay.DescriptorSet;

import A5.k_2;

import n5.l_2;

import java.util.List;

public final class AmmonitePreset extends FilterEffect {
    public static final List keys;
    public static final DescriptorSet spec;

    static {
        keys = l_2.Z(new String[]{"source", "intensity", "sort", "elevation", "glitch_angle"});
        // There are four controls for the five keys, and source has none. The sort control pairs
        // its key with pp3d_sort and runs from 0 to 1, while glitch_angle spans the float value of
        // π either side of zero.
        spec = new DescriptorSet(28, new ToolSpec(2131886716, 2131230914, "intensity", "intensity", -10.0f, 10.0f, 0.0f, 0, 960), new ToolSpec(2131886703, 2131231116, "sort", "pp3d_sort", 0.0f, 1.0f, 0.0f, 0, 960), new ToolSpec(2131886602, 2131230986, "elevation", "elevation", -20.0f, 20.0f, 0.0f, 0, 960), new ToolSpec(2131886677, 2131230914, "glitch_angle", "glitch_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960));
    }

    public AmmonitePreset(EditorModel model) {
        super("Ammonite", new PresetFilterFactory(requireModel(model), 26), "moveAndScale1", "modelRotation", "moveAndScaleShape");
        for (Object key : keys) {
            addRefBinding(model, (String) key, "this");
        }
        InteractionMode interactionMode = InteractionMode.ScaleAndPan1;
        addControl(interactionMode, "offset_x", "offset_y");
        addArgs(interactionMode, new String[]{"scale_x"}, false);
        r0.A(this);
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
