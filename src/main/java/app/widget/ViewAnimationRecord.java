/*
 * ViewManager's per-view record: the view, its tag, show and hide animations, a visibility flag
 * and a toggle-sync flag.
 */
package app.widget;

import android.view.View;
import android.view.animation.Animation;

public final class ViewAnimationRecord {
    public String tag;
    public Animation hideAnimation;
    public Animation showAnimation;
    public boolean syncToggle;
    public View view;
    public boolean visible;
}
