/*
 * Parcelable snapshot of five bottom sheet settings layered on ViewSavedState. It is taken from a
 * BottomSheetBehavior and written after the base state, with each boolean stored as an int.
 */
package bottomsheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import sheetstate.BottomSheetStateCreator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import viewstate.ViewSavedState;

public final class BottomSheetSavedState extends ViewSavedState {
  public static final Parcelable.Creator<BottomSheetSavedState> CREATOR =
          new BottomSheetStateCreator(8);
  public final int peekHeight;
  public final int expandedOffset;
  public final boolean fitToContents;
  public final boolean hideable;
  public final boolean skipCollapsed;

  /**
   * Reads must follow the order in writeToParcel exactly; any stored int other than 1 reads back
   * as false.
   */
  public BottomSheetSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);

    peekHeight = source.readInt();
    expandedOffset = source.readInt();
    fitToContents = source.readInt() == 1;
    hideable = source.readInt() == 1;
    skipCollapsed = source.readInt() == 1;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The base state goes first so that the reading constructor, which calls super before its own
    // reads, finds each field where it expects it.
    super.writeToParcel(out, flags);

    out.writeInt(peekHeight);
    out.writeInt(expandedOffset);
    out.writeInt(fitToContents ? 1 : 0);
    out.writeInt(hideable ? 1 : 0);
    out.writeInt(skipCollapsed ? 1 : 0);
  }

  /**
   * Starts from an empty base state and copies five fields of behavior.
   */
  public BottomSheetSavedState(BottomSheetBehavior behavior) {
    super(AbsSavedState.EMPTY_STATE);

    this.peekHeight = behavior.L;
    this.expandedOffset = behavior.e_2;
    this.fitToContents = behavior.b;
    this.hideable = behavior.I;
    this.skipCollapsed = behavior.J;
  }
}
