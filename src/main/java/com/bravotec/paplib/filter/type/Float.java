/*
 * Carries no state of its own; INSTANCE is a shared, non-final instance.
 */
package com.bravotec.paplib.filter.type;

public class Float extends Type {
    public static Float INSTANCE = new Float();

    public Float() {
    }
}
