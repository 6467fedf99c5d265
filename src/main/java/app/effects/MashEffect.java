/*
 * Configures "Mash" with a RangeModel built from index 28 and registers two interaction modes.
 * ScaleAndPanShape moves model_x and model_y with model_scale, and Offset moves offset_x and
 * offset_y with scale.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class MashEffect extends EffectBase {
   public MashEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Mash", new RangeModel(model, 28), "intensity", "balance", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape", "offset");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "balance", "this");
      // scale and aspect_ratio are bound to "this" although neither is in the key list. scale is
      // also the argument of the Offset mode registered below.
      this.addRefBinding(model, "scale", "this");
      this.addRefBinding(model, "aspect_ratio", "this");
      this.controlWithFlag(InteractionMode.ScaleAndPanShape, "model_x", "model_y", false);
      this.args(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
      // The Offset mode's coordinates pair with the "offset" key at the end of the parameter list.
      this.namedControl(InteractionMode.Offset, "offset_x", "offset_y", true, "scale");
      this.args(InteractionMode.Offset, new String[]{"scale"}, false);
      // Only moveAndScaleShape is required, and dirty is set to true after it.
      this.addRequiredNames("moveAndScaleShape");
      this.dirty = true;
   }
}
