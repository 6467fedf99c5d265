/*
 * The element type is fixed at construction. java.lang.String is spelled out because this package
 * declares its own String.
 */
package com.bravotec.paplib.filter.type;

/**
 * An array of elements of one type. Written as ["Array", elementType].
 */
public class Array extends Type {
    private final Type elementType;

    public Array(Type elementType) {
        this.elementType = elementType;
    }

    public Type getElementType() {
        return elementType;
    }

    @Override
    public java.lang.String outJSON() {
        return "[" + super.outJSON() + ", " + elementType.outJSON() + "]";
    }
}
