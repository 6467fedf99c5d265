/*
 * Configures "Channel Reflector" with the same key list and the same six bindings as
 * ChannelMultiplierEffect. It differs only in using ModelEffectFactory index 15 instead of 14 and
 * in not setting dirty.
 */
package app.effects;

import app.config.EffectBase;
import app.factory.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;

public final class ChannelReflectorEffect extends EffectBase {
   public ChannelReflectorEffect(EditorModel model, GlitchFragment fragment) {
      super(model, fragment, "Channel Reflector", new ModelEffectFactory(model, 15), "mode_0_4095", "intensity_relative", "red", "blue", "green", "hue_mul", "saturation_mul", "brightness_mul", "locus_mode_with_cd", "moveAndScaleLocus");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "hue", "this");
      this.addRefBinding(model, "saturation", "this");
      this.addRefBinding(model, "brightness", "this");
      this.addRefBinding(model, "mode", "this");
      this.addRefBinding(model, "color", "this");
      // Only moveAndScaleLocus is required, and no interaction mode is registered in this
      // constructor.
      this.addRequiredNames("moveAndScaleLocus");
   }
}
