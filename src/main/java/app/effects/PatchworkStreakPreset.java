/*
 * Sets up the "Patchwork Streak" effect on PresetFilterFactory index 1, which builds a
 * StreakDichotomic filter over the model's preFilter. The count option offered depends on a model
 * setting. A shape mode is registered with position names only, and the window flag is set.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

public final class PatchworkStreakPreset extends EffectBase {
    public PatchworkStreakPreset(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Patchwork Streak",
            new PresetFilterFactory(model, 1),
            "mode_0_10",
            model.settings.useWideCountRange() ? "count_1_100b" : "count_1_10b",
            "intensity_relative",
            "random_seed",
            "regularity",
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

        final InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
        // Only the x and y names are given, and addArgs receives false for the scale argument,
        // unlike the addFullControl setups that also pass scale and angle.
        this.addControl(shapeMode, "model_x", "model_y");
        this.addArgs(shapeMode, new String[] { "model_scale" }, false);

        this.addRequiredNames("moveAndScaleShape");

        this.hasWindow = true;
    }
}
