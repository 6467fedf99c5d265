/*
 * Plain mutable holder pairing a view and its window with an animator, listener, tag and
 * transition.
 */
package app.graphics;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

public final class ViewTransitionInfo {
    public Animator animator;
    public ItemClickListener listener;
    public String tag;
    public ViewWindow transition;
    public View view;
    public WindowId windowId;
}
