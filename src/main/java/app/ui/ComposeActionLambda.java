/*
 * Two-argument callback whose $arity field picks one of ten bodies in j. Most draw a single icon
 * or a piece of text, id 8 draws nothing, and the default branch builds a t0.t_2.b call. The eight
 * static instances cover ids 0 to 7, id 8 is created only inside the default branch, and the
 * default runs for any other id. The Delete and Capture vectors are built from path commands on
 * first use and then kept in static fields. Every call returns m5.n_2.a, whichever body runs.
 */
package app.ui;

public final class ComposeActionLambda implements z5.e {
    /**
     * Instances are shared, so each id needs only one object, and ComposeSingletons reuses close
     * and delete.
     */
    public static final ComposeActionLambda close = new ComposeActionLambda(0);
    public static final ComposeActionLambda delete = new ComposeActionLambda(1);
    public static final ComposeActionLambda exit = new ComposeActionLambda(2);
    public static final ComposeActionLambda off = new ComposeActionLambda(3);
    public static final ComposeActionLambda share = new ComposeActionLambda(4);
    public static final ComposeActionLambda camera = new ComposeActionLambda(5);
    public static final ComposeActionLambda settings = new ComposeActionLambda(6);
    public static final ComposeActionLambda unused = new ComposeActionLambda(7);

    /**
     * Holds the id that the switch in j dispatches on; it is fixed once the object is built.
     */
    public final int $arity;

    public ComposeActionLambda(int i) {
        this.$arity = i;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        I0.m_2 ModifierCompanion = I0.m_2.a;
        m5.n_2 obj3 = m5.n_2.a;
        // each id renders a different composable body; all skip when nothing changed
        switch (this.$arity) {
            case 0: {
                w0.o_2 composer = (w0.o_2) obj;
                // Mask 11 keeps bits 0, 1 and 3 of the second argument. The test passes only when
                // bit 1 is set and bits 0 and 3 are clear, and composer.x() must also return true;
                // only then does composer.L() run in place of drawing. Every case repeats this
                // test.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // V3.a_2.t() supplies the vector here and in cases 2 and 7, so those three
                    // bodies show the same image with different labels.
                    t0.p0_2.b(V3.a_2.t(), "Close", null, 0L, composer, 48, 12);
                }
                return obj3;
            }
            case 1: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    V0.f_2 imageVector = Z0.c_2.b;
                    // On the first call the 24 by 24 Delete vector is built from one path filled
                    // with P0.u_2.b and stored in Z0.c_2.b. Later calls find it non-null and go
                    // straight to drawing.
                    if (imageVector == null) {
                        V0.e builder = new V0.e("Filled.Delete", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillType = V0.G_2.a;
                        P0.U b = new P0.U(P0.u_2.b);
                        E.p0_2 pathBuilder = new E.p0_2(1);
                        pathBuilder.k(6.0f, 19.0f);
                        pathBuilder.e(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.h(8.0f);
                        pathBuilder.e(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.o(7.0f);
                        pathBuilder.g(6.0f);
                        pathBuilder.p(12.0f);
                        pathBuilder.b();
                        pathBuilder.k(19.0f, 4.0f);
                        pathBuilder.h(-3.5f);
                        pathBuilder.j(-1.0f, -1.0f);
                        pathBuilder.h(-5.0f);
                        pathBuilder.j(-1.0f, 1.0f);
                        pathBuilder.g(5.0f);
                        pathBuilder.p(2.0f);
                        pathBuilder.h(14.0f);
                        pathBuilder.o(4.0f);
                        pathBuilder.b();
                        // The commands collected in pathBuilder.T are added to the builder with
                        // fill b, and only after that does builder.b() yield the cached vector.
                        V0.e.a(builder, pathBuilder.T, b);
                        imageVector = builder.b();
                        Z0.c_2.b = imageVector;
                    }
                    // The colour is field w of the t0.K_2 read through composer.k(t0.M_2.a), so it
                    // comes from the composer. The Exit and Capture cases pass fixed P0.u_2
                    // colours instead.
                    t0.p0_2.b(imageVector, "Delete", null, ((t0.K_2) composer.k(t0.M_2.a)).w, composer, 48, 4);
                }
                return obj3;
            }
            case 2: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    V0.f_2 icon = V3.a_2.t();
                    long color = P0.u_2.f;
                    // Unlike case 0, this call passes a modifier built from 24 and the fixed
                    // colour P0.u_2.f.
                    t0.p0_2.b(icon, "Exit", androidx.compose.foundation.layout.c_2.j(ModifierCompanion, 24), color, composer, 3504, 0);
                }
                return obj3;
            }
            case 3: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // Draws the literal OFF, with zero or null for every optional argument.
                    t0.D1_2.b("OFF", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                return obj3;
            }
            case 4: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // The label is null, and the modifier uses 20 where the Exit case uses 24.
                    t0.p0_2.b(C.e.t(), null, androidx.compose.foundation.layout.c_2.j(ModifierCompanion, 20), P0.u_2.d, composer, 3504, 0);
                }
                return obj3;
            }
            case 5: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    V0.f_2 imageVector = F.e.c;
                    // Uses the same build-once pattern as Delete, but the result is kept in F.e.c,
                    // so the two icons never overwrite each other.
                    if (imageVector == null) {
                        V0.e builder = new V0.e("Filled.Camera", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillType = V0.G_2.a;
                        P0.U b = new P0.U(P0.u_2.b);
                        E.p0_2 pathBuilder = new E.p0_2(1);
                        pathBuilder.k(9.4f, 10.5f);
                        pathBuilder.j(4.77f, -8.26f);
                        pathBuilder.d(13.47f, 2.09f, 12.75f, 2.0f, 12.0f, 2.0f);
                        pathBuilder.e(-2.4f, 0.0f, -4.6f, 0.85f, -6.32f, 2.25f);
                        pathBuilder.j(3.66f, 6.35f);
                        pathBuilder.j(0.06f, -0.1f);
                        pathBuilder.b();
                        pathBuilder.k(21.54f, 9.0f);
                        pathBuilder.e(-0.92f, -2.92f, -3.15f, -5.26f, -6.0f, -6.34f);
                        pathBuilder.i(11.88f, 9.0f);
                        pathBuilder.h(9.66f);
                        pathBuilder.b();
                        pathBuilder.k(21.8f, 10.0f);
                        pathBuilder.h(-7.49f);
                        pathBuilder.j(0.29f, 0.5f);
                        pathBuilder.j(4.76f, 8.25f);
                        pathBuilder.d(21.0f, 16.97f, 22.0f, 14.61f, 22.0f, 12.0f);
                        pathBuilder.e(0.0f, -0.69f, -0.07f, -1.35f, -0.2f, -2.0f);
                        pathBuilder.b();
                        pathBuilder.k(8.54f, 12.0f);
                        pathBuilder.j(-3.9f, -6.75f);
                        pathBuilder.d(3.01f, 7.03f, 2.0f, 9.39f, 2.0f, 12.0f);
                        pathBuilder.e(0.0f, 0.69f, 0.07f, 1.35f, 0.2f, 2.0f);
                        pathBuilder.h(7.49f);
                        pathBuilder.j(-1.15f, -2.0f);
                        pathBuilder.b();
                        pathBuilder.k(2.46f, 15.0f);
                        pathBuilder.e(0.92f, 2.92f, 3.15f, 5.26f, 6.0f, 6.34f);
                        pathBuilder.i(12.12f, 15.0f);
                        pathBuilder.i(2.46f, 15.0f);
                        pathBuilder.b();
                        pathBuilder.k(13.73f, 15.0f);
                        pathBuilder.j(-3.9f, 6.76f);
                        pathBuilder.e(0.7f, 0.15f, 1.42f, 0.24f, 2.17f, 0.24f);
                        pathBuilder.e(2.4f, 0.0f, 4.6f, -0.85f, 6.32f, -2.25f);
                        pathBuilder.j(-3.66f, -6.35f);
                        pathBuilder.j(-0.93f, 1.6f);
                        pathBuilder.b();
                        V0.e.a(builder, pathBuilder.T, b);
                        imageVector = builder.b();
                        F.e.c = imageVector;
                    }
                    long color = P0.u_2.b;
                    // Label Capture, with a modifier built from 36 and colour P0.u_2.b, the same
                    // value used as the path fill.
                    t0.p0_2.b(imageVector, "Capture", androidx.compose.foundation.layout.c_2.j(ModifierCompanion, 36), color, composer, 3504, 0);
                }
                return obj3;
            }
            case 6: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // The text comes from a string resource looked up through the composer and
                    // carries weight v1.k_2.X, the same weight as the default body of
                    // DialogButtonLambda.
                    t0.D1_2.b(android.support.v4.media.session.b_2.E(2131886119, composer), null, 0L, 0L, null, v1.k_2.X, 0L, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131038);
                }
                return obj3;
            }
            case 7: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // Same vector as case 0, but the label is a resource string rather than the
                    // fixed Close.
                    t0.p0_2.b(V3.a_2.t(), android.support.v4.media.session.b_2.E(2131886295, composer), null, 0L, composer, 0, 12);
                }
                return obj3;
            }
            case 8: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    // Id 8 draws nothing in either branch; the default case wraps it with E0.h_2.c
                    // as the second composable.
                    composer.L();
                }
                return obj3;
            }
            default: {
                w0.o_2 composer = (w0.o_2) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.x()) {
                    composer.L();
                } else {
                    // Combines ComposableSingletons.listItemContent, a newly wrapped id-8 body
                    // under key -482338284 and one t0.I1_2 colour set, then calls t0.t_2.b with
                    // them.
                    E0.c_2 composableLambda = ComposableSingletons.listItemContent;
                    E0.c_2 composableLambda2 = E0.h_2.c(-482338284, new ComposeActionLambda(8), composer);
                    float f = t0.J1_2.a;
                    w0.G0_2 compositionLocal = t0.M_2.a;
                    long j = ((t0.K_2) composer.k(compositionLocal)).r;
                    long j2 = P0.u_2.j_2;
                    // materialColors comes from the same t0.K_2 as j, so its fields can take over
                    // wherever a chosen colour is 16.
                    t0.I1_2 materialColors = t0.J1_2.a((t0.K_2) composer.k(compositionLocal));
                    // 16 marks an unspecified color: fall back to the defaults
                    long j3 = j == 16L ? materialColors.a : j;
                    // j2 is a single constant, so j4 to j7 all become P0.u_2.j_2 unless it is 16.
                    // Only j3 follows the composer's r field; for example, r = 16 makes j3
                    // materialColors.a.
                    long j4 = j2 != 16L ? j2 : materialColors.b;
                    long j5 = j2 != 16L ? j2 : materialColors.c;
                    long j6 = j2 != 16L ? j2 : materialColors.d;
                    long j7 = j2 == 16L ? materialColors.e : j2;
                    t0.t_2.b(composableLambda, null, composableLambda2, null, 0.0f, null, new t0.I1_2(j3, j4, j5, j6, j7), composer, 390, 186);
                }
                return obj3;
            }
        }
    }
}
