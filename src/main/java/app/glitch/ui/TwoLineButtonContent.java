/*
 * Fills a button's content with a title at size 18 and a subtitle at size 14, both drawn with
 * D1_2.b inside a node opened on composer2. Every kind value takes the same branch, so kind does
 * not change the output.
 */
package app.glitch.ui;

import f0.O_2;
import f0.i0_2;

import t0.D1_2;

import w0.e0_2;

public final class TwoLineButtonContent implements z5.f_2 {

    public final int kind;

    public final String titleText;

    public final String subtitleText;

    public TwoLineButtonContent(String titleText, String subtitleText, int kind) {
        this.kind = kind;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public final Object i(Object scopeArg, Object composerArg, Object changedArg) {
        {
            I0.p_2 modifier;
            switch(kind) {
            case 0:
            default: {
                i0_2 rowScope = (i0_2) scopeArg;
                w0.o_2 composer = (w0.o_2) composerArg;
                int changed = ((Number) changedArg).intValue();
                A5.Intrinsics.e(rowScope, "$this$Button");
                w0.o_2 composer2 = composer;
                // The same 0x51 test as in FeatureIconContent: the content is skipped only when
                // the masked value is 16 and composer2.x() is true.
                if ((0x51 & changed) == 16 && composer2.x()) {
                    composer2.L();
                } else {
                    I0.f_2 horizontal = I0.b_2.g0;
                    O_2 rowArrangement = f0.h_2.a;
                    f0.v_2 rowMeasurePolicy = f0.t_2.a(horizontal, composer2, 48);
                    // positionalHashCode is read before the node is opened, because the check
                    // below compares it with composer2.G().
                    int positionalHashCode = composer2.P;
                    e0_2 localMap = composer2.m();
                    modifier = I0.a_2.c(I0.m_2.a, composer2);
                    h1.k_2 rowApply = h1.k_2.R;
                    rowApply.getClass();
                    h1.i_2 factory = h1.j.b;
                    composer2.T();
                    // composer2.O chooses between composer2.l(factory) and composer2.c0(). The
                    // same flag also forces the X4.a_2.t step below.
                    if (composer2.O) {
                        composer2.l(factory);
                    } else {
                        composer2.c0();
                    }
                    h1.h_2 setMeasurePolicy = h1.j.f;
                    w0.d_2.N(rowMeasurePolicy, composer2, setMeasurePolicy);
                    h1.h_2 setLocalMap = h1.j.e;
                    w0.d_2.N(localMap, composer2, setLocalMap);
                    h1.h_2 setModifier = h1.j.g;
                    // X4.a_2.t runs when composer2.O is set or composer2.G() differs from
                    // positionalHashCode; otherwise this step is skipped.
                    if (composer2.O || !A5.Intrinsics.a(composer2.G(), positionalHashCode)) {
                        X4.a_2.t(positionalHashCode, composer2, positionalHashCode, setModifier);
                    }
                    h1.h_2 setResize = h1.j.d;
                    w0.d_2.N(modifier, composer2, setResize);
                    v1.k_2 contentColor = v1.k_2.X;
                    long size = V3.a_2.x(18);
                    // The title differs from the subtitle only in its size and in passing
                    // contentColor, which also explains its different flag constant and mask.
                    D1_2.b(titleText, null, 0, size, null, contentColor, 0, null, 0, 0, false, 0, 0, null, composer2, 0x30c00, 0, 0x1FFD6);
                    long subSize = V3.a_2.x(14);
                    D1_2.b(subtitleText, null, 0, subSize, null, null, 0, null, 0, 0, false, 0, 0, null, composer2, 0xc00, 0, 0x1FFF6);
                    // This call comes after both D1_2.b calls, so both texts are emitted between
                    // composer2.T() and composer2.p(true).
                    composer2.p(true);
                }
                return m5.n_2.a;
            }
            }
        }
    }
}
