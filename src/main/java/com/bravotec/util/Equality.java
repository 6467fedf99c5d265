/*
 * Thin wrappers: equal delegates to Objects.equals, so two nulls are equal, and approxEqual passes
 * to MathUtils.approxEqual.
 */
package com.bravotec.util;

import java.util.Objects;

/** Equality tests that accept nulls, and approximate equality of floats. */
public class Equality {

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean approxEqual(float a, float b, float tolerance) {
        return MathUtils.approxEqual(a, b, tolerance);
    }
}
