/*
 * Uses the same keys and bindings as PatchworkBreakEffect, under the same display name. It builds
 * on FilterFactory index 2, a PanDichotomic filter over the pre-filter, appends moveAndScale to
 * the list and adds a Window mode next to ScaleAndPanShape.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class PatchworkBreakWindowEffect extends EffectBase {
   public PatchworkBreakWindowEffect(EditorModel model, GlitchFragment fragment) {
      // The same settings-driven key choice applies. For example, with useWideCountRange true and
      // useRelativeIntensity false, the list starts with mode_0_10, count_1_100b and intensity.
      super(model, fragment, "Patchwork Break", new FilterFactory(model, 2), "mode_0_10", model.settings.useWideCountRange() ? "count_1_100b" : "count_1_10_pro", model.settings.useRelativeIntensity() ? "intensity_relative" : "intensity", "random_seed", "regularity", "thickness", "color1a_pro", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape", "moveAndScale");
      this.addRefBinding(model, "color", "this");
      this.addRefBinding(model, "mode", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "thickness", "this");
      this.addRefBinding(model, "random", "this");
      this.addRefBinding(model, "regularity", "this");
      // ScaleAndPanShape moves model_x and model_y, with model_scale as an argument passed false.
      this.control(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
      this.args(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
      // The Window mode uses plain x, y and scale, separate from the model_* names of the shape
      // mode, and passes true where the shape mode passes false.
      this.namedControl(InteractionMode.Window, "x", "y", true, "scale");
      this.args(InteractionMode.Window, new String[]{"scale"}, true);
      // Only moveAndScaleShape is required, even though moveAndScale and moveAndScaleLocus are
      // listed as well.
      this.addRequiredNames("moveAndScaleShape");
   }
}
