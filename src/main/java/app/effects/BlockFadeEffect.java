/*
 * Configures the "Block Fade" effect. The superclass receives the model, the fragment, the display
 * name, a ModelEffectFactory built with index 9 and the parameter keys. The constructor then adds
 * bindings, one interaction mode and a required name.
 */
package app.effects;

import app.config.EffectBase;
import app.factory.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class BlockFadeEffect extends EffectBase {
   public BlockFadeEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Block Fade", new ModelEffectFactory(model, 9), "intensity_relative", "dampening_relative", "model_angle_named_angle", "regularity", "random_seed", "color1a", "color2a", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");
      // Six bindings are added, for intensity, phase, dampening, regularity, random and color, and
      // each pairs a model name with "this".
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "dampening", "this");
      this.addRefBinding(model, "regularity", "this");
      this.addRefBinding(model, "random", "this");
      this.addRefBinding(model, "color", "this");
      // ScaleAndPanShape drives model_x and model_y together with model_scale and model_angle, and
      // the next call gives the same mode model_scale as its argument.
      this.fullControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale", "model_angle");
      this.args(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
      // Only moveAndScaleShape is required, although moveAndScaleLocus is also in the key list.
      this.addRequiredNames("moveAndScaleShape");
   }
}
