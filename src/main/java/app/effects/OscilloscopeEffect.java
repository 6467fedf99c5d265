/*
 * Configures "Oscilloscope" on FilterFactory index 1, which returns an Oscilloscope filter over
 * the model's pre-filter with fixed arguments. The constructor binds eleven names to "this" and
 * registers no interaction mode.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;

public final class OscilloscopeEffect extends EffectBase {
   public OscilloscopeEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Oscilloscope", new FilterFactory(model, 1), "intensity", "thickness", "angle", "locus_mode_with_cd", "color1a_pro", "color2a_pro", "moveAndScaleLocus");
      // There are eleven bindings but only seven keys, so names such as count, length, blur,
      // contrast, vignetting and scanlines have no key here.
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "color", "this");
      this.addRefBinding(model, "thickness", "this");
      this.addRefBinding(model, "length", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "blur", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "contrast", "this");
      this.addRefBinding(model, "brightness", "this");
      this.addRefBinding(model, "vignetting", "this");
      this.addRefBinding(model, "scanlines", "this");
      // Only moveAndScaleLocus is required, and it is the sole placement key in the list.
      this.addRequiredNames("moveAndScaleLocus");
      this.dirty = true;
   }
}
