/*
 * Configures Channel break 2 with a FilterPresetSupplier, seven parameter names and four bindings
 * on this effect. Compared with ChannelBreak, it takes the UI fragment and adds intensity and
 * locus names. It also gives ScaleAndPanShape a full control that carries model_angle as well.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class ChannelBreak2 extends EffectBase {

    public ChannelBreak2(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Channel break 2", new FilterPresetSupplier(model, 14),
                "count_1_100b",
                "intensity_relative",
                "model_angle_named_angle",
                "locus_mode_with_cd",
                "moveAndScaleLocus",
                "moveAndScaleShape",
                "moveAndScale");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "aspect_ratio", "this");
        // addFullControl takes the scale and angle names after the flag. The scale name is passed
        // again to addArgs below with the same true flag.
        addFullControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale", "model_angle");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }

}
