package app.textstyle;

import J5.D_2;

import O5.n_2;

/**
 * Holds the shared default scope, assigned once during class initialization.
 */
public abstract class AppDefaults {

    public static final K5.c_2 defaultScope;

    static {
        // Read first so that its holder class is initialized before the shared value
        Q5.d_2 dispatcher = D_2.a;
        defaultScope = n_2.a;
    }
}
