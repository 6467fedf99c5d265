/*
 * Builds a Site Plan effect on EffectBase, which, unlike FilterEffect here, also receives the
 * model and fragment. It passes a long list of parameter keys, including four colour keys and a
 * background colour, then binds the matching model fields and registers a scale-and-pan control.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class SitePlanEffect extends EffectBase {
    public SitePlanEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Site Plan", new FilterFactory(model, 14), "count_1_10b", "intensity_relative", "regularity", "subdivision", "thickness", "detail", "random_seed", "color1a_pro", "color2a_pro", "color3a_pro", "color4a_pro", "background_color", "aspect_ratio", "moveAndScaleShape");

        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "count2", "this");
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "regularity", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "radius", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "aspect_ratio", "this");
        // The scale argument is registered with false here, whereas CopyMachineEffect passes true
        // for the same mode. This constructor also never sets dirty, unlike the other effects
        // shown.
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
