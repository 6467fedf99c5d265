/*
 * Adds a view to a RelativeLayout at full width with a fixed height, either pinned to the parent's
 * bottom edge or stacked directly above an anchor view.
 */
package com.bravotec.gui;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Places views in a RelativeLayout.
 */
public class Layouts {

    public static void bottom(RelativeLayout parent, View view, int height) {
        // The no-margin form: the view sits flush on the bottom edge.
        bottom(parent, view, height, 0);
    }

    /**
     * Full width, height high, bottomMargin above the parent's bottom edge.
     */
    public static void bottom(RelativeLayout parent, View view, int height, int bottomMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Only the bottom margin is set, so the view rises by bottomMargin pixels.
        params.setMargins(0, 0, 0, bottomMargin);
        parent.addView(view, params);
    }

    /**
     * Full width, height high, just above anchor, which gets an id if it has none.
     */
    public static void above(RelativeLayout parent, View anchor, View view, int height) {
        // RelativeLayout rules refer to views by id, so an anchor without one could not be
        // referred to.
        if (anchor.getId() == View.NO_ID) {
            anchor.setId(View.generateViewId());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // The ABOVE rule only takes effect when anchor is also a child of parent.
        params.addRule(RelativeLayout.ABOVE, anchor.getId());
        parent.addView(view, params);
    }
}
