/*
 * Configures "Patchwork Break" on ModelEffectFactory index 11. Two of its parameter keys are
 * chosen from model.settings while the constructor runs. ScaleAndPanShape moves model_x and
 * model_y with model_scale as its argument.
 */
package app.effects;

import app.config.EffectBase;
import app.factory.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class PatchworkBreakEffect extends EffectBase {
   public PatchworkBreakEffect(EditorModel model, GlitchFragment fragment) {
      // If useWideCountRange is set, the count key is count_1_100b, otherwise count_1_10_pro. If
      // useRelativeIntensity is set, the intensity key is intensity_relative, otherwise intensity.
      // The settings are read only here, so the list reflects them at construction time.
      super(model, fragment, "Patchwork Break", new ModelEffectFactory(model, 11), "mode_0_10", model.settings.useWideCountRange() ? "count_1_100b" : "count_1_10_pro", model.settings.useRelativeIntensity() ? "intensity_relative" : "intensity", "random_seed", "regularity", "thickness", "color1a_pro", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape");
      // All bindings here target "this", and color through regularity follow the key list's names.
      this.addRefBinding(model, "color", "this");
      this.addRefBinding(model, "mode", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "thickness", "this");
      this.addRefBinding(model, "random", "this");
      this.addRefBinding(model, "regularity", "this");
      this.control(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
      this.args(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
      // moveAndScaleShape is required, while moveAndScaleLocus stays in the list without being
      // required.
      this.addRequiredNames("moveAndScaleShape");
   }
}
