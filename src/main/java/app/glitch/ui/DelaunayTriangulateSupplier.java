/*
 * Supplies a Delaunay triangulation filter over the fragment's model2 pre-filter each time eval
 * runs, with 200 as the fixed second argument; the fragment is read only at that moment.
 */
package app.glitch.ui;

import app.render2.Evaluator2;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.structural.DelaunayTriangulate;

public final class DelaunayTriangulateSupplier implements Evaluator2<Filter<?>> {
    public final GlitchFragment state;

    public DelaunayTriangulateSupplier(GlitchFragment state) {
        this.state = state;
    }

    @Override
    public Filter<?> eval() {
        return DelaunayTriangulate.Companion.create(this.state.model2.preFilter, 200);
    }
}
