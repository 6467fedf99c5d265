/*
 * Function0 that returns the float fixed at construction, boxed, on every invoke.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class FloatValueSupplier implements Function0 {
    public final float value;

    public FloatValueSupplier(float value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        return value;
    }
}
