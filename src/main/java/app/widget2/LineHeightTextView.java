/*
 * Text view that also reads a line height from a text appearance when one is applied, and sets it.
 * setTextAppearance gathers the style's attributes and passes indices 1 and 2 to
 * resolveDimensionPixelSize, which returns the first non-negative pixel size it finds.
 */
package app.widget2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.widget.CompatTextView;

import app.theme.ViewSizer;

import app.res.LineHeightAttrs;

public final class LineHeightTextView extends CompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tries each index in order and stops at the first size of 0 or more. It returns -1 when no
     * index gives a size or none are passed; with indices 1 and 2, a 12 from index 1 means index 2
     * is never read.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... attributeIndices) {
        int size = -1;
        int i = 0;
        while (i < attributeIndices.length && size < 0) {
            int index = attributeIndices[i];
            TypedValue typedValue = new TypedValue();
            // Type 2 is a theme attribute reference, resolved against the current theme
            if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
                int[] attrs = {typedValue.data};
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
                size = a.getDimensionPixelSize(0, -1);
                a.recycle();
            } else {
                size = typedArray.getDimensionPixelSize(index, -1);
            }
            i++;
        }
        return size;
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // When this check fails, only the base appearance is applied.
        if (ViewSizer.isLineHeightEnabled(context, 2130969763, true)) {
            TypedArray a = context.getTheme().obtainStyledAttributes(resid, LineHeightAttrs.ATTRS);
            int lineHeight = resolveDimensionPixelSize(getContext(), a, 1, 2);
            a.recycle();
            // A negative result means neither index held a size, so the current line height stays
            // as it is.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
