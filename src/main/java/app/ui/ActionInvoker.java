/*
 * Wraps a one-argument callback and an AppInfo into a no-argument function, so calling invoke
 * passes the stored item to the callback and returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionInvoker implements Function0 {
    public final int kind;
    public final Function1 $callback;
    public final AppInfo $item;

    public ActionInvoker(Function1 callback, AppInfo appInfo, int i) {
        this.kind = i;
        this.$callback = callback;
        this.$item = appInfo;
    }

    @Override
    public final Object invoke() {
        // Both branches make the same call, so kind does not change the result.
        switch (this.kind) {
            case 0:
                this.$callback.invoke(this.$item);
                return Unit.INSTANCE;
            default:
                this.$callback.invoke(this.$item);
                return Unit.INSTANCE;
        }
    }
}
