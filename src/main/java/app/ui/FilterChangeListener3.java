/*
 * Forwards filter changes to EditorFragment helpers that update one bound view. Mode 0 treats the
 * view as a SliderView; any other mode treats it as a ColorSwatchButton.
 */
package app.ui;

import android.view.View;

import app.widget.ColorSwatchButton;
import app.widget.SliderView;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterListener;

public final class FilterChangeListener3 implements FilterListener {
    public final int mode;
    public final String argName;
    public final View view;

    /**
     * The view must match the mode, or onChange throws ClassCastException.
     */
    public FilterChangeListener3(String argName, View view, int mode) {
        this.mode = mode;
        this.argName = argName;
        this.view = view;
    }

    @Override
    public final void onChange(Filter filter, Object arg) {
        switch (mode) {
            case 0:
                // Arguments that EditorFragment recognises as selector maps leave the slider as it
                // is.
                if (EditorFragment.isSelectorMap(arg)) return;
                EditorFragment.syncSelectionWithArg(filter, argName, (SliderView) view);
                return;
            default:
                EditorFragment.applyColorArg(filter, argName, (ColorSwatchButton) view);
                return;
        }
    }
}
