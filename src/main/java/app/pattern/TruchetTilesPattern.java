/*
 * Builds a truchet tiles effect in the constructor. Super receives the name, a GeneratorProvider
 * created with 24 and nine setting names, including levels and tile_mode. Seven editorModel
 * properties are bound to "this". InteractionMode.Window is registered over the model position,
 * scale and angle, moveAndScale is required, and dirty is raised.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class TruchetTilesPattern extends FilterEffect {
    public TruchetTilesPattern(EditorModel editorModel) {
        super(
                "Truchet Tiles",
                new GeneratorProvider(24),
                "levels",
                "tile_mode",
                "regularity",
                "color1a",
                "color2a",
                "aspect_ratio",
                "balance",
                "model_angle",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        // The bound properties mode and count sit alongside the tile_mode and levels entries in
        // the settings list.
        this.addRefBinding(editorModel, "mode", "this");
        this.addRefBinding(editorModel, "balance", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.dirty = true;
    }
}
