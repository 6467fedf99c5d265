/*
 * Builds the symmetry filter on demand: eval calls BasicSymmetryWithLocusGL's create on the
 * model's preFilter with the two flags fixed at construction. It then sets the filter's
 * aspect_ratio argument to 0.8 and returns it as the evaluated value.
 */
package app.effect;

import com.bravotec.glitch.model.GlitchModel;
import app.render2.Evaluator2;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.mirror.BasicSymmetryWithLocusGL;
import com.bravotec.paplib.model.Model;

import kotlin.jvm.internal.Intrinsics;

public final class SymmetryFilterSupplier implements Evaluator2 {
    public final GlitchModel model;
    public final boolean useLocus;
    public final boolean flipped;
    public SymmetryFilterSupplier(GlitchModel model, boolean useLocus, boolean flipped) {
        this.model = model;
        this.useLocus = useLocus;
        this.flipped = flipped;
    }

    @Override
    public final Object eval() {
        Model editorModel = this.model;
        Intrinsics.checkNotNullParameter(editorModel, "$model");
        // create is called on every eval; this class keeps no filter between calls.
        Filter filter = BasicSymmetryWithLocusGL.Companion.create(this.model.preFilter, true, this.useLocus, false, this.flipped, false);
        filter.setArg("aspect_ratio", Float.valueOf(0.8F));
        return filter;
    }
}
