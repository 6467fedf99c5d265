/*
 * Static helper that marks an accessibility node as traversed after the given view, by passing the
 * view to setTraversalAfter.
 */
package app.compat;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityCompat {
    public static void setTraversalAfterView(View view, AccessibilityNodeInfo info) {
        info.setTraversalAfter(view);
    }
}
