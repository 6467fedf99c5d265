/*
 * Forwards AbstractCallback events. onShow passes the item to evaluator without a null check, so
 * evaluator must be non-null. onTouch passes the item and event to touchListener only when it is
 * set, and drops touches otherwise.
 */
package app.ui;

import android.view.MotionEvent;

import app.glitch.ui.PresetFilterFactory2;
import app.render2.Consumer;
import app.widget.AbstractCallback;

public final class TouchHandlerAdapter extends AbstractCallback {
  public final Consumer evaluator;
  public final PresetFilterFactory2 touchListener;
  public TouchHandlerAdapter(Consumer evaluator, PresetFilterFactory2 touchListener) {
    this.evaluator = evaluator;
    this.touchListener = touchListener;
  }
  @Override
  public final void onShow(Object item) {
    this.evaluator.accept(item);
  }
  @Override
  public final void onTouch(Object item, MotionEvent event) {
    PresetFilterFactory2 listener = this.touchListener;
    if (listener != null) {
      listener.onTouch(item, event);
    }
  }
}
