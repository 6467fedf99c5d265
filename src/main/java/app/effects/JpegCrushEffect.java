/*
 * Configures "JPEG Crush" with a RangeModel built from the model and 27. It binds seven names to
 * "this", and the Window mode moves model_x and model_y with model_scale as its argument.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class JpegCrushEffect extends EffectBase {
   public JpegCrushEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "JPEG Crush", new RangeModel(model, 27), "intensity", "chroma", "ringing", "balance", "variability", "random_seed", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "chroma", "this");
      this.addRefBinding(model, "ringing", "this");
      this.addRefBinding(model, "variability", "this");
      this.addRefBinding(model, "random", "this");
      this.addRefBinding(model, "balance", "this");
      // aspect_ratio is bound even though no aspect key appears in the parameter list.
      this.addRefBinding(model, "aspect_ratio", "this");
      // The Window control passes false here, while the args call for the same mode passes true.
      this.controlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
      this.args(InteractionMode.Window, new String[]{"model_scale"}, true);
      this.addRequiredNames("moveAndScale");
      // dirty is set to true last, after every binding and control is in place.
      this.dirty = true;
   }
}
