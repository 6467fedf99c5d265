/*
 * Copies a filter's changed arguments back into UI controls, with kind choosing the control and
 * how target and extra are cast. Kind 0 refreshes a color swatch through
 * EditorFragment.applyColorArg. Kinds 1 and 2 refresh a slider for a ToolSpec or PreviewItem
 * argument. Kind 3 sets a hue into a ColorPickerLayout. Other kinds set an integer color into a
 * ColorPickerView.
 */
package app.ui;

import android.view.View;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterListener;

import color.ColorMath;
import app.widget.ColorModel;
import app.widget.ColorPickerLayout;
import app.widget.ColorPickerView;
import app.widget.ColorSwatchButton;
import app.widget.SliderView;

public final class FilterChangeListener2 implements FilterListener {
    public final int kind;

    public final Object target;

    public final Object extra;

    public FilterChangeListener2(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onChange(Filter filter, Object value) {
        switch (kind) {
            case 0: {
                ArgBinding binding = (ArgBinding) target;
                A5.v_2 buttonRef = (A5.v_2) extra;
                ColorSwatchButton button = (ColorSwatchButton) buttonRef.T;
                EditorFragment.applyColorArg(filter, binding.argName, button);
                return;
            }
            case 1: {
                ToolSpec spec = (ToolSpec) target;
                // When EditorFragment.isInternalChange returns true for the change value, the
                // slider is left as it is.
                if (!EditorFragment.isInternalChange(value)) {
                    EditorFragment.updateSlider(filter, spec.argName, (SliderView) extra);
                }
                return;
            }
            case 2: {
                PreviewItem item = (PreviewItem) target;
                if (!EditorFragment.isInternalChange(value)) {
                    EditorFragment.updateSlider(filter, item.argName, (SliderView) extra);
                }
                return;
            }
            case 3: {
                String argName = (String) target;
                ColorPickerLayout layout = (ColorPickerLayout) extra;
                // A layout that is not visible is left untouched; it changes only on a later
                // change that arrives while it is visible.
                if (layout.getVisibility() == View.VISIBLE) {
                    Filter arg = filter.getArg(argName);
                    // Only a Constant argument carries a readable value; a missing argument or any
                    // other filter type leaves the picker unchanged.
                    if (arg != null && arg instanceof Constant) {
                        Object argValue = ((Constant) arg).getValue().getValue();
                        if (argValue instanceof Number) {
                            // the argument is a hue; keep the current saturation and value
                            ColorModel colorModel = layout.getColorModel();
                            // Worked case: with the current color at hsv {30, 0.8, 0.6} and an
                            // argument of 120, the new color is fromHsv(120, 0.8, 0.6).
                            float hue = ((Number) argValue).floatValue();
                            float[] hsv = ColorMath.toHsv(colorModel.color);
                            colorModel.setColor(ColorMath.fromHsv(hue, hsv[1], hsv[2]));
                        }
                    }
                }
                return;
            }
            default: {
                String argName = (String) target;
                ColorPickerView picker = (ColorPickerView) extra;
                Filter arg = filter.getArg(argName);
                if (arg != null && arg instanceof Constant) {
                    Object argValue = ((Constant) arg).getValue().getValue();
                    // Only an Integer is applied, as a packed color int; unlike kind 3, a Float or
                    // other Number is ignored here.
                    if (argValue instanceof Integer) {
                        picker.getColorModel().setColor(((Number) argValue).intValue());
                    }
                }
                return;
            }
        }
    }
}
