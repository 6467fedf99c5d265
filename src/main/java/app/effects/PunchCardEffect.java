/*
 * Configures "Punch Card" on FilterFactory index 0, which returns NoiseColumnsGL over the
 * pre-filter with a count of 7 and fixed ints. Seven names are bound to "this", and
 * ScaleAndPanShape moves model_x and model_y with model_scale.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class PunchCardEffect extends EffectBase {
   public PunchCardEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Punch Card", new FilterFactory(model, 0), "count_1_32b", "balance", "variability", "sub_aspecct_ratio", "random_seed", "color1a_pro", "color2a_pro", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "balance", "this");
      this.addRefBinding(model, "variability", "this");
      this.addRefBinding(model, "sub_aspect_ratio", "this");
      this.addRefBinding(model, "random", "this");
      this.addRefBinding(model, "color", "this");
      // phase is bound although the key list has no phase entry; the angle key there is
      // model_angle_named_angle.
      this.addRefBinding(model, "phase", "this");
      this.control(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
      this.args(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
      // Only moveAndScaleShape is required, and moveAndScaleLocus is listed without being
      // required.
      this.addRequiredNames("moveAndScaleShape");
   }
}
