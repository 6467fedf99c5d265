/*
 * Builds the "Cathodic Ray" filter effect on ModelEffectFactory index 13 with three keys. It binds
 * intensity, balance and phase to "this", and the Window mode moves model_x and model_y with
 * model_scale as its argument.
 */
package app.effects;

import app.config.FilterEffect;
import app.factory.ModelEffectFactory;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class CathodicRayEffect extends FilterEffect {
   public CathodicRayEffect(EditorModel model) {
      super("Cathodic Ray", new ModelEffectFactory(model, 13), "intensity", "balance", "moveAndScale");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "balance", "this");
      this.addRefBinding(model, "phase", "this");
      this.controlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
      this.args(InteractionMode.Window, new String[]{"model_scale"}, false);
      this.addRequiredNames("moveAndScale");
      // The dirty flag is set to true last, after every binding and control is in place.
      this.dirty = true;
   }
}
