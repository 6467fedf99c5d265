/*
 * Shows the stored message on the activity when run. Variant 0 shows a short toast, 1 a long
 * toast, and 2 or any other value goes through activity.alert. Toast.makeText needs a thread with
 * a Looper.
 */
package app.ui;

import android.widget.Toast;

import com.bravotec.paplib.ui.PapActivity;

public final class ToastRunnable implements Runnable {
  public final int variant;
  public final PapActivity activity;
  public final String message;
  public ToastRunnable(PapActivity activity, String message, int variant) {
    this.variant = variant;
    this.activity = activity;
    this.message = message;
  }
  @Override
  public final void run() {
    switch (this.variant) {
      case 0:
        Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
        break;
      case 1:
        Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
        break;
      // Case 2 and default make the same call.
      case 2:
        this.activity.alert(this.message);
        break;
      default:
        this.activity.alert(this.message);
        break;
    }
  }
}
