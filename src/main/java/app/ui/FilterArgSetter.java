/*
 * ValueAxis whose draw turns a float into a filter argument. The value goes through valueFn, is
 * wrapped in a Constant and is set on the captured FilterRef under argName through setArgAsync,
 * together with one of two shared EditorFragment maps.
 */
package app.ui;

import app.brush.ValueAxis;
import app.helpers.GeneratorFilterModel;
import app.render2.Converter;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.FilterRef;
import java.util.HashMap;

public final class FilterArgSetter extends ValueAxis {
    public final FilterRef filter;
    public final String argName;
    public final Converter valueFn;

    public FilterArgSetter(float min, float max, String description, FilterRef filter, String argName, Converter valueFn) {
        // The first super argument is fixed at 1000 for every setter; only min, max and
        // description vary.
        super(1000.0f, min, max, description);
        this.filter = filter;
        this.argName = argName;
        this.valueFn = valueFn;
    }

    @Override
    public final void draw(GeneratorFilterModel enclosing, float value, int which) {
        Object transformed = this.valueFn.eval(Float.valueOf(value));
        Constant constantArg = new Constant(transformed);
        // A which of 0 selects selectorDefaultsPrimary, and any other value, negatives included,
        // selects selectorDefaultsSecondary.
        HashMap map = which == 0 ? EditorFragment.selectorDefaultsPrimary : EditorFragment.selectorDefaultsSecondary;
        this.filter.setArgAsync(this.argName, constantArg, map);
    }
}
