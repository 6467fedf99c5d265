/*
 * Builds a toolbar from three horizontal rows. centerRow is pinned to the left edge and rightRow
 * to the right edge. leftRow sits inside a FadeScrollView that fills the space between them. The
 * two pinned rows get IDs from ViewColorUtils.makeKey based on the shared counter, and the scroll
 * view's placement rules refer to those IDs. For that reason the row IDs must be set before the
 * scroll view's rules are added. Each constructed toolbar increases the shared counter by one when
 * its own ID is set.
 */
package app.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.widget.FadeScrollView;
import app.widget.ToolbarContainer;
import app.widget.ViewColorUtils;

public final class ToolbarView extends ToolbarContainer {
    public final EditorFragment owner;

    public ToolbarView(EditorFragment fragment, Context context) {
        super(context);
        this.owner = fragment;
        this.showScrollHint = true;
        this.toggleIdBase = 8;
        this.buttonIdBase = 9;
        this.nextViewId = 0;
        this.transientIds = false;
        this.buttonIdCounter = 0;
        this.setBackgroundColor(this.getResources().getColor(2131100465));
        this.scrollView = new FadeScrollView(this, context);
        this.leftRow = new LinearLayout(context);
        // Orientation 0 is horizontal. The -2, -2 params wrap content in both directions, so
        // leftRow can grow wider than the scroll view.
        this.leftRow.setOrientation(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        this.leftRow.setLayoutParams(params);
        this.scrollView.addView(this.leftRow);
        this.centerRow = new LinearLayout(context);
        // Both pinned rows use the same counter value n: 2n for centerRow and 2n+1 for rightRow.
        // For example, counter 3 gives 6 and 7 as the second argument to makeKey.
        this.centerRow.setId(ViewColorUtils.makeKey(
                11,
                ToolbarContainer.sharedIdCounter * 2,
                "left"));
        this.centerRow.setOrientation(0);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 9 pins centerRow to the parent's left edge, and rule 11 below pins rightRow to the
        // right edge.
        centerParams.addRule(9);
        this.addView(this.centerRow, centerParams);
        this.rightRow = new LinearLayout(context);
        this.rightRow.setId(ViewColorUtils.makeKey(
                11,
                (ToolbarContainer.sharedIdCounter * 2) + 1,
                "right"));
        this.rightRow.setOrientation(0);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(-2, -2);
        rightParams.addRule(11);
        this.addView(this.rightRow, rightParams);
        // The scrolling area fills the space between the two fixed rows
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(-1, -1);
        // Rules 1 and 0 place the scroll view to the right of centerRow and to the left of
        // rightRow, which only works once both IDs are set.
        scrollParams.addRule(1, this.centerRow.getId());
        scrollParams.addRule(0, this.rightRow.getId());
        this.addView(this.scrollView, scrollParams);
        this.setId(ViewColorUtils.makeKey(
                10,
                ToolbarContainer.sharedIdCounter++,
                "toolbar"));
        // Only leftRow gets a LayoutTransition, so adding or removing its children is animated
        // while the pinned rows change without animation.
        this.leftRow.setLayoutTransition(new LayoutTransition());
    }
}
