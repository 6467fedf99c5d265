/*
 * Configures the "Channel Swap" effect on EffectBase with a ModelEffectFactory at index 16, four
 * control names, and two model reference bindings against "this".
 */
package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;

public final class ChannelSwapFilter extends EffectBase {
    public ChannelSwapFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Channel Swap",
                new ModelEffectFactory(editorModel, 16),
                "mode_0_3455", "intensity_relative", "locus_mode_with_cd", "moveAndScaleLocus");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "mode", "this");
        // moveAndScaleLocus appears in the control list passed to super and is also the one
        // required name.
        this.addRequiredNames("moveAndScaleLocus");
    }
}
