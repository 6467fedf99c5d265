package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.view.StyledContextWrapper;

/**
 * Wraps a context with the theme overlay declared in a view's attributes.
 */
public abstract class ThemeOverlay {

    /**
     * Index order matters: wrapWithStyle reads index 0 as the explicit theme and index 1 as the
     * fallback.
     */
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, 2130969806};
    public static final int[] overlayAttrs = new int[]{2130969395};

    /**
     * Returns a wrapped Context that applies the overlay found in the attributes on top of the
     * base context, followed by the explicit theme (or the fallback theme attribute) if one is set.
     * If there is no overlay, or the context is already wrapped with it, the context is returned unchanged.
     * @param context the root context
     * @param attrs the attributes
     * @param defStyleAttr a default style attribute
     * @param defStyleRes a default style resource
     * @return a context wrapper if additions are needed layered on top of the base context, otherwise the base context.
     */
    public static Context wrapWithStyle(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {

        // obtain any style overlay in the attributes
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // A zero id means no overlay resolved, and zero always skips wrapping.
        int overlayId = a.getResourceId(0, 0);
        // Recycled here because the variable is reused for a second lookup below.
        a.recycle();

        // have we been re-wrapped?
        boolean previouslyWrapped = (context instanceof StyledContextWrapper) && ((StyledContextWrapper)context).themeResId == overlayId;

        // Skipping a context already wrapped with this overlay keeps the same overlay from
        // stacking on itself.
        if (overlayId != 0 && !previouslyWrapped) {

            StyledContextWrapper wrapped = new StyledContextWrapper(context, overlayId);

            // extract any explicit style in the attributes

            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int explicitThemeId = a.getResourceId(0, 0);
            int loadedThemeId = a.getResourceId(1, 0);
            a.recycle();

            // An explicit android:theme always wins; the second attribute is only used when it is
            // zero.
            int themeId = (explicitThemeId != 0) ? explicitThemeId : loadedThemeId;
            if (themeId != 0) {
                // Applied after the overlay with force true, so where both define an attribute,
                // this style's value wins.
                wrapped.getTheme().applyStyle(themeId, true);
            }

            return wrapped;
        } else {
            return context;
        }
    }
}
