/*
 * Configures the Blob effect in one constructor. Super receives a ModelEffectFactory and fifteen
 * parameter names, then fourteen model properties are bound to this effect and two interaction
 * modes get their controls. ScaleAndPanShape drives the model position and scale with its flag
 * off, while Offset drives the offset pair, with scale as its argument, with its flag on.
 */
package app.effects;

import app.config.EffectBase;
import app.generators.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Blob extends EffectBase {
    public Blob(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Blob", new ModelEffectFactory(model, 3),
                "intensity_relative",
                "balance",
                "distortion",
                "pixelation",
                "mode_0_8191",
                "mode2_0_3455",
                "count_1_10000b",
                "shadows",
                "power",
                "color1a",
                "color2a",
                "locus_mode_with_cd",
                "moveAndScaleLocus",
                "moveAndScaleShape",
                "offset");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "scale", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "distortion", "this");
        addRefBinding(model, "pixelation", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "power", "this");
        addRefBinding(model, "shadows", "this");
        addRefBinding(model, "aspect_ratio", "this");
        addControlWithFlag(InteractionMode.ScaleAndPanShape, "model_x", "model_y", false);
        // The false flag matches the one passed to addControlWithFlag for the same mode, just as
        // Offset below uses true for both of its calls.
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addNamedControl(InteractionMode.Offset, "offset_x", "offset_y", true, "scale");
        addArgs(InteractionMode.Offset, new String[]{"scale"}, true);
        // This name is one of those given to super; keep both in step.
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }

}
