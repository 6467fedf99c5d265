/*
 * Read-only Compose State holding a fixed boolean; getValue boxes it on each call and the value
 * never changes.
 */
package app.textstyle;

import androidx.compose.runtime.State;

public final class BooleanValue implements State {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return Boolean.valueOf(this.value);
    }
}
