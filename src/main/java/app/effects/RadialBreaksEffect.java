/*
 * Sets up a radial filter effect whose on-screen shape handle is begun by an apply task and ended
 * by a finish task. It also binds model fields and registers a scale-and-pan control that edits
 * the model position and scale.
 */
package app.effects;

import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import app.ui.ObjectLayerHandle;
import com.bravotec.paplib.model.EditorModel;

public final class RadialBreaksEffect extends FilterEffect {
    public RadialBreaksEffect(EditorModel model, GlitchFragment fragment) {
        super("Radial Breaks", new FilterFactory(model, 19), "count_1_10000b", "angle", "model_angle", "thickness", "moveAndScaleShape");

        // The handle edits this effect's model_x, model_y and model_scale. Codes 2 and 3 make the
        // two queued tasks call begin() and end() on it respectively.
        ObjectLayerHandle objectLayerHandle = new ObjectLayerHandle(fragment.objectLayerView2, this, "model_x", "model_y", "model_scale");
        this.addApplyTask(new ManipulatorTask(objectLayerHandle, 2));
        this.addFinishTask(new ManipulatorTask(objectLayerHandle, 3));
        this.passCount = 3;
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "falloff", "this");
        this.addRefBinding(model, "light_source_angle", "this");
        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addControlAndArg(InteractionMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false);
        this.addRequiredNames("moveAndScaleShape");
        this.dirty = true;
    }
}
