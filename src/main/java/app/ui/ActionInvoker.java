package app.ui;

/**
 * Both kinds pass the stored app to the callback; kind only tells the instances apart.
 */
public final class ActionInvoker implements z5.a_2 {
    public final int kind;
    public final z5.c_2 $callback;
    public final AppInfo $item;

    public ActionInvoker(z5.c_2 callback, AppInfo appInfo, int i) {
        this.kind = i;
        this.$callback = callback;
        this.$item = appInfo;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.$callback.l(this.$item);
                return m5.n_2.a;
            default:
                this.$callback.l(this.$item);
                return m5.n_2.a;
        }
    }
}
