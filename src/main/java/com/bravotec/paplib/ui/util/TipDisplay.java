/*
 * Builds tip views from text and images and tracks the tip that is showing. showTip posts a
 * TipDisplayTask with index 0 to the UI thread, addTextRow and addImageRow add rows to a
 * LinearLayout, and closeTip runs the close action stored in currentTip and then clears it.
 * addLongPressTip attaches a long-click listener that opens a tip from another view.
 */
package com.bravotec.paplib.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.util.Log;

import app.brush.TipDisplayTask;
import app.brush.TipLongClickListener;

/**
 * Shows tips over the screen, one at a time, in container. A tip text is split into rows at "@@@"
 * (the first row is bold) and at "###", where the next image of the tip goes. A tap closes it.
 */
public final class TipDisplay {

    public static final String TAG = TipDisplay.class.toString();
    public final FrameLayout container;
    public final Activity activity;
    /**
     * Holds the close action of the tip on screen and is null when none is showing; closeTip
     * clears it after running it.
     */
    public Runnable currentTip;
    public boolean alwaysShowOneTime;

    public TipDisplay(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Set, tips meant to show once show every time.
     */
    public void setAlwaysShowOneTime(boolean alwaysShowOneTime) {
        this.alwaysShowOneTime = alwaysShowOneTime;
    }

    /**
     * Empty segments, such as those between adjacent markers, add no row.
     */
    public void addTextRow(LinearLayout layout, String text, boolean bold) {
        if (text.isEmpty()) {
            return;
        }

        final TextView element = new TextView(activity);
        element.setText(text);
        element.setTextColor(Color.BLACK);
        if (bold) {
            element.setTypeface(null, Typeface.BOLD);
        }
        // Text and image rows take the same vertical and horizontal margins from dimension
        // resources, so they space evenly.
        final int marginVert = (int) activity.getResources().getDimension(2131166058);
        final int marginHoriz = (int) activity.getResources().getDimension(2131166057);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginHoriz, marginVert, marginHoriz, marginVert);
        // Text rows align left, while image rows are centred.
        layoutParams.gravity = android.view.Gravity.LEFT;
        layout.addView(element, layoutParams);
    }

    public void addImageRow(LinearLayout linearLayout, int imageId) {
        final ImageView element = new ImageView(activity);
        element.setImageResource(imageId);
        final int marginVert = (int) activity.getResources().getDimension(2131166058);
        final int marginHoriz = (int) activity.getResources().getDimension(2131166057);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginHoriz, marginVert, marginHoriz, marginVert);
        layoutParams.gravity = android.view.Gravity.CENTER;
        linearLayout.addView(element, layoutParams);
    }

    /**
     * The string-resource variant hands this display, resId and imageIds to TipLongClickListener.
     */
    public void addLongPressTip(View view, final int resId, final int... imageIds) {
        view.setOnLongClickListener(new TipLongClickListener(this, resId, imageIds));
    }

    public void addLongPressTip(View view, final String text, final int... imageIds) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTip(text, imageIds);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Builds the tip on the UI thread, unless one is showing already.
     */
    public void showTip(final String text, final int... imageIds) {
        activity.runOnUiThread(new TipDisplayTask(this, text, imageIds, 0));
    }

    /**
     * Runs the close action at most once per tip. A repeat call, or one with no tip showing, only
     * logs.
     */
    public synchronized void closeTip() {
        Log.d(TAG, "@@ closeTip : " + currentTip);
        // Because closeTip is synchronized, two threads cannot both see the same non-null
        // currentTip and run it twice.
        if (currentTip == null) {
            return;
        }
        currentTip.run();
        currentTip = null;
    }
}
