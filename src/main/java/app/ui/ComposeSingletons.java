/*
 * Builds six E0.c_2 values once, in the static initializer, and every reader then shares them.
 * Each one pairs a fixed int key with a shared ComposeActionLambda or DialogButtonLambda instance
 * and false. offLabel wraps ComposeActionLambda.delete, which draws the Delete icon.
 * outlinedButton wraps DialogButtonLambda.cancelTextButton, which draws Cancel text.
 */
package app.ui;

public abstract class ComposeSingletons {
    public static final E0.c_2 closeIcon;
    public static final E0.c_2 itemContent;
    public static final E0.c_2 deleteButton;
    public static final E0.c_2 cancelButton;
    public static final E0.c_2 offLabel;
    public static final E0.c_2 outlinedButton;

    static {
        ComposeActionLambda composeActionLambda = ComposeActionLambda.close;
        closeIcon = new E0.c_2(503572475, composeActionLambda, false);
        DialogButtonLambda dialogButtonLambda = DialogButtonLambda.itemContent;
        itemContent = new E0.c_2(164012241, dialogButtonLambda, false);
        DialogButtonLambda dialogButtonLambda2 = DialogButtonLambda.deleteButton;
        deleteButton = new E0.c_2(1182917074, dialogButtonLambda2, false);
        DialogButtonLambda dialogButtonLambda3 = DialogButtonLambda.cancelButton;
        cancelButton = new E0.c_2(328377616, dialogButtonLambda3, false);
        ComposeActionLambda composeActionLambda2 = ComposeActionLambda.delete;
        offLabel = new E0.c_2(-1236692199, composeActionLambda2, false);
        DialogButtonLambda dialogButtonLambda4 = DialogButtonLambda.cancelTextButton;
        outlinedButton = new E0.c_2(-114639480, dialogButtonLambda4, false);
    }
}
