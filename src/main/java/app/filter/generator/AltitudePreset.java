/*
 * Describes the Altitude effect, whose filter comes from a PresetFilterFactory with index 25. The
 * constructor binds every name in keys from the model against the name this and installs
 * Pp3dCamera. It then maps Window interaction to pp3d_hm_view_x, pp3d_hm_view_y and
 * pp3d_hm_view_scale, and requires modelRotation, one of the names given to the super constructor.
 * The static spec, which getOverlay returns as it is, is one overlay shared by every instance, and
 * source is the only key without a control in it.
 */
package app.filter.generator;

import app.effects.PresetFilterFactory;

import com.bravotec.paplib.filter.perspective.Pp3dCamera;
import com.bravotec.paplib.model.EditorModel;

import app.ui.InteractionMode;
import app.ui.PreviewItem;
import app.ui.ToolSpec;

import app.config.FilterEffect;

import app.overlay.DescriptorSet;

import A5.k_2;

import n5.l_2;

import java.util.List;

public final class AltitudePreset extends FilterEffect {
    public static final List keys;
    public static final DescriptorSet spec;

    static {
        keys = l_2.Z(new String[]{"source", "elevation", "palette", "view_angle"});
        // Unlike the other two entries, the view_angle control pairs its key with a different
        // name, pp3d_hm_view_angle, and its range is the float value of π either side of zero.
        DescriptorSet descriptorSet = new DescriptorSet(28, new ToolSpec(2131886602, 2131230986, "elevation", "elevation", -20.0f, 20.0f, 0.0f, 0, 960), new PreviewItem(2131886658, 2131231056, "palette", "palette", new PaletteFactory(0)), new ToolSpec(2131886677, 2131230914, "view_angle", "pp3d_hm_view_angle", -3.1415927f, 3.1415927f, 0.0f, 0, 960));
        spec = descriptorSet;
    }

    public AltitudePreset(EditorModel model) {
        super("Altitude", new PresetFilterFactory(requireModel(model), 25), "modelRotation", "moveAndScaleShape", "moveAndScale");
        for (Object key : keys) {
            addRefBinding(model, (String) key, "this");
        }
        Pp3dCamera.install(this);
        InteractionMode interactionMode = InteractionMode.Window;
        addControl(interactionMode, "pp3d_hm_view_x", "pp3d_hm_view_y");
        addArgs(interactionMode, new String[]{"pp3d_hm_view_scale"}, false);
        addRequiredNames("modelRotation");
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
