/*
 * Configures the Scanlines effect as a FilterEffect subclass with the factory at index 21, binds
 * six model args, and steers model_x/model_y/model_scale through the Window mode.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class ScanlinesEffect extends FilterEffect {
    /**
     * Takes no GlitchFragment, unlike the EffectBase effects, and requires moveAndScale rather
     * than moveAndScaleShape.
     */
    public ScanlinesEffect(EditorModel model) {
        super("Scanlines", new ModelIndexerEffectFactory(model, 21), "resolution_as_count_1000", "intensity_relative", "dampening", "distortion", "brightness_in", "model_angle_named_angle", "moveAndScale");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "dampening", "this");
        addRefBinding(model, "distortion", "this");
        addRefBinding(model, "brightness", "this");
        addRefBinding(model, "phase", "this");
        addNamedControl(InteractionMode.Window, "model_x", "model_y", false, "model_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScale");
    }
}
