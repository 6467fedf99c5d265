/*
 * Sets up the Mesh effect from preset index 23. The constructor passes FilterEffect a settings
 * list that includes reflectivity, glow, normal smoothing, object and source colors and an
 * extended background mode. It then binds parameters, with blur and depth going to "blur" and the
 * rest to "this". Next it registers the rotation, pan-shape and window controls and requires
 * modelRotation. It sets the inherited dirty flag last. getPreviewFilter copies a created filter
 * and sets the preview rotation, view scale and intensity on the copy.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class MeshSurface extends FilterEffect {

    public MeshSurface(EditorModel model) {
        super("Mesh", new PresetFilterFactory(model, 23),
                "intensity_relative", "reflectivity", "glow", "smoothing",
                "normal_smoothing", "thickness", "view_angle", "depth_map2",
                "background_image", "aspect_ratio",
                "color1a", "object_color", "color_scheme", "source_color",
                "specular", "resolution_as_count", "background_mode_ext",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // Unlike the other surface effects, this list binds background, reflectivity and shadows
        // in addition to the common names.
        addRefBinding(model, "source", "this");
        addRefBinding(model, "blur", "blur");
        addRefBinding(model, "depth", "blur");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "background", "this");
        addRefBinding(model, "color_scheme", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "specular", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "gamma", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "reflectivity", "this");
        addRefBinding(model, "glow", "this");
        addRefBinding(model, "shadows", "this");
        addRefBinding(model, "aspect_ratio", "this");

        // Axis pairs for each interaction mode. model_scale travels with the rotation and
        // pan-shape modes, and view_scale travels with the window mode.
        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("modelRotation");
        // Set only after every binding and control is in place.
        dirty = true;

    }

    @Override
    public final Filter getPreviewFilter() {
        // Values passed: rotation 0.1 and -0.4, view_scale 2.1 and intensity 20.
        Filter f = createFilter().copy();
        FilterArgs.applyArgs(0.1f, -0.4f, f, "rotation_x", "rotation_y");
        FilterArgs.applyArgs(2.1f, 20f, f, "view_scale", "intensity");
        return f;
    }
}
