/*
 * Sets up one of two effects that share the display name Fractal Solid. This one uses preset index
 * 14, and unlike FractalSolidAlt it also lists angle and glow among its settings. The constructor
 * hands the name, a PresetFilterFactory and the setting names to FilterEffect. It then registers
 * parameter bindings, the rotation, pan-shape and window controls and the required modelRotation
 * name, and finally sets the inherited dirty flag. getPreviewFilter copies a freshly created
 * filter and sets a preview rotation and view scale on the copy.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.effects.PresetFilterFactory;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

public final class FractalSolid2 extends FilterEffect {

    public FractalSolid2(EditorModel model) {
        super("Fractal Solid", new PresetFilterFactory(model, 14),
                "count_1_10b", "aspect_ratio", "mode_0_4095", "color_scheme",
                "specular", "variability", "random_seed",
                "thickness", "angle", "fog", "glow",
                "glow_color", "ambient_color", "source_color", "texture_scale",
                "background_image", "background_mode", "background_style",
                "view_angle", "light_source_angle_x", "light_source_angle_y", "gamma",
                "moveAndScale", "moveAndScaleShape", "modelRotation");

        // Every binding in this list targets "this". None goes to "blur", as the surface effects'
        // blur and depth bindings do.
        addRefBinding(model, "source", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "reflectivity", "this");
        addRefBinding(model, "background", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "detail", "this");
        addRefBinding(model, "gamma", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "aspect_ratio", "this");
        addRefBinding(model, "radius", "this");
        addRefBinding(model, "scale", "this");
        addRefBinding(model, "light", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "color_scheme", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "variability", "this");
        addRefBinding(model, "specular", "this");
        addRefBinding(model, "background", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "glow", "this");
        addRefBinding(model, "fog", "this");
        addRefBinding(model, "shadows", "this");

        // Rotation drags drive rotation_x and rotation_y with model_scale as an extra argument.
        // Pan-shape drags drive model_x and model_y. The window mode drives view_x and view_y,
        // with view_scale both named in the control and passed as an argument.
        addControl(InteractionMode.ModelRotation, "rotation_x", "rotation_y");
        addArgs(InteractionMode.ModelRotation, new String[]{"model_scale"}, true);
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addNamedControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("modelRotation");

        // The dirty flag is assigned only after every binding and control is registered.
        // BlobSurface and HeightMapSurface do not assign it at all.
        dirty = true;

    }

    @Override
    public final Filter getPreviewFilter() {
        Filter f = createFilter().copy();
        FilterArgs.applyArgs(0.1f, -0.4f, f, "rotation_x", "rotation_y");
        // Only view_scale is set here, to 2.1, through setArg. Intensity is not touched, whereas
        // the surface effects pass 20 for it.
        f.setArg("view_scale", 2.1f);
        return f;
    }

}
