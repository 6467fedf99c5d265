/*
 * Configures "Stripe Shift" on ModelEffectFactory index 12 with one colour key, an angle key and
 * placement keys. It binds phase and color to "this".
 */
package app.effects;

import app.config.EffectBase;
import app.factory.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class StripeShiftEffect extends EffectBase {
   public StripeShiftEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Stripe Shift", new ModelEffectFactory(model, 12), "color1a", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "color", "this");
      // The Window mode moves model_x and model_y, and both the control and its model_scale
      // argument pass false.
      this.controlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
      this.args(InteractionMode.Window, new String[]{"model_scale"}, false);
      // moveAndScale is required, and moveAndScaleLocus is listed without being required.
      this.addRequiredNames("moveAndScale");
   }
}
