/*
 * Configures a Statistical Pathing effect that binds intensity, count and phase from the model and
 * lets the Window interaction mode drag and scale the model position.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class StatisticalPathingEffect extends EffectBase {
    public StatisticalPathingEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Statistical Pathing", new FilterFactory(model, 16), "count_1_1000b", "intensity_relative", "angle", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");

        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "phase", "this");
        this.addNamedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        // "moveAndScale" is both one of the parameter keys passed to super and the only required
        // name.
        this.addRequiredNames("moveAndScale");
        this.dirty = true;
    }
}
