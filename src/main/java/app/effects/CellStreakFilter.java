package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;

/**
 * Indexer factory entry 3; every binding below targets "this".
 */
public final class CellStreakFilter extends EffectBase {
    public CellStreakFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Cell Streak",
                new ModelIndexerEffectFactory(editorModel, 3),
                "count_1_100b", "angle", "locus_mode_with_cd", "moveAndScaleLocus");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "thickness", "this");
        // Only moveAndScaleLocus is required; the other names passed to super are not.
        this.addRequiredNames("moveAndScaleLocus");
        this.autoApply = true;
    }
}
