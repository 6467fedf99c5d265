package app.ui;

public final class FloatValueSupplier implements z5.a_2 {
    public final float value;

    public FloatValueSupplier(float value) {
        this.value = value;
    }

    /**
     * Returns a new boxed Float on each call.
     */
    @Override
    public final Object b() {
        return value;
    }
}
