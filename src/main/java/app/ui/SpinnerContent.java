/*
 * Callback that, unless a skip condition holds, makes one of two calls to f0.n_2.a with composer.
 * The calls differ only in the size argument (28 or 56) and the last argument, and the compact
 * flag set at construction chooses between them; every path returns m5.n_2.a.
 */
package app.ui;

public final class SpinnerContent implements z5.e {

    public final boolean compact;

    public SpinnerContent(boolean z) {
        this.compact = z;
    }

    @Override
    public final Object j(Object composerArg, Object b) {
        w0.o_2 composer = (w0.o_2) composerArg;
        // Skip check: b masked with 0xb must equal 2, e.g. b = 2 or 6 passes and b = 3 does not,
        // and composer.x() must also return true.
        if ((((Number) b).intValue() & 0xb) == 2 && composer.x()) {
            composer.L();
        } else {
            I0.m_2 modifier = I0.m_2.a;
            if (this.compact) {
                composer.Q(-177205227);
                f0.n_2.a(
                        androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.j(modifier, 28),
                                P0.u_2.g,
                                k0.e.a(4)
                        ),
                        composer,
                        0);
                composer.p(false);
            } else {
                composer.Q(-176960265);
                f0.n_2.a(
                        androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.j(modifier, 56),
                                P0.u_2.g,
                                k0.e.a
                        ),
                        composer,
                        0);
                composer.p(false);
            }
        }
        return m5.n_2.a;
    }
}
