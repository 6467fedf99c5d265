/*
 * Sets up the Wireframe Object effect from preset index 21. The constructor passes a settings list
 * with depth_map and no aspect_ratio entry, though aspect_ratio is still bound. It binds every
 * parameter, depth included, to "this". It registers the same rotation, pan-shape and window
 * controls as the other effects, but it requires moveAndScale where the others require
 * modelRotation. getPreviewFilter returns a copy of a created filter without setting any preview
 * values.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class WireframeObject extends FilterEffect {

    public WireframeObject(EditorModel model) {
        super("Wireframe Object", new PresetFilterFactory(model, 21),
                "intensity_relative", "thickness", "glow",
                "mode_0_10", "view_angle",
                "depth_map", "background_image",
                "color1a", "resolution_as_count",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // Depth targets "this" here, not "blur", and there is no blur binding.
        addRefBinding(model, "source", "this");
        addRefBinding(model, "depth", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "gamma", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "glow", "this");
        addRefBinding(model, "aspect_ratio", "this");

        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        // The required name is moveAndScale, not modelRotation.
        addRequiredNames("moveAndScale");

    }

    @Override
    public final Filter getPreviewFilter() {
        // No preview values are applied, so the copy keeps the values the created filter has.
        Filter f = createFilter().copy();
        return f;
    }

}
