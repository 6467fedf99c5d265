/*
 * Carries no state; INSTANCE is one shared instance that is not final.
 */
package com.bravotec.paplib.filter.type;

public class Object extends Type {
    public static Object INSTANCE = new Object();

    public Object() {
    }
}
