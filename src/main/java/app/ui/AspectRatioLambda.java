/*
 * Implements a two-argument composable callback whose branch is chosen by kind, and returns
 * m5.n_2.a in every branch. Kind 0 passes t0.k0_2.a a remembered DialogStateSetter and a content
 * block built from AspectRatioComposables kind 6. Kind 1 draws the custom ratio's name formatted
 * into a string resource. Any other kind draws a FilterParam through t0.p0_2.a, picking a style by
 * comparing it with a second parameter. The two Object fields mean different things in each
 * branch, and each branch does only the cast that branch needs.
 */
package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

public final class AspectRatioLambda implements z5.e {
    /**
     * Is 1 when the two-argument constructor is used, and otherwise whatever the caller passes.
     * Any value other than 0 or 1 takes the default branch of j.
     */
    public final int kind;
    public final Object activity;
    public final Object ratio;

    public AspectRatioLambda(CustomAspectRatioActivity activity, CustomAspectRatio ratio) {
        this.kind = 1;
        this.activity = activity;
        this.ratio = ratio;
    }

    /**
     * The argument order differs from the other constructor: ratio comes first and activity last.
     */
    public AspectRatioLambda(Object ratio, int kind, Object activity) {
        this.kind = kind;
        this.ratio = ratio;
        this.activity = activity;
    }

    @Override
    public final Object j(Object composer, Object flags) {
        m5.n_2 unit = m5.n_2.a;
        switch (kind) {
            case 0: {
                w0.o_2 targetComposer = (w0.o_2) composer;
                int flagBits = ((Number) flags).intValue();
                // When the flags masked with 11 equal 2 and x() returns true, only L() runs and
                // nothing is drawn in this pass.
                if ((flagBits & 11) == 2 && targetComposer.x()) {
                    targetComposer.L();
                } else {
                    targetComposer.Q(1879950634);
                    // Create the dismiss action once and remember it
                    Object newState = targetComposer.G();
                    // A new DialogStateSetter of kind 2 is built over the w0.U held in ratio and
                    // stored with Z only when G() returns the marker w0.l_2.a. Otherwise the
                    // object from G() is reused.
                    if (newState == w0.l_2.a) {
                        newState = new app.ui.DialogStateSetter((w0.U) ratio, 2);
                        targetComposer.Z(newState);
                    }
                    z5.a_2 action = (z5.a_2) newState;
                    // p(false) pairs with the Q call above and must run before the action is used
                    // outside that group.
                    targetComposer.p(false);
                    t0.k0_2.a(action, null, null, 0L, 0L, null,
                            E0.h_2.c(-241109053,
                                    new AspectRatioComposables((CustomAspectRatioActivity) activity, 6),
                                    targetComposer),
                            targetComposer, 12582918);
                }
                return unit;
            }
            case 1: {
                w0.o_2 targetComposer = (w0.o_2) composer;
                int flagBits = ((Number) flags).intValue();
                if ((flagBits & 11) == 2 && targetComposer.x()) {
                    targetComposer.L();
                } else {
                    // In this branch ratio must be a CustomAspectRatio, and its name is the single
                    // format argument of the resource string.
                    String ratioName = ((CustomAspectRatio) ratio).name;
                    Object[] formatArgs = {ratioName};
                    String formattedText = ((CustomAspectRatioActivity) activity).getString(2131886232, formatArgs);
                    A5.k_2.d(formattedText, "getString(...)");
                    t0.D1_2.b(formattedText, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, targetComposer, 0, 0, 131070);
                }
                return unit;
            }
            default: {
                w0.o_2 targetComposer = (w0.o_2) composer;
                int flagBits = ((Number) flags).intValue();
                if ((flagBits & 11) == 2 && targetComposer.x()) {
                    targetComposer.L();
                } else {
                    // Here ratio holds the parameter to draw and activity holds the selected one.
                    // The comparison below is by identity, not equals, so an equal but distinct
                    // object gets the unselected style.
                    com.bravotec.paplib.engine.FilterParam param = (com.bravotec.paplib.engine.FilterParam) ratio;
                    // The selected entry is drawn with the other font weight
                    t0.p0_2.a(
                            a.a_2.F(param.index, targetComposer, 0),
                            null,
                            androidx.compose.foundation.layout.c_2.j(I0.m_2.a, 20),
                            param == (com.bravotec.paplib.engine.FilterParam) activity
                                    ? P0.u_2.f
                                    : P0.u_2.e,
                            targetComposer,
                            440);
                }
                return unit;
            }
        }
    }
}
