/*
 * Configures "Corrupt" on ModelEffectFactory index 4. It binds ten model names to "this", and the
 * Window mode moves model_x and model_y with model_scale given as the default argument.
 */
package app.effects;

import app.config.EffectBase;
import app.factory.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class CorruptEffect extends EffectBase {
   /**
    * Holds the count key that the superclass list receives as its second entry.
    */
   private static final String corrupt = "count_1_100b";

   public CorruptEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Corrupt", new ModelEffectFactory(model, 4), "intensity_relative", corrupt, "model_angle_named_angle", "regularity", "random_seed", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
      // There are ten bindings, all to "this". Several of them name values that have no key in the
      // list, such as variability, distortion, radius, perturbation and pixelation.
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "variability", "this");
      this.addRefBinding(model, "regularity", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "distortion", "this");
      this.addRefBinding(model, "random", "this");
      this.addRefBinding(model, "radius", "this");
      this.addRefBinding(model, "perturbation", "this");
      this.addRefBinding(model, "pixelation", "this");
      // Window mode moves model_x and model_y. defaultArgs supplies model_scale here instead of an
      // args call tied to the mode.
      this.control(InteractionMode.Window, "model_x", "model_y");
      this.defaultArgs(new String[]{"model_scale"});
      this.addRequiredNames("moveAndScale");
   }
}
