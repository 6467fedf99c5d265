/*
 * Configures the Streaked Stripes effect from a PresetFilterFactory and ten parameter names,
 * binding eight model properties to this effect. Its only interaction mode, ScaleAndPanShape, gets
 * a hand-built TransformOp over the model position, scale and angle, plus model_scale as its
 * argument.
 */
package app.effects;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class StreakedStripes2 extends EffectBase {

    public StreakedStripes2(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Streaked Stripes", new PresetFilterFactory(model, 6),
                "color1a_pro",
                "thickness",
                "balance",
                "regularity",
                "random_seed",
                "shadows",
                "model_angle_named_angle",
                "locus_mode_with_cd",
                "moveAndScaleShape",
                "moveAndScaleLocus");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "shadows", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "angle", "this");
        addRefBinding(model, "phase", "this");
        // This is the same op with the same 2.0 scale factors that GlitchKaleidoscope builds, but
        // it is bound to ScaleAndPanShape instead of Window. The fields are set before
        // putArgBinding receives the op.
        TransformOp op = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        op.scaleX2 = 2.0f;
        op.scaleY2 = 2.0f;
        putArgBinding(InteractionMode.ScaleAndPanShape, op);
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }

}
