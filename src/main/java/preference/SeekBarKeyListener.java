/*
 * Forwards key-down events from a SeekBarPreference's view to its seek bar and respects the
 * preference's adjustable flag.
 */
package preference;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.SeekBarPreference;

/**
 * Class to handle {@link View}'s {@link View.OnKeyListener}
 */
public final class SeekBarKeyListener implements View.OnKeyListener {

  public final SeekBarPreference preference;

  public SeekBarKeyListener(SeekBarPreference sbPreference) {
    preference = sbPreference;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Key-up events and all other actions are never consumed.
    if (event.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
    }
    // Left and right keys only adjust the seek bar when the preference is adjustable.
    if (!preference.mAdjustable && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
      return false;
    }
    // Center and Enter are never forwarded and end at the final return false. Every other key,
    // including left and right when the preference is adjustable, goes to the seek bar, and its
    // result decides whether the event is consumed.
    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
      final View seekbar = preference.mSeekBar;
      if (seekbar != null) {
        return seekbar.onKeyDown(keyCode, event);
      } else {
        Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
        return false;
      }
    }
    return false;
  }
}
