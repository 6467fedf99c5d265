/*
 * Sets up the Wireframe effect from preset index 20. Its settings list has a 0–10 mode, color1a
 * and resolution as count. The constructor binds blur and depth to "blur" and the other names,
 * including mode, to "this". It then registers the rotation, pan-shape and window controls and
 * requires modelRotation. getPreviewFilter copies a created filter and applies the fixed preview
 * rotation, view scale and intensity.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class Wireframe extends FilterEffect {

    public Wireframe(EditorModel model) {
        super("Wireframe", new PresetFilterFactory(model, 20),
                "intensity_relative", "thickness", "glow", "smoothing",
                "mode_0_10", "view_angle",
                "depth_map2", "background_image", "aspect_ratio",
                "color1a", "resolution_as_count",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // Mode is bound here in place of the color_scheme binding that WireframeLegacy uses.
        addRefBinding(model, "source", "this");
        addRefBinding(model, "blur", "blur");
        addRefBinding(model, "depth", "blur");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "gamma", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "glow", "this");
        addRefBinding(model, "aspect_ratio", "this");

        // Each mode maps drags to an axis pair: model_scale rides with rotation and pan-shape, and
        // view_scale rides with the window mode.
        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        // This constructor does not assign dirty.
        addRequiredNames("modelRotation");

    }

    @Override
    public final Filter getPreviewFilter() {
        // Values set on the copy: rotation 0.1 and -0.4, view_scale 2.1 and intensity 20.
        Filter f = createFilter().copy();
        FilterArgs.applyArgs(0.1f, -0.4f, f, "rotation_x", "rotation_y");
        FilterArgs.applyArgs(2.1f, 20f, f, "view_scale", "intensity");
        return f;
    }
}
