/*
 * Parcelable state for a seek bar preference: value, min and max, written after the base
 * preference state and read back in that order.
 */
package preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import savedstate.SavedStateCreator;

/**
 * SavedState for {@link SeekBarPreference}
 */
public final class SeekBarSavedState extends PreferenceSavedState {
  public static final Parcelable.Creator<SeekBarSavedState> CREATOR = new SavedStateCreator(8);

  public int value;
  public int min;
  public int max;

  public SeekBarSavedState(Parcel source) {
    super(source, 0);

    value = source.readInt();
    min = source.readInt();
    max = source.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeInt(value);
    dest.writeInt(min);
    dest.writeInt(max);
  }

  /**
   * Builds from an empty base state; value, min and max stay 0 until the caller assigns them.
   */
  public SeekBarSavedState() {
    super(AbsSavedState.EMPTY_STATE);
  }
}
