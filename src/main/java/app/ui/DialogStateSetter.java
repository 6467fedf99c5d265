/*
 * Lets a no-argument callback write a fixed value into a shared state, chosen by kind: 0 writes
 * false, 2 writes true, and 1 or any other kind writes null. Each call returns m5.n_2.a.
 */
package app.ui;

import com.bravotec.paplib.ui.CustomAspectRatioActivity;

public final class DialogStateSetter implements z5.a_2 {
    public final int kind;
    public final w0.U $showAddDialog$delegate;

    public DialogStateSetter(w0.U state, int kind) {
        this.kind = kind;
        this.$showAddDialog$delegate = state;
    }

    @Override
    public final Object b() {
        m5.n_2 unitValue = m5.n_2.a;
        switch (this.kind) {
            case 0: {
                int stability = CustomAspectRatioActivity.stability;
                this.$showAddDialog$delegate.setValue(false);
                return unitValue;
            }
            case 1: {
                int stability = CustomAspectRatioActivity.stability;
                // Kind 1 and the default branch write the same null, so they behave identically.
                this.$showAddDialog$delegate.setValue(null);
                return unitValue;
            }
            case 2: {
                // Only the kind 2 branch passes the state and its name to A5.k_2.e before writing.
                A5.k_2.e(this.$showAddDialog$delegate, "$showAddDialog$delegate");
                int stability = CustomAspectRatioActivity.stability;
                this.$showAddDialog$delegate.setValue(true);
                return unitValue;
            }
            default: {
                int stability = CustomAspectRatioActivity.stability;
                this.$showAddDialog$delegate.setValue(null);
                return unitValue;
            }
        }
    }
}
