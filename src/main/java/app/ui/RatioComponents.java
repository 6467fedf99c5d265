/*
 * Composable pieces for a ratio list. RatioRow builds one card whose modifier gets onRemove when
 * the row is selected and onSelect otherwise; it takes theme colors, substitutes defaults for
 * unspecified ones, and passes the card body to MoreAppsCardContent. RatioList passes the list,
 * the callbacks and a theme container color into t0.X0_2.a through a ContentLambda. Both store a
 * lambda built from their own arguments in the recompose scope when one exists.
 */
package app.ui;

import java.util.ArrayList;

public abstract class RatioComponents {
    public static final float ROW_HEIGHT = 56f;

    public static final void RatioRow(final AppInfo app, final boolean isSelected, final z5.a_2 onSelect, final z5.a_2 onRemove, w0.o_2 composer, final int changed) {
        composer.R(217615613);
        // Bits per parameter: app 4/2, isSelected 32/16, onSelect 256/128, onRemove 2048/1024.
        // With changed 0 and every check false, the sum is 2+16+128+1024 = 1170, which equals 1170
        // under mask 5851, so the body is skipped whenever composer.x() is true.
        int dirty = changed | (composer.f(app) ? 4 : 2) | (composer.g(isSelected) ? 32 : 16);
        dirty |= composer.h(onSelect) ? 256 : 128;
        if (((dirty | (composer.h(onRemove) ? 2048 : 1024)) & 5851) != 1170 || !composer.x()) {
            I0.p_2 modifier = androidx.compose.foundation.a_2.d(androidx.compose.foundation.layout.c_2.c(I0.m_2.a, 1.0f),
                    false, null, isSelected ? onRemove : onSelect, 7);
            k0.d_2 shape = k0.e.a(12);
            w0.G0_2 colorsLocal = t0.M_2.a;
            long containerColor = ((t0.K_2) composer.k(colorsLocal)).r;
            long contentColor = t0.M_2.b(containerColor, composer);
            long disabledContainerColor = P0.u_2.j_2;
            long disabledContentColor = P0.u_2.b(0.38f, contentColor);
            t0.D_2 defaults = t0.Q0_2.i((t0.K_2) composer.k(colorsLocal));
            // 16L marks an unspecified color; those fall back to the theme defaults.
            long container = containerColor == 16L ? defaults.a : containerColor;
            long content = contentColor == 16L ? defaults.b : contentColor;
            long disabledContainer = disabledContainerColor == 16L ? defaults.c : disabledContainerColor;
            long disabledContent = disabledContentColor != 16L ? disabledContentColor : defaults.d;
            t0.Q0_2.c(
                    modifier,
                    shape, new t0.D_2(container, content, disabledContainer, disabledContent), null,
                    E0.h_2.c(-911809845, new MoreAppsCardContent(app, isSelected, onRemove, onSelect, 1), composer),
                    composer, 196608, 24);
        } else {
            composer.L();
        }
        w0.h0_2 recomposeScope = composer.r();
        if (recomposeScope != null) {
            // The lambda carries the caller's original changed value, not the computed dirty bits.
            recomposeScope.d = new AppRowLambda(app, isSelected, onSelect, onRemove, changed);
        }
    }

    public static final void RatioList(final ArrayList ratios, final z5.c_2 isSelected, final z5.c_2 onSelect, final z5.c_2 onRemove, final z5.a_2 onDismiss, w0.o_2 composer, final int changed) {
        composer.R(1454451030);
        long containerColor = ((t0.K_2) composer.k(t0.M_2.a)).n;
        t0.X0_2.a(null, E0.h_2.c(1932648218, new ComposeActionLambda(9), composer), null, null, null, 0, containerColor, 0L, null, E0.h_2.c(1038873765, new ContentLambda(ratios, isSelected, onSelect, onRemove, onDismiss, 1), composer), composer, 805306416, 445);
        w0.h0_2 recomposeScope = composer.r();
        if (recomposeScope != null) {
            // onDismiss reaches only the ContentLambda and this stored lambda.
            recomposeScope.d = new AppsListLambda(ratios, isSelected, onSelect, onRemove, onDismiss, changed);
        }
    }
}
