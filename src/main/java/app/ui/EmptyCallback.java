/*
 * OnEmptyListener whose onEmpty does nothing, for callers that need a listener.
 */
package app.ui;

import callbacks.OnEmptyListener;

public final class EmptyCallback implements OnEmptyListener {
   @Override
   public final void onEmpty() {
   }
}
