/*
 * Defines the "InLine Breaks" effect with the same structure as the other model-factory effects: a
 * ModelFilterFactory built with 15, its parameter list, eight model property bindings and
 * window-mode move and scale control.
 */
package app.filter2;

import app.config.FilterEffect;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

import factories.ModelFilterFactory;

import lang.Intrinsics;

public final class InLineBreaksFilter extends FilterEffect {
    public InLineBreaksFilter(EditorModel editorModel) {
        super("InLine Breaks",
                new ModelFilterFactory(editorModel, 15),
                "intensity",
                "distortion",
                "model_angle_named_angle",
                "regularity",
                "pixelation",
                "perturbation",
                "moveAndScale");
        Intrinsics.checkNotNullParameter(editorModel, "model");
        // Compared with the Cells effect, "random" is not bound, and the parameter list names
        // "intensity" instead of "intensity_relative" and omits "random_seed".
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "variability", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "distortion", "this");
        this.addRefBinding(editorModel, "radius", "this");
        this.addRefBinding(editorModel, "perturbation", "this");
        this.addRefBinding(editorModel, "pixelation", "this");
        InteractionMode mode = InteractionMode.Window;
        // The trailing true and "model_scale" go to addNamedControl along with the x and y names;
        // addArgs then passes model_scale again with the same flag.
        this.addNamedControl(mode, "model_x", "model_y", true, "model_scale");
        this.addArgs(mode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
