/*
 * Holds an activity, a custom aspect ratio and a state object, and on each two-argument call
 * either lets the composer skip or passes all three, wrapped in ActionLambda with selector 0, to a
 * library call together with ViewState.content.
 */
package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

public final class CustomAspectRatioContent implements z5.e
{
    public final CustomAspectRatioActivity activity;
    public final CustomAspectRatio ratio;
    public final w0.U state;

    public CustomAspectRatioContent(final CustomAspectRatioActivity activity, final CustomAspectRatio ratio, final w0.U state)
    { this.activity = activity; this.ratio = ratio; this.state = state; }

    @Override
    public final Object j(final Object composerArg, final Object changedArg)
    {
        w0.o_2 composer = ((w0.o_2) (composerArg));
        // skip when nothing changed and the composer may skip
        if ((((Number) (changedArg)).intValue() & 0xb) == 2 && composer.x())
            composer.L();
        else
            t0.Q0_2.h(new ActionLambda(this.activity, this.ratio, this.state, 0), null, false, null, null, null, ViewState.content, composer, 805306368, 510);

        return m5.n_2.a;
    }
}
