/*
 * A stateless Type subclass whose public INSTANCE field can be reassigned.
 */
package com.bravotec.paplib.filter.type;

public class Integer extends Type {
    public static Integer INSTANCE = new Integer();

    public Integer() {
    }
}
