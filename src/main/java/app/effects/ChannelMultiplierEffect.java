/*
 * Configures "Channel Multiplier" on ModelEffectFactory index 14. Its keys are a mode key,
 * intensity, red, blue and green, hue, saturation and brightness multipliers, and locus keys.
 */
package app.effects;

import app.config.EffectBase;
import app.factory.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;

public final class ChannelMultiplierEffect extends EffectBase {
   public ChannelMultiplierEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Channel Multiplier", new ModelEffectFactory(model, 14), "mode_0_4095", "intensity_relative", "red", "blue", "green", "hue_mul", "saturation_mul", "brightness_mul", "locus_mode_with_cd", "moveAndScaleLocus");
      // All six bindings target "this". No interaction mode is registered; the constructor only
      // adds the required locus key.
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "hue", "this");
      this.addRefBinding(model, "saturation", "this");
      this.addRefBinding(model, "brightness", "this");
      this.addRefBinding(model, "mode", "this");
      this.addRefBinding(model, "color", "this");
      this.addRequiredNames("moveAndScaleLocus");
      // ChannelReflectorEffect is built from the same key list but leaves this flag untouched,
      // while this class sets it to true.
      this.dirty = true;
   }
}
