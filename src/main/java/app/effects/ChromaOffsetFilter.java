/*
 * Configures "Chroma Offset" on EffectBase with a ModelEffectFactory at index 17, two model
 * bindings, a Window-mode control over model_x, model_y and model_scale, and autoApply set.
 */
package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class ChromaOffsetFilter extends EffectBase {
    public ChromaOffsetFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Chroma Offset",
                new ModelEffectFactory(editorModel, 17),
                "intensity_relative", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "phase", "this");
        InteractionMode windowMode = InteractionMode.Window;
        // The false flag here matches the false given to addArgs below, while Color Reduce and the
        // banding filters pass true to both calls.
        this.addNamedControl(windowMode, "model_x", "model_y", false, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScale");
        this.autoApply = true;
    }
}
