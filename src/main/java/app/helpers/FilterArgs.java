/*
 * Writes two named arguments onto a Filter, first the value for fieldName1 and then the value for
 * fieldName2; setFloatAndInt differs only in sending the second value as an int.
 */
package app.helpers;

import com.bravotec.paplib.filter.Filter;

/**
 * Common operations for arguments to {@link Filter}.
 */
public abstract class FilterArgs {

  public static void setFloatPair(float arg1, float arg2, Filter filter, String fieldName1, String fieldName2) {
    filter.setArg(fieldName1, arg1);
    filter.setArg(fieldName2, arg2);
  }

  public static void setFloatAndInt(float arg1, Filter filter, String fieldName1, int arg2, String fieldName2) {
    filter.setArg(fieldName1, arg1);
    filter.setArg(fieldName2, arg2);
  }

}
