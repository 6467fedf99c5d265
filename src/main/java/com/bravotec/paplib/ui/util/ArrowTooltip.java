/*
 * Shows a popup with text and one of two arrow images beside an anchor view: the UP arrow places
 * it below the anchor, DOWN places it above. show checks the anchor on the caller's thread, then
 * builds and positions the popup on the UI thread, first dismissing any previous one. The popup is
 * centred on the anchor and pushed inside the screen's width. Its arrow is shifted back by the
 * same amount so it still points at the anchor centre. An optional timeout posted on a main-looper
 * Handler dismisses it, and both dismiss paths cancel that timeout.
 */
package com.bravotec.paplib.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravotec.paplib.R;
import com.bravotec.util.Log;

/**
 * Simple tooltip with an arrow pointing at a target view. Appears above or below
 * the anchor and optionally auto-dismisses after a timeout.
 */
public class ArrowTooltip {

    private static final String TAG = ArrowTooltip.class.getSimpleName();

    public enum ArrowDirection {
        UP, DOWN
    }

    private final Activity activity;
    private PopupWindow popupWindow;
    private View tooltipView;
    /**
     * Bound to the main looper so a delayed dismiss runs on the UI thread, whatever thread created
     * the tooltip.
     */
    private Handler handler;
    private Runnable timeoutRunnable;
    private Runnable onDismissListener;

    public ArrowTooltip(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Can be called repeatedly; with nothing showing it just cancels the timeout and clears
     * references. Dismissing a showing popup fires the popup's own listener, which runs
     * onDismissListener.
     */
    public void dismiss() {
        cancelTimeout();
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "Error dismissing popup", e);
            }
        }
        popupWindow = null;
        tooltipView = null;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setOnDismissListener(Runnable listener) {
        this.onDismissListener = listener;
    }

    public void show(View anchorView, ArrowDirection arrowDirection, String text) {
        // A timeout of 0 means no auto-dismiss.
        show(anchorView, arrowDirection, text, 0);
    }

    public void show(View anchorView, ArrowDirection arrowDirection, String text, long timeoutMs) {
        if (anchorView == null || !anchorView.isShown()) {
            Log.w(TAG, "Anchor view is null or not visible");
            return;
        }

        activity.runOnUiThread(() -> {
            try {
                showInternal(anchorView, arrowDirection, text, timeoutMs);
            } catch (Exception e) {
                Log.e(TAG, "Error showing tooltip" + e);
            }
        });
    }

    private void showInternal(View anchorView, ArrowDirection arrowDirection, String text, long timeoutMs) {
        dismiss();

        tooltipView = LayoutInflater.from(activity).inflate(R.layout.arrow_tooltip, null);
        TextView tooltipText = tooltipView.findViewById(R.id.tooltip_text);
        ImageView arrowUp = tooltipView.findViewById(R.id.arrow_up);
        ImageView arrowDown = tooltipView.findViewById(R.id.arrow_down);

        tooltipText.setText(text);

        if (arrowDirection == ArrowDirection.UP) {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
        } else {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
        }

        // The popup is focusable and outside-touchable, so a touch outside can close it; a tap on
        // the tooltip itself also closes it.
        popupWindow = new PopupWindow(
                tooltipView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true // focusable
        );
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            cancelTimeout();
            if (onDismissListener != null) onDismissListener.run();
        });

        tooltipView.setOnClickListener(v -> dismiss());

        // Measure tooltip
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs give the content's natural size before the popup is shown, which the
        // placement below needs.
        tooltipView.measure(widthSpec, heightSpec);
        int tooltipWidth = tooltipView.getMeasuredWidth();
        int tooltipHeight = tooltipView.getMeasuredHeight();

        // Get anchor position on screen
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();

        // Center tooltip horizontally on anchor
        int tooltipX = anchorX + anchorWidth / 2 - tooltipWidth / 2;

        // Position above or below anchor
        int tooltipY;
        if (arrowDirection == ArrowDirection.UP) {
            tooltipY = anchorY + anchorHeight;
        } else {
            tooltipY = anchorY - tooltipHeight;
        }

        // Keep on screen
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int margin = 16;
        // Only the horizontal position is clamped, with a 16 px margin. Example: an anchor at x 20
        // and 40 wide with a tooltip 200 wide gives 20 + 20 - 100 = -60, which is clamped to 16.
        if (tooltipX < margin) {
            tooltipX = margin;
        } else if (tooltipX + tooltipWidth > screenWidth - margin) {
            tooltipX = screenWidth - tooltipWidth - margin;
        }

        // Adjust arrow position if tooltip was shifted
        int arrowOffset = tooltipX - (anchorX + anchorWidth / 2 - tooltipWidth / 2);
        ImageView currentArrow = (arrowDirection == ArrowDirection.UP) ? arrowUp : arrowDown;
        if (arrowOffset != 0) {
            currentArrow.setTranslationX(-arrowOffset);
        }

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, tooltipX, tooltipY);

        // Schedule auto-dismiss
        if (timeoutMs > 0) {
            // Kept in a field so cancelTimeout can remove exactly this callback.
            timeoutRunnable = this::dismiss;
            handler.postDelayed(timeoutRunnable, timeoutMs);
        }
    }

    /**
     * Called from dismiss and from the popup's dismiss listener, so a leftover timer never fires
     * against a later popup.
     */
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }
}
