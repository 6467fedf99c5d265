/*
 * Sets up the Height Map 3D effect from preset index 18. Its settings list also covers lighting:
 * ambient and source colors, shadows, specular, surface and normal smoothing, and the light source
 * distance and angles. The constructor registers bindings in which blur and depth target "blur".
 * It also registers the usual rotation, pan-shape and window controls, with modelRotation as the
 * required name. getPreviewFilter copies a created filter and applies fixed rotation, view scale
 * and intensity values.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class HeightMapSurface extends FilterEffect {

    public HeightMapSurface(EditorModel model) {
        super("Height Map 3D", new PresetFilterFactory(model, 18),
                "intensity_relative", "color_scheme", "view_angle", "depth_map2",
                "background_image", "aspect_ratio",
                "smoothing", "ambient_color", "source_color", "gamma",
                "surface_smoothness", "normal_smoothing", "shadows", "specular",
                "light_source_distance", "light_source_angle_x", "light_source_angle_y",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // Blur and depth are bound to "blur"; shadows, specular and the remaining names are bound
        // to "this".
        addRefBinding(model, "source", "this");
        addRefBinding(model, "blur", "blur");
        addRefBinding(model, "depth", "blur");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "color_scheme", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "gamma", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "shadows", "this");
        addRefBinding(model, "specular", "this");
        addRefBinding(model, "aspect_ratio", "this");

        // Rotation, pan-shape and window modes each get an axis pair. The model scale or view
        // scale goes along as an extra argument.
        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        // This effect does not assign dirty after registering, unlike FractalSolid2 or
        // MeshSurface.
        addRequiredNames("modelRotation");
    }

    @Override
    public final Filter getPreviewFilter() {
        // Preview values are 0.1 and -0.4 for rotation, 2.1 for view_scale and 20 for intensity,
        // all set on the copy.
        Filter f = createFilter().copy();
        FilterArgs.applyArgs(0.1f, -0.4f, f, "rotation_x", "rotation_y");
        FilterArgs.applyArgs(2.1f, 20f, f, "view_scale", "intensity");
        return f;
    }

}
