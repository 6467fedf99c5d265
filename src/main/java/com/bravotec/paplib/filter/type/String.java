/*
 * A stateless Type subclass whose INSTANCE is shared and not final.
 */
package com.bravotec.paplib.filter.type;

public class String extends Type {
    public static String INSTANCE = new String();

    public String() {
    }
}
