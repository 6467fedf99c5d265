/*
 * Smoothly scrolls a ScrollView so the target view's top comes to the top; all three mode branches
 * do the same thing. getTop() is measured from the target's parent, so the offset is right only
 * when that parent is the scroll view's content.
 */
package app.glitch.ui;

import android.view.View;
import android.widget.ScrollView;

public final class ScrollToViewTask implements Runnable {
  public final int mode;
  public final ScrollView scrollView;
  public final View target;

  public ScrollToViewTask(ScrollView scrollView, View target, int mode) {
    this.mode = mode;
    this.scrollView = scrollView;
    this.target = target;
  }

  @Override
  public final void run() {

    switch (mode) {

      case 0: {
      int top = target.getTop();
      scrollView.smoothScrollTo(0, top);

      break;
    }

      case 1: {
        int top = target.getTop();
        scrollView.smoothScrollTo(0, top);
        break;
      }
      default: {
        int top = target.getTop();
        scrollView.smoothScrollTo(0, top);
        break;
      }
    }
  }
}
