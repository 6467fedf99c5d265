/*
 * Sets up the legacy wireframe effect from preset index 22. It lists color_scheme and a 1–1000
 * count where Wireframe lists a 0–10 mode and resolution as count. The constructor binds blur and
 * depth to "blur" and the rest to "this". It then registers the rotation, pan-shape and window
 * controls and requires modelRotation, and it does not assign dirty. getPreviewFilter copies a
 * created filter and sets the fixed preview rotation, view scale and intensity on the copy.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

/**
 * Wireframe (legacy)
 */
public final class WireframeLegacy extends FilterEffect {

    public WireframeLegacy(EditorModel model) {
        super("Wireframe (legacy))", new PresetFilterFactory(model, 22),
                "intensity_relative", "thickness", "glow", "smoothing",
                "color_scheme", "view_angle",
                "depth_map2", "background_image", "aspect_ratio",
                "color1a", "count_1_1000b",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // This list binds color_scheme where Wireframe binds mode; the other bindings are shared.
        addRefBinding(model, "source", "this");
        addRefBinding(model, "blur", "blur");
        addRefBinding(model, "depth", "blur");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "color_scheme", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "gamma", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "glow", "this");
        addRefBinding(model, "aspect_ratio", "this");

        // Axis pairs per interaction mode: model_scale goes with rotation and pan-shape, and
        // view_scale goes with the window mode.
        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("modelRotation");

    }

    @Override
    public final Filter getPreviewFilter() {
        // Preview values: rotation 0.1 and -0.4, view_scale 2.1 and intensity 20.
        Filter f = createFilter().copy();
        FilterArgs.applyArgs(0.1f, -0.4f, f, "rotation_x", "rotation_y");
        FilterArgs.applyArgs(2.1f, 20f, f, "view_scale", "intensity");
        return f;
    }
}
