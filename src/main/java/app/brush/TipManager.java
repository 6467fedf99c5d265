package app.brush;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.PapActivity;
import app.ui.TaskRunnable;
import app.widget.ViewColorUtils;

public final class TipManager {

    public static final String TAG = TipManager.class.toString();
    public FrameLayout container;
    public TaskRunnable currentTip;
    public PapActivity activity;

    /**
     * Empty segments, such as those between adjacent markers, add no row. -2 is WRAP_CONTENT and
     * gravity 3 is Gravity.LEFT.
     */
    public static void addTextRow(TipManager manager, LinearLayout layout, String text, boolean bold) {
        if (text.isEmpty()) {
            return;
        }

        final TextView element = new TextView(manager.activity);
        element.setText(text);
        element.setTextColor(Color.BLACK);
        if (bold) {
            element.setTypeface(null, Typeface.BOLD);
        }
        final int marginVert = (int) manager.activity.getResources().getDimension(2131166058);
        final int marginHoriz = (int) manager.activity.getResources().getDimension(2131166057);
        String tag = ViewColorUtils.TAG;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(marginHoriz, marginVert, marginHoriz, marginVert);
        layoutParams.gravity = 3;
        layout.addView(element, layoutParams);
    }

    public static void addImageRow(TipManager tipManager, LinearLayout linearLayout, int imageId) {
        final ImageView element = new ImageView(tipManager.activity);
        element.setImageResource(imageId);
        final int marginVert = (int) tipManager.activity.getResources().getDimension(2131166058);
        final int marginHoriziz = (int) tipManager.activity.getResources().getDimension(2131166057);
        String tag = ViewColorUtils.TAG;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(marginHoriziz, marginVert, marginHoriziz, marginVert);
        // Gravity 17 is Gravity.CENTER, so images center while text rows sit left.
        layoutParams.gravity = 17;
        linearLayout.addView(element, layoutParams);
    }

    /**
     * With no image ids the array is empty, so every "###" adds no image.
     */
    public final void attachLongClick(View view, int resId, int... imageIds) {
        view.setOnLongClickListener(new TipLongClickListener(this, resId, imageIds));
    }

    /**
     * Runs the close action at most once per tip. A repeat call, or one with no tip showing, only
     * logs.
     */
    public final synchronized void closeTip() {
        app.log.Logger2.log(TipManager.TAG, "@@ closeTip : " + this.currentTip);
        if (this.currentTip == null) {
            return;
        }
        this.currentTip.run();
        this.currentTip = null;
    }

}
