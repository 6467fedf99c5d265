/*
 * Sets up the Blob 3D effect on top of FilterEffect. The constructor passes the base class a
 * display name, a PresetFilterFactory built from the model with index 17, and the setting names to
 * show. It then registers parameter bindings, pointer controls for each interaction mode and one
 * required name. getPreviewFilter builds a filter through the inherited createFilter and puts
 * fixed preview values on a copy.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class BlobSurface extends FilterEffect {

    public BlobSurface(EditorModel model) {
        super("Blob 3D", new PresetFilterFactory(model, 17),
                "intensity_relative", "smoothing", "view_angle", "depth_map2",
                "background_image", "aspect_ratio",
                "count_1_100b", "moveAndScale", "moveAndScaleShape", "modelRotation");

        // Each binding pairs a parameter name with a target. Here blur and depth point at "blur",
        // and every other name points at "this".
        addRefBinding(model, "source", "this");
        addRefBinding(model, "blur", "blur");
        addRefBinding(model, "depth", "blur");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "color_scheme", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "specular", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "gamma", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "glow", "this");
        addRefBinding(model, "aspect_ratio", "this");

        // Each mode gets an axis pair plus extra arguments. Rotation drags feed rotation_x and
        // rotation_y together with model_scale. The window mode uses view_x and view_y together
        // with view_scale.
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
        // The preview values go onto the object that copy() returns: 0.1 and -0.4 for the rotation
        // pair, and 2.1 and 20 for view_scale and intensity.
        Filter f = createFilter().copy();
        FilterArgs.applyArgs(0.1f, -0.4f, f, "rotation_x", "rotation_y");
        FilterArgs.applyArgs(2.1f, 20f, f, "view_scale", "intensity");
        return f;
    }
}
