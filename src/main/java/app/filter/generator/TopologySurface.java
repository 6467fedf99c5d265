/*
 * Sets up the Topology 3D effect from preset index 24. It has a short settings list with a 1–1000
 * count and depth_map rather than depth_map2. The constructor binds six parameters, all to "this".
 * It then registers the rotation, pan-shape and window controls, requires modelRotation and sets
 * the inherited dirty flag. getPreviewFilter copies a created filter and applies the fixed preview
 * rotation, view scale and intensity.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class TopologySurface extends FilterEffect {

    public TopologySurface(EditorModel model) {
        super("Topology 3D", new PresetFilterFactory(model, 24),
                "intensity_relative", "count_1_1000b",
                "color_scheme", "view_angle", "depth_map", "background_image",
                "aspect_ratio",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // This list has no blur or depth bindings, unlike the depth_map2 surfaces.
        addRefBinding(model, "source", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "color_scheme", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "aspect_ratio", "this");

        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("modelRotation");
        // The flag is assigned after all registration.
        dirty = true;

    }

    @Override
    public final Filter getPreviewFilter() {
        // Values passed: 0.1 and -0.4 for rotation, 2.1 for view_scale and 20 for intensity.
        Filter f = createFilter().copy();
        FilterArgs.applyArgs(0.1f, -0.4f, f, "rotation_x", "rotation_y");
        FilterArgs.applyArgs(2.1f, 20f, f, "view_scale", "intensity");
        return f;
    }
}
