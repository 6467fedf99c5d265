/*
 * Creates shared composable lambdas once, at class load; the middle instance is constructed but
 * not kept in any field.
 */
package app.ui;

public abstract class ComposableSingletons {
    public static final E0.c_2 listItemContent = new E0.c_2(-234370090, ComposeActionLambda.settings, false);
    public static final E0.c_2 headerContent;

    static {
        new E0.c_2(462741276, ComposeActionLambda.unused, false);
        headerContent = new E0.c_2(589585561, DialogButtonLambda.outlinedButton, false);
    }
}
