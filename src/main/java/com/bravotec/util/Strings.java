/*
 * Small static string helpers. removeWhiteSpace deletes every character the regex \s matches and
 * passes null through. commaSeparate joins the items' string forms with ", ", so [1, 2] gives "1,
 * 2".
 */
package com.bravotec.util;

import java.util.Collection;

/** String helpers. */
public class Strings {

    public static String removeWhiteSpace(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    public static String commaSeparate(Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(item);
        }
        return sb.toString();
    }

    /** "null" for null. */
    public static String toString(Object o) {
        return String.valueOf(o);
    }
}
