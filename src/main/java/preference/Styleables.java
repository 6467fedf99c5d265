/*
 * Fixed arrays of attribute resource ids, grouped per preference widget or theme. Each array lists
 * its ids in ascending order, so a new id must go in its sorted place, and inserting one shifts
 * the position of every id after it.
 */
package preference;

/**
 * Collection of preference styleable attributes.
 */
public abstract class Styleables {

  public static final int[] colorStateAttrs = {16843534, 2130969595};
  public static final int[] seekBarAttrs = {
    16843247, 16843248, 16843249, 2130968974, 2130969696, 2130969697
  };
  public static final int[] preferenceAttrs = {
    16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
    2130968967, 2130968968, 2130968969, 2130968973, 2130969479, 2130969533
  };
  public static final int[] switchAttrs = {
    2130969893
  };
  public static final int[] checkBoxAttrs = {
    16842930, 16843256, 2130969029, 2130969030, 2130969893
  };

  /**
   * Holds the first four ids of checkBoxAttrs; checkBoxAttrs adds the sole id of switchAttrs at
   * its end.
   */
  public static final int[] compoundButtonAttrs = {
    16842930, 16843256, 2130969029, 2130969030
  };

  public static final int[] preferenceThemeAttrs = {
    16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
    16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129,
    2130968624, 2130968626, 2130968961, 2130968964, 2130969015, 2130969017, 2130969127,
    2130969166, 2130969171, 2130969202, 2130969233, 2130969249, 2130969493, 2130969521,
    2130969594, 2130969613, 2130969634, 2130969695, 2130969835, 2130969911
  };

  public static final int[] dialogPreferenceAttrs = {
    16842994, 16843049, 16843050, 2130968625
  };

  public static final int[] listPreferenceAttrs = {
    16843239, 2130969196, 2130969494
  };

  public static final int[] multiSelectAttrs = {
    16843039, 16843040, 2130969403, 2130969408
  };

  public static final int[] preferenceFragmentAttrs = {
    16842994, 16843062, 2130968619, 2130969414, 2130969591, 2130969622, 2130969889
  };

  /**
   * seekBarAttrs is a subset of this array, and recyclerViewLayoutAttrs holds the same ten ids;
   * they are separate arrays, so editing one leaves the others unchanged.
   */
  public static final int[] recyclerViewAttrs = {
    16843247, 16843248, 16843249, 16843627, 16843628,
    2130968974, 2130969696, 2130969697, 2130969704, 2130969705
  };

  public static final int[] recyclerViewLayoutAttrs = {
    16843247, 16843248, 16843249, 16843627, 16843628,
    2130968974, 2130969696, 2130969697, 2130969704, 2130969705
  };
}
