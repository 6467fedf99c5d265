/*
 * Sets up the Voxel Surface effect from preset index 19. The constructor gives FilterEffect a
 * settings list with thickness, object and source colors, specular and resolution as count. It
 * binds blur and depth to "blur" and the other names to "this". It then registers the rotation,
 * pan-shape and window controls, requires modelRotation and sets the inherited dirty flag last.
 * getPreviewFilter copies a created filter and sets a preview rotation, view scale and intensity
 * on it.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class VoxelSurface extends FilterEffect {

    public VoxelSurface(EditorModel model) {
        super("Voxel Surface", new PresetFilterFactory(model, 19),
                "intensity_relative", "smoothing", "thickness", "color_scheme",
                "view_angle", "depth_map2", "background_image", "aspect_ratio",
                "object_color", "source_color", "specular", "resolution_as_count",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // The binding list is the same as SphereSurface's; only the preset index and the settings
        // list differ.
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

        // Rotation and pan-shape modes carry model_scale as an extra argument, and the window mode
        // carries view_scale.
        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("modelRotation");

        // Set only once all bindings and controls exist.
        dirty = true;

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
