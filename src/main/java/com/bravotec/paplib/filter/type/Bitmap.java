/*
 * Describes a bitmap value type with optional pixel dimensions, written to JSON in a form that
 * Type.inJSON reads back.
 */
package com.bravotec.paplib.filter.type;

public class Bitmap extends Type {
    public static Bitmap INSTANCE = new Bitmap();
    private java.lang.Integer width;
    private java.lang.Integer height;

    public Bitmap() {
    }

    public java.lang.Integer getHeight() {
        return height;
    }

    public java.lang.Integer getWidth() {
        return width;
    }

    @Override
    public java.lang.String outJSON() {
        // With width 640 and height 480 this gives ["Bitmap", 640, 480]; INSTANCE and the
        // no-argument constructor leave both null, so they give just "Bitmap".
        return width != null && height != null ? "[" + super.outJSON() + ", " + width + ", " + height + "]" : super.outJSON();
    }

    @Override
    public java.lang.String toString() {
        return "Bitmap[" + width + ", " + height + "]";
    }

    public Bitmap(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }
}
