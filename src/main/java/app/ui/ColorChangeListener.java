/*
 * Reacts to a picked color by setting it on a swatch button and writing it into a filter argument
 * as a Constant at Filter.PRIORITY_0. kind decides how target and extra are read. For kind 0, the
 * button comes from the T field of an A5.v_2 holder, the argument name comes from an ArgBinding,
 * and the filter is treated as a FilterRef. For every other kind, target is the button itself and
 * extra is the name string.
 */
package app.ui;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;

import java.util.HashMap;

import app.widget.ColorSwatchButton;
import app.widget.ValueListener;

public final class ColorChangeListener implements ValueListener {
    public final int kind;

    public final Object target;

    public final Filter filter;

    public final Object extra;

    public ColorChangeListener(Object target, Filter filter, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.filter = filter;
        this.extra = extra;
    }

    @Override
    public final void onValueChanged(int value) {
        // The casts depend on kind; a target or extra of the wrong type throws ClassCastException.
        switch (kind) {
            case 0: {
                A5.v_2 buttonRef = (A5.v_2) target;
                ArgBinding binding = (ArgBinding) extra;
                ((ColorSwatchButton) buttonRef.T).setColor(value);
                Constant constant = new Constant(Integer.valueOf(value));
                HashMap<String, Object> priority = Filter.PRIORITY_0;
                String argName = binding.argName;
                ((FilterRef) filter).setArg(argName, constant, priority);
                return;
            }
            default: {
                String argName = (String) extra;
                ((ColorSwatchButton) target).setColor(value);
                filter.setArg(argName, new Constant(Integer.valueOf(value)), Filter.PRIORITY_0);
                return;
            }
        }
    }
}
