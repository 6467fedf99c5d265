package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Glitch preset built from slot 6 of FilterPresetSupplier. The control names passed to super
 * decide which sliders and handles the editor offers for it.
 */
public final class PatchworkDistortPreset extends EffectBase {
    public PatchworkDistortPreset(final EditorModel model, final GlitchFragment fragment) {
        // The count and intensity control names are picked from model settings once, during
        // construction. A later change to those settings only affects presets built after it.
        super(model, fragment,
            "Patchwork Distort",
            new FilterPresetSupplier(model, 6),
            "mode_0_10",
            model.settings.useWideCountRange() ? "count_1_100b" : "count_1_10_pro",
            model.settings.useRelativeIntensity() ? "intensity_relative" : "intensity",
            "random_seed",
            "regularity",
            "thickness",
            "color1a_pro",
            "locus_mode_with_cd",
            "moveAndScaleLocus",
            "moveAndScaleShape");

        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "mode", "this");
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "regularity", "this");

        // Shape mode moves model_x and model_y and carries model_scale as its one extra argument.
        // The false flag differs from the window-based presets, which pass true.
        final InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
        this.addControl(shapeMode, "model_x", "model_y");
        this.addArgs(shapeMode, new String[] { "model_scale" }, false);

        // This must match one of the control names given to super above.
        this.addRequiredNames("moveAndScaleShape");
    }
}
