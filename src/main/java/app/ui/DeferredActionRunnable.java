/*
 * Runs one of two deferred actions on the activity with the stored Uri. Variant 0 sets the Uri as
 * the model's source with code 2, then calls pushHistory. Any other variant passes the Uri to
 * handleUri.
 */
package app.ui;

import android.net.Uri;

public final class DeferredActionRunnable implements Runnable {
  public final int variant;
  public final PapActivity activity;
  public final Uri uri;
  public DeferredActionRunnable(PapActivity activity, Uri uri, int variant) {
    this.variant = variant;
    this.activity = activity;
    this.uri = uri;
  }
  @Override
  public final void run() {
    PapActivity papActivity = this.activity;
    if (this.variant != 0) {
      papActivity.handleUri(this.uri);
      return;
    }
    papActivity.model.setSource(2, papActivity, this.uri);
    papActivity.model.pushHistory();
  }
}
