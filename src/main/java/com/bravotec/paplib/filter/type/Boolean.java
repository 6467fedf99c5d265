/*
 * A stateless Type subclass whose INSTANCE is one shared, non-final instance.
 */
package com.bravotec.paplib.filter.type;

public class Boolean extends Type {
    public static Boolean INSTANCE = new Boolean();

    public Boolean() {
    }
}
