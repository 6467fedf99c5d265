/*
 * Configures the Radial Streak effect as a FilterEffect subclass with the factory at index 20. It
 * adds an on-screen handle over model_x/model_y/model_scale, sets three passes and binds five
 * model args.
 */
package app.effects;

import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import app.ui.ObjectLayerHandle;
import com.bravotec.paplib.model.EditorModel;

public final class RadialStreakEffect extends FilterEffect {
    public RadialStreakEffect(EditorModel model, GlitchFragment fragment) {
        super("Radial Streak", new ModelIndexerEffectFactory(model, 20), "count_1_1000b", "intensity", "model_angle", "moveAndScaleShape");
        // One handle on the fragment's objectLayerView2 is shared by both ManipulatorTasks, so the
        // apply task (4) and the finish task (5) act on the same handle.
        ObjectLayerHandle handle = new ObjectLayerHandle(fragment.objectLayerView2, this, "model_x", "model_y", "model_scale");
        addApplyTask(new ManipulatorTask(handle, 4));
        addFinishTask(new ManipulatorTask(handle, 5));
        passCount = 3;
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "falloff", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "thickness", "this");
        addControlAndArg(InteractionMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false);
        addRequiredNames("moveAndScaleShape");
    }
}
