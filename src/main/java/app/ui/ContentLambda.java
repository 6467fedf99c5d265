/*
 * Implements a three-argument composable callback with two branches chosen by kind. Kind 0 runs in
 * a FlowRow receiver and draws one t0.v1_2.a item for each preset of the activity. Each item gets
 * a click handler stored per preset that captures the four w0.U callbacks. Any other kind takes
 * the incoming padding and adjusts the flags from it. It then hands an ArrayList and four
 * callbacks to InstalledAppsContent, which goes to V3.a_2.c with fixed spacing and content
 * padding. The fields are untyped so one class serves both branches, and callers must pass the
 * types each branch casts to.
 */
package app.ui;

import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.util.ArrayList;
import java.util.List;

public final class ContentLambda implements z5.f_2 {
    /**
     * 0 selects the preset row, and every other value selects the padded content branch.
     */
    public final int kind;
    public final Object activity;
    /**
     * The callback types depend on kind: four w0.U values for kind 0, or three z5.c_2 values and
     * then one z5.a_2 for other kinds. A mismatch fails with ClassCastException at the cast.
     */
    public final Object firstCallback;
    public final Object secondCallback;
    public final Object thirdCallback;
    public final Object fourthCallback;

    public ContentLambda(Object activity, Object firstCallback, Object secondCallback, Object thirdCallback, Object fourthCallback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.thirdCallback = thirdCallback;
        this.fourthCallback = fourthCallback;
    }

    @Override
    public final Object i(Object first, Object second, Object third) {
        m5.n_2 unit = m5.n_2.a;
        switch (kind) {
            case 0:
                f0.P_2 flowScope = (f0.P_2) first;
                w0.o_2 composer = (w0.o_2) second;
                int flags = ((Number) third).intValue();
                A5.k_2.e(flowScope, "$this$FlowRow");
                // Nothing changed and the composer allows skipping
                if ((flags & 0x51) == 16 && composer.x()) {
                    composer.L();
                    return unit;
                }

                // The presets list is cast without a check, so a non-Preset element fails at this
                // loop. An empty list draws no items.
                for (Preset preset : (List<Preset>) ((CustomAspectRatioActivity) this.activity).presets) {
                    k0.d_2 shape = k0.e.a(16);
                    w0.G0_2 localKey = t0.M_2.a;
                    // Colors and container color are read again for every preset from
                    // composer.k(t0.M_2.a).
                    b0.x_2 colors = V3.a_2.a(1,
                            ((t0.K_2) composer.k(localKey)).A);
                    long containerColor = ((t0.K_2) composer.k(localKey)).r;
                    I0.m_2 modifier = I0.m_2.a;
                    composer.Q(6050179);
                    // Reuse the remembered click handler unless the preset changed
                    boolean presetChanged = composer.f(preset);
                    Object stateValue = composer.G();
                    if (presetChanged || stateValue == w0.l_2.a) {
                        // Only the preset is passed to f, so the stored handler is rebuilt when
                        // the preset changes or the slot is empty. It is not rebuilt when only the
                        // four callbacks change.
                        stateValue = new PresetSaveAction(preset, (w0.U) firstCallback, (w0.U) secondCallback, (w0.U) thirdCallback, (w0.U) fourthCallback);
                        composer.Z(stateValue);
                    }
                    z5.a_2 clickHandler = (z5.a_2) stateValue;
                    composer.p(false);
                    // The handler is attached through androidx.compose.foundation.a_2.d, and the
                    // item's content is a ComposableBlock of kind 1 for the same preset.
                    t0.v1_2.a(
                            androidx.compose.foundation.a_2.d(modifier, false, null, clickHandler, 7),
                            shape,
                            containerColor,
                            0L,
                            0.0F,
                            0.0F,
                            colors,
                            E0.h_2.c(1174470860, new app.ui.ComposableBlock(1, preset), composer),
                            composer,
                            12582912,
                            56);
                }
                return unit;
            default:
                f0.c0_2 padding = (f0.c0_2) first;
                w0.o_2 paddingComposer = (w0.o_2) second;
                int paddingFlags = ((Number) third).intValue();
                A5.k_2.e(padding, "padding");
                // When the bits in 14 are clear, 4 or 2 is added from f(padding). For example,
                // flags 16 with f false gives 18, which passes the 0x5b test below and allows the
                // skip. With f true it gives 20, which masks to 16, so the content is drawn.
                int mask2 = paddingFlags;
                if ((paddingFlags & 14) == 0) {
                    mask2 |= paddingComposer.f(padding) ? 4 : 2;
                }
                if ((mask2 & 0x5b) == 18 && paddingComposer.x()) {
                    paddingComposer.L();
                    return unit;
                }
                I0.p_2 contentModifier = androidx.compose.foundation.layout.a_2.f(androidx.compose.foundation.layout.c_2.c, padding);
                f0.O_2 placement = f0.h_2.a;
                // f0.e is given 20 for the arrangement argument, and the content padding uses 16
                // for its first three values and 24 for the last.
                f0.e horizontalArrangement = new f0.e(20);
                float inset = 16;
                f0.c0_2 contentPadding = new f0.c0_2(inset, inset, inset, 24);
                // The list and callbacks are passed on unchanged, and this block is given to
                // V3.a_2.c as its content argument.
                app.ui.InstalledAppsContent appsContent = new app.ui.InstalledAppsContent(
                        (ArrayList) this.activity,
                        (z5.c_2) this.firstCallback,
                        (z5.c_2) this.secondCallback,
                        (z5.c_2) this.thirdCallback,
                        (z5.a_2) this.fourthCallback);
                V3.a_2.c(24576, 234, null, contentModifier, null, horizontalArrangement, contentPadding, null,
                        paddingComposer, appsContent, false);
                return unit;
        }
    }
}
