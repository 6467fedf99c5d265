/*
 * Configures "Portals" as a FilterEffect from a ModelIndexerEffectFactory at index 12, with four
 * model bindings and autoApply set. It registers two full control sets: model position, scale and
 * angle under ScaleAndPanShape, and view position, scale and angle under Window.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class PortalsFilter extends FilterEffect {
    /**
     * Unlike the other effects here, the constructor takes no GlitchFragment, since nothing in it
     * uses one.
     */
    public PortalsFilter(EditorModel editorModel) {
        super("Portals", new ModelIndexerEffectFactory(editorModel, 12),
                "intensity", "count_1_100b", "model_angle_named_angle", "view_angle", "moveAndScale", "moveAndScaleShape");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        InteractionMode interactionMode = InteractionMode.ScaleAndPanShape;
        this.addFullControl(interactionMode, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(interactionMode, new String[]{"model_scale"}, true);
        InteractionMode interactionMode2 = InteractionMode.Window;
        this.addFullControl(interactionMode2, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(interactionMode2, new String[]{"view_scale"}, true);
        this.addRequiredNames("moveAndScaleShape");
        this.autoApply = true;
    }
}
