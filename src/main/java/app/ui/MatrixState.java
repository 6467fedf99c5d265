/*
 * Mutable holder that pairs a fragment with a nine-float array and a running maxValue field.
 */
package app.ui;

import com.bravotec.paplib.ui.FragmentMain;

public final class MatrixState {
    public final FragmentMain fragment;
    public final float[] matrix;
    public float maxValue;

    public MatrixState(FragmentMain fragment) {
        this.fragment = fragment;
        matrix = new float[9];
        maxValue = Float.MIN_VALUE;
    }
}
