/*
 * Holds four composable lambda wrappers that are created once, when the class is initialised. Each
 * wraps one ComposeActionLambda instance (exit, off, share or camera) under a fixed key, with the
 * flag false.
 */
package app.ui;

import composable.LambdaHolder;

public abstract class ComposableCache {
    public static final LambdaHolder lambdaCache1;
    public static final LambdaHolder lambdaCache2;
    public static final LambdaHolder lambdaCache3;
    public static final LambdaHolder lambdaCache4;

    static {
        ComposeActionLambda exitAction = ComposeActionLambda.exit;
        lambdaCache1 = new LambdaHolder(1649023707, exitAction, false);
        lambdaCache2 = new LambdaHolder(-68730899, ComposeActionLambda.off, false);
        lambdaCache3 = new LambdaHolder(919385162, ComposeActionLambda.share, false);
        lambdaCache4 = new LambdaHolder(2116166749, ComposeActionLambda.camera, false);
    }
}
