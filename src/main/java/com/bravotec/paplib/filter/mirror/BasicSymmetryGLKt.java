/*
 * Returns the nine values of the inverse of the given Matrix, in row-major order, and leaves the
 * input matrix unchanged.
 */
package com.bravotec.paplib.filter.mirror;

import android.graphics.Matrix;

public final class BasicSymmetryGLKt {
    public static final float[] array(Matrix $this$array) {
        Matrix inv = new Matrix();
        $this$array.invert(inv);
        float[] values = new float[9];
        inv.getValues(values);
        return values;
    }
}
