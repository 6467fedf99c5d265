package app.ui;

public final class MatrixState {
    public final EditorFragment fragment;
    public final float[] matrix;
    public float maxValue;

    public MatrixState(EditorFragment fragment) {
        this.fragment = fragment;
        matrix = new float[9];
        // Float.MIN_VALUE is the smallest positive float, not the most negative. Negative values
        // never exceed it.
        maxValue = Float.MIN_VALUE;
    }
}
