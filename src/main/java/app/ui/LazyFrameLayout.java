/*
 * FrameLayout, created on the owning EditorFragment's activity, whose child comes from
 * contentFactory.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Creates its content lazily the first time it becomes visible.
public final class LazyFrameLayout extends FrameLayout {
   public boolean attached;
   public boolean ready;
   public final Function0 contentFactory;

   public LazyFrameLayout(ObjectLayerHandle handle, Function0 contentFactory) {
      super(((EditorFragment)handle.fragment).activity);
      this.contentFactory = contentFactory;
   }

   @Override
   public final void onVisibilityChanged(View changedView, int visibility) {
      Intrinsics.checkNotNullParameter(changedView, "changedView");
      super.onVisibilityChanged(changedView, visibility);
      // ready is not set in this class, so creation waits until other code sets it. Visibility
      // events for child views are ignored, and attached blocks a second creation on later VISIBLE
      // (0) events.
      if(this.ready && changedView == this && visibility == 0 && !this.attached) {
         this.attached = true;
         View content = (View)this.contentFactory.invoke();
         content.setVisibility(0);
         // LayoutParams -1, -1 is MATCH_PARENT in both directions, so the content fills the
         // layout.
         this.addView(content, new FrameLayout.LayoutParams(-1, -1));
      }

   }
}
