package app.effects;

import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.tasks.DispatchRunnable;
import app.ui.ActionTask;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class TubeFilter extends FilterEffect {
    public TubeFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super("Tube", new ModelIndexerEffectFactory(editorModel, 13),
                "intensity", "moveAndScale");
        // Adds a finish task but no required names, and leaves autoApply unset.
        this.addFinishTask(new ActionTask(glitchFragment, 3));
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "phase", "this");
        InteractionMode windowMode = InteractionMode.Window;
        this.addControlWithFlag(windowMode, "model_x", "model_y", false);
        this.addArgs(windowMode, new String[]{"model_scale"}, false);
        // The apply task receives the same Window mode used for the controls above.
        this.addApplyTask(new DispatchRunnable(24, glitchFragment, windowMode, false));
    }
}
