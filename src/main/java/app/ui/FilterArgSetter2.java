/*
 * Forwards progress changes to one argument of a filter reference. Each change converts the int
 * with ViewSizer.toFloats, takes the first value, and sets it as a Constant at Filter.PRIORITY_0.
 */
package app.ui;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;

import sizing.ViewSizer;
import app.widget.ValueListener;

public final class FilterArgSetter2 implements ValueListener {
    public final FilterRef ref;
    public final String argName;

    public FilterArgSetter2(FilterRef ref, String argName) {
        this.ref = ref;
        this.argName = argName;
    }

    @Override
    public final void onValueChanged(int progress) {
        this.ref.setArg(this.argName, new Constant(Float.valueOf(ViewSizer.toFloats(progress)[0])), Filter.PRIORITY_0);
    }
}
