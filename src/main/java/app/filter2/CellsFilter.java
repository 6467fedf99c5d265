/*
 * Defines the "Cells" effect: the superclass receives its display name, a ModelFilterFactory built
 * from the editor model and 12, and the parameter names it exposes. The constructor then binds
 * nine model properties to this effect and sets up window-mode move and scale control.
 */
package app.filter2;

import app.config.FilterEffect;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

import factories.ModelFilterFactory;

import lang.Intrinsics;

public final class CellsFilter extends FilterEffect {
    public CellsFilter(EditorModel editorModel) {
        super("Cells",
                new ModelFilterFactory(editorModel, 12),
                "intensity_relative",
                "distortion",
                "model_angle_named_angle",
                "regularity",
                "random_seed",
                "pixelation",
                "perturbation",
                "moveAndScale"
        );
        Intrinsics.checkNotNullParameter(editorModel, "model");
        // Bindings go by property name, so "phase" and "radius" are bound even though they are
        // absent from the parameter list passed to super.
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "variability", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "distortion", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "radius", "this");
        this.addRefBinding(editorModel, "perturbation", "this");
        this.addRefBinding(editorModel, "pixelation", "this");
        InteractionMode mode = InteractionMode.Window;
        this.addNamedControl(mode, "model_x", "model_y", true, "model_scale");
        this.addArgs(mode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
