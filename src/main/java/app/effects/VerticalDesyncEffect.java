/*
 * Builds the "Vertical desync" filter effect from a RangeModel with index 29, without a fragment.
 * It binds intensity, phase and dispersion to "this".
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class VerticalDesyncEffect extends FilterEffect {
   public VerticalDesyncEffect(EditorModel model) {
      super("Vertical desync", new RangeModel(model, 29), "intensity_relative", "dispersion", "gradient_item", "moveAndScale");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "dispersion", "this");
      // gradient is the only binding aimed at "load" instead of "this", and it pairs with the
      // gradient_item key.
      this.addRefBinding(model, "gradient", "load");
      // The Window mode moves model_x and model_y scaled by model_scale, which is also its
      // argument.
      this.namedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
      this.args(InteractionMode.Window, new String[]{"model_scale"}, true);
      this.addRequiredNames("moveAndScale");
   }
}
