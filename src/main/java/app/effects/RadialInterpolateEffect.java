/*
 * Configures a radial interpolation filter built like the radial breaks effect. It binds length
 * instead of intensity and passes a different argument to its FilterFactory, while using the same
 * handle, pass count and control setup.
 */
package app.effects;

import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import app.ui.ObjectLayerHandle;
import com.bravotec.paplib.model.EditorModel;

public final class RadialInterpolateEffect extends FilterEffect {
    public RadialInterpolateEffect(EditorModel model, GlitchFragment fragment) {
        super("Radial Interpolate", new FilterFactory(model, 18), "count_1_10000b", "angle", "length", "model_angle", "thickness", "moveAndScaleShape");

        // Codes 0 and 1 make the apply task call begin() and the finish task call end().
        // ManipulatorTask treats these the same as codes 2 and 3, so the choice of pair does not
        // change behaviour.
        ObjectLayerHandle objectLayerHandle = new ObjectLayerHandle(fragment.objectLayerView2, this, "model_x", "model_y", "model_scale");
        this.addApplyTask(new ManipulatorTask(objectLayerHandle, 0));
        this.addFinishTask(new ManipulatorTask(objectLayerHandle, 1));
        this.passCount = 3;
        this.addRefBinding(model, "length", "this");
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
