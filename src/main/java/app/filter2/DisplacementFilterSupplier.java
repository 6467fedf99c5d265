/*
 * Builds a displacement filter on demand from a model's pre-filter and a shape choice. Each eval
 * call creates a new Filter from the shape's string form and the stored dampening, then fixes
 * regularity at zero and sets view_scale from the stored viewScale.
 */
package app.filter2;

import app.render2.Evaluator2;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.shapes.Shapes;
import com.bravotec.paplib.filter.shapes.ShapesGL;
import com.bravotec.paplib.model.Model;

import kotlin.jvm.internal.Intrinsics;

public final class DisplacementFilterSupplier implements Evaluator2 {
    public final float dampening;
    public final float viewScale;
    public final Model model;
    public final Shapes shapes;

    public DisplacementFilterSupplier(Model model, Shapes shapes, float dampening, float viewScale) {
        this.model = model;
        this.shapes = shapes;
        this.dampening = dampening;
        this.viewScale = viewScale;
    }

    @Override
    public final Object eval() {
        Model editorModel = this.model;
        Intrinsics.checkNotNullParameter(editorModel, "$model");
        Shapes mode = this.shapes;
        Intrinsics.checkNotNullParameter(mode, "$mode");
        Filter filter = ShapesGL.Companion.createDisplacement(editorModel.preFilter, mode.toString(), 0.1F, this.dampening, 0.0F);
        // These args are set on every new filter, so values changed on an earlier instance do not
        // carry over.
        filter.setArg("regularity", Float.valueOf(0.0F));
        filter.setArg("view_scale", Float.valueOf(this.viewScale));
        return filter;
    }
}
