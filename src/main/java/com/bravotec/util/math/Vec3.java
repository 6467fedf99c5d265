/*
 * A mutable holder for three public float coordinates, with a string form such as "(1.0, 2.0,
 * 3.0)".
 */
package com.bravotec.util.math;

/** A point or vector in 3D. */
public class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
