/*
 * Sets up the "Col break" effect. It gives its base class a display name, a supplier built with
 * index 12 and an ordered list of option names. It then binds four model references and ties two
 * interaction modes to separate argument groups.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

public final class ColBreakPreset extends EffectBase {
    public ColBreakPreset(final EditorModel model, final GlitchFragment fragment) {
        // The supplier only receives the model and index 12 here, and the option names are passed
        // in the order listed.
        super(model, fragment, "Col break",
            new FilterPresetSupplier(model, 12),
            "count_1_100b",
            "intensity_relative",
            "model_angle_named_angle",
            "locus_mode_with_cd",
            "moveAndScaleLocus",
            "moveAndScaleShape",
            "moveAndScale");

        // This runs after the super call, because Java requires the superclass constructor to come
        // first.
        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "aspect_ratio", "this");

        final InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
        // Shape mode is given the model_* position, scale and angle names, and window mode below
        // gets the view_* names, so each gesture mode addresses its own argument set.
        this.addFullControl(shapeMode, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(shapeMode, new String[] { "model_scale" }, true);

        final InteractionMode windowMode = InteractionMode.Window;
        this.addFullControl(windowMode, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(windowMode, new String[] { "view_scale" }, true);

        this.addRequiredNames("moveAndScaleShape");

        // The inherited flag is set after both modes are registered, including the Window mode
        // above.
        this.hasWindow = true;
    }
}
