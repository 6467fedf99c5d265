/*
 * Keeps a bottom sheet visually in place when an IME animation starts, then eases it toward its
 * new layout position. onPrepare records the sheet's screen top, and onStart measures it again and
 * translates the sheet by the difference. onProgress interpolates that translation toward 0, and
 * onEnd clears it. onStart depends on onPrepare having run first.
 */
package bottomsheet;

import android.view.View;

import animation.MathUtil;

import insets.InsetsAnimation;
import insets.InsetsAnimationCallback;
import insets.WindowInsetsData;

import com.google.android.gms.internal.measurement.i1_2;

import java.util.List;

/**
 * Moves the sheet along with the keyboard while the IME animates.
 */
public final class BottomSheetCallback extends InsetsAnimationCallback {
  public final View sheetView;
  /**
   * Reused by both measurements; index 1 holds the screen y coordinate.
   */
  public final int[] screenLocation = new int[2];
  public int initialTop;
  public int translationOffset;

  public BottomSheetCallback(View sheetView) {
    super(0);
    this.sheetView = sheetView;
  }

  @Override
  public WindowInsetsData onProgress(
          WindowInsetsData windowInsets, List list) {
    // Only the first animation whose type mask includes the IME bit moves the sheet, and the
    // insets are returned unchanged.
    for (InsetsAnimation animation : (List<InsetsAnimation>) list) {
      // 8 is the IME inset type
      if ((animation.impl.getTypeMask() & 8) != 0) {
        float translation = MathUtil.lerp(
          translationOffset, 0, animation.impl.getInterpolatedFraction());

        sheetView.setTranslationY(translation);
        break;
      }
    }
    return windowInsets;
  }

  @Override
  public void onEnd(InsetsAnimation animation) {
    sheetView.setTranslationY(0);
  }

  @Override
  public i1_2 onStart(i1_2 windowInsets) {
    sheetView.getLocationOnScreen(screenLocation);
    int top = screenLocation[1];
    // For example, a top of 1200 before and 800 after gives an offset of 400, which pushes the
    // sheet back down to where it was drawn.
    translationOffset = initialTop - top;
    sheetView.setTranslationY(translationOffset);
    return windowInsets;
  }

  @Override
  public void onPrepare() {
    sheetView.getLocationOnScreen(screenLocation);
    initialTop = screenLocation[1];
  }
}
