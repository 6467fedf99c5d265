/*
 * Configures the Glitch Kaleidoscope effect from a FilterPresetSupplier and ten parameter names,
 * binding seven model properties to this effect. Window gets a hand-built TransformOp over the
 * model position, scale and angle. ScaleAndPanShape gets a named control over the tex_* position
 * and scale.
 */
package app.effects;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class GlitchKaleidoscope extends EffectBase {
    public GlitchKaleidoscope(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Glitch Kaleidoscope", new FilterPresetSupplier(model, 15),
                "count_1_1000b",
                "tex_angle",
                "regularity",
                "roundedness",
                "model_angle",
                "perspective",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleShape",
                "moveAndScaleLocus");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "aspect_ratio", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "roundedness", "this");
        addRefBinding(model, "angle", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "count", "this");
        // Built by hand, with scaleX2 and scaleY2 set to 2.0 before putArgBinding receives it for
        // Window. StreakedStripes2 builds the same op for ScaleAndPanShape.
        TransformOp op = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        op.scaleX2 = 2.0f;
        op.scaleY2 = 2.0f;
        putArgBinding(InteractionMode.Window, op);
        addNamedControl(InteractionMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        addRequiredNames("moveAndScaleShape");
    }

}
