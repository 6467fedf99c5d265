/*
 * Supplies three composable bodies for a LivePreviewActivity, chosen by mode. Mode 0 draws a mute
 * toggle icon whose shape and tint follow activity.isAudioMuted(). Mode 1 draws a switch-camera
 * icon tinted by whether the record state is RECORDING. Any other mode calls activity.buildUi(8,
 * composer2), but only while cameraPermitted holds true. Every mode returns m5.n_2.a whether or
 * not it drew anything.
 */
package app.ui;

import com.bravotec.paplib.ui.LivePreviewActivity;
import java.util.ArrayList;

public final class PreviewControlsLambda implements z5.e {
    public final int mode;
    /**
     * The activity is read on every invocation, so each body reflects the activity's state at the
     * moment it runs.
     */
    public final LivePreviewActivity activity;

    public PreviewControlsLambda(LivePreviewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object j(Object composer, Object value) {
        w0.o_2 composer2;
        Number number2;
        long l2;
        switch(this.mode) {
            case 0: {
                composer2 = (w0.o_2)composer;
                number2 = (Number)value;
                // Each mode opens with this same test: when value masked with 11 equals 2 and
                // composer2.x() returns true, composer2.L() is called and nothing is drawn for
                // that call.
                if((number2.intValue() & 11) == 2 && composer2.x()) {
                    composer2.L();
                }
                else {
                    V0.f_2 icon;
                    // Icons are built on first use and cached in static fields.
                    if(this.activity.isAudioMuted()) {
                        // MicOff is cached in r0.X, a separate slot from the Mic icon, so
                        // switching between muted and unmuted builds each shape at most once while
                        // those fields stay set.
                        icon = com.google.android.gms.internal.play_billing.r0.X;
                        if(icon == null) {
                            // The path calls below run in a fixed order with literal coordinates,
                            // and that order is the shape, so moving a call changes the outline.
                            V0.e builder = new V0.e("Filled.MicOff", 24f, 24f, 24f, 24f, 0L, 0, false, 96);
                            int fillType = V0.G_2.a;
                            P0.U fill = new P0.U(P0.u_2.b);
                            E.p0_2 path = new E.p0_2(1);
                            path.k(19f, 11f);
                            path.h(-1.7f);
                            path.e(0f, 0.74f, -0.16f, 1.43f, -0.43f, 2.05f);
                            path.j(1.23f, 1.23f);
                            path.e(0.56f, -0.98f, 0.9f, -2.09f, 0.9f, -3.28f);
                            path.b();
                            path.k(14.98f, 11.17f);
                            path.e(0f, -0.06f, 0.02f, -0.11f, 0.02f, -0.17f);
                            path.i(15f, 5f);
                            path.e(0f, -1.66f, -1.34f, -3f, -3f, -3f);
                            ArrayList nodes = path.T;
                            // This node is appended straight to path.T, the same list later passed
                            // to V0.e.a with the fill, so it forms part of this outline rather
                            // than a separate piece.
                            nodes.add(new V0.p_2(9f, 3.34f, 9f, 5f));
                            path.p(0.18f);
                            path.j(5.98f, 5.99f);
                            path.b();
                            path.k(4.27f, 3f);
                            path.i(3f, 4.27f);
                            path.j(6.01f, 6.01f);
                            path.i(9.01f, 11f);
                            path.e(0f, 1.66f, 1.33f, 3f, 2.99f, 3f);
                            path.e(0.22f, 0f, 0.44f, -0.03f, 0.65f, -0.08f);
                            path.j(1.66f, 1.66f);
                            path.e(-0.71f, 0.33f, -1.5f, 0.52f, -2.31f, 0.52f);
                            path.e(-2.76f, 0f, -5.3f, -2.1f, -5.3f, -5.1f);
                            path.i(5f, 11f);
                            path.e(0f, 3.41f, 2.72f, 6.23f, 6f, 6.72f);
                            path.i(11f, 21f);
                            path.h(2f);
                            path.p(-3.28f);
                            path.e(0.91f, -0.13f, 1.77f, -0.45f, 2.54f, -0.9f);
                            path.i(19.73f, 21f);
                            path.i(21f, 19.73f);
                            path.i(4.27f, 3f);
                            path.b();
                            // The node list and fill go to V0.e.a and the icon comes from
                            // builder.b(); storing the icon before returning is what lets later
                            // calls skip the build.
                            V0.e.a(builder, nodes, fill);
                            icon = builder.b();
                            com.google.android.gms.internal.play_billing.r0.X = icon;
                        }
                    }
                    else {
                        // The unmuted Mic icon uses its own cache field, b_2.T, and is filled the
                        // same way on first use.
                        icon = android.support.v4.media.session.b_2.T;
                        if(icon == null) {
                            V0.e builder = new V0.e("Filled.Mic", 24f, 24f, 24f, 24f, 0L, 0, false, 96);
                            int fillType = V0.G_2.a;
                            P0.U fill = new P0.U(P0.u_2.b);
                            E.p0_2 path = new E.p0_2(1);
                            path.k(12f, 14f);
                            path.e(1.66f, 0f, 2.99f, -1.34f, 2.99f, -3f);
                            path.i(15f, 5f);
                            path.e(0f, -1.66f, -1.34f, -3f, -3f, -3f);
                            ArrayList nodes = path.T;
                            nodes.add(new V0.p_2(9f, 3.34f, 9f, 5f));
                            path.p(6f);
                            path.e(0f, 1.66f, 1.34f, 3f, 3f, 3f);
                            path.b();
                            path.k(17.3f, 11f);
                            path.e(0f, 3f, -2.54f, 5.1f, -5.3f, 5.1f);
                            nodes.add(new V0.p_2(6.7f, 14f, 6.7f, 11f));
                            path.i(5f, 11f);
                            path.e(0f, 3.41f, 2.72f, 6.23f, 6f, 6.72f);
                            path.i(11f, 21f);
                            path.h(2f);
                            path.p(-3.28f);
                            path.e(3.28f, -0.48f, 6f, -3.3f, 6f, -6.72f);
                            path.h(-1.7f);
                            path.b();
                            V0.e.a(builder, nodes, fill);
                            icon = builder.b();
                            android.support.v4.media.session.b_2.T = icon;
                        }
                    }
                    // The content description is the same in both states; only the icon and the
                    // tint change.
                    String s = "Toggle mute";
                    // isAudioMuted() is read again for the tint: it takes a literal colour from
                    // P0.M_2.d when muted and P0.u_2.f otherwise.
                    if(this.activity.isAudioMuted()) {
                        l2 = P0.M_2.d(0x99FFFFFFL);
                    }
                    else {
                        l2 = P0.u_2.f;
                    }
                    t0.p0_2.b(icon, s, androidx.compose.foundation.layout.c_2.j(I0.m_2.a, 24), l2, composer2, 0x1B0, 0);
                }
                return m5.n_2.a;
            }
            case 1: {
                composer2 = (w0.o_2)composer;
                number2 = (Number)value;
                if((number2.intValue() & 11) == 2 && composer2.x()) {
                    composer2.L();
                }
                else {
                    // The switch-camera icon is cached in G.h_2.e_2 and is built from three
                    // outlines added to one builder before builder.b() is called.
                    V0.f_2 icon = G.h_2.e_2;
                    if(icon == null) {
                        V0.e builder = new V0.e("Filled.Cameraswitch", 24f, 24f, 24f, 24f, 0L, 0, false, 96);
                        int fillType = V0.G_2.a;
                        long black = P0.u_2.b;
                        // Each of the three outlines gets its own P0.U instance built from the
                        // same colour value.
                        P0.U fill = new P0.U(black);
                        E.p0_2 path = new E.p0_2(1);
                        path.k(16f, 7f);
                        path.h(-1f);
                        path.j(-1f, -1f);
                        path.h(-4f);
                        path.i(9f, 7f);
                        path.g(8f);
                        path.d(6.9f, 7f, 6f, 7.9f, 6f, 9f);
                        path.p(6f);
                        path.e(0f, 1.1f, 0.9f, 2f, 2f, 2f);
                        path.h(8f);
                        path.e(1.1f, 0f, 2f, -0.9f, 2f, -2f);
                        path.o(9f);
                        path.d(18f, 7.9f, 17.1f, 7f, 16f, 7f);
                        path.b();
                        path.k(12f, 14f);
                        path.e(-1.1f, 0f, -2f, -0.9f, -2f, -2f);
                        path.e(0f, -1.1f, 0.9f, -2f, 2f, -2f);
                        path.l(2f, 0.9f, 2f, 2f);
                        path.d(14f, 13.1f, 13.1f, 14f, 12f, 14f);
                        path.b();
                        V0.e.a(builder, path.T, fill);
                        P0.U fill1 = new P0.U(black);
                        // The second and third outlines are built as explicit node lists, each
                        // starting with a V0.n_2 node and ending with the shared V0.j.c instance.
                        ArrayList arrayList0 = new ArrayList(0x20);
                        arrayList0.add(new V0.n_2(8.57f, 0.51f));
                        arrayList0.add(new V0.u_2(4.48f, 4.48f));
                        arrayList0.add(new V0.A_2(2.04f));
                        arrayList0.add(new V0.s_2(4.72f, 0.47f, 8.48f, 4.23f, 8.95f, 8.95f));
                        arrayList0.add(new V0.s_2(0f, 0f, 2f, 0f, 2f, 0f));
                        arrayList0.add(new V0.k_2(23.34f, 3.02f, 15.49f, -1.59f, 8.57f, 0.51f));
                        V0.j close = V0.j.c;
                        arrayList0.add(close);
                        V0.e.a(builder, arrayList0, fill1);
                        P0.U fill2 = new P0.U(black);
                        ArrayList arrayList1 = new ArrayList(0x20);
                        arrayList1.add(new V0.n_2(10.95f, 21.96f));
                        arrayList1.add(new V0.k_2(6.23f, 21.49f, 2.47f, 17.73f, 2f, 13.01f));
                        arrayList1.add(new V0.s_2(0f, 0f, -2f, 0f, -2f, 0f));
                        arrayList1.add(new V0.s_2(0.66f, 7.97f, 8.51f, 12.58f, 15.43f, 10.48f));
                        arrayList1.add(new V0.u_2(-4.48f, -4.48f));
                        arrayList1.add(new V0.A_2(21.96f));
                        arrayList1.add(close);
                        V0.e.a(builder, arrayList1, fill2);
                        icon = builder.b();
                        G.h_2.e_2 = icon;
                    }
                    // Any record state other than RECORDING keeps the P0.u_2.f tint; while
                    // recording, the icon takes the literal colour from P0.M_2.c.
                    long l4 = this.activity.getRecordState() != RecordState.RECORDING ? P0.u_2.f : P0.M_2.c(0x66FFFFFF);
                    t0.p0_2.b(icon, "Switch camera", androidx.compose.foundation.layout.c_2.j(I0.m_2.a, 24), l4, composer2, 0x1B0, 0);
                }
                return m5.n_2.a;
            }
            default: {
                composer2 = (w0.o_2)composer;
                number2 = (Number)value;
                if((number2.intValue() & 11) == 2 && composer2.x()) {
                    composer2.L();
                }
                else {
                    // Without camera permission this mode draws nothing; the value is read on each
                    // call, so the state at that call decides.
                    if(((Boolean)this.activity.cameraPermitted.getValue()).booleanValue()) {
                        this.activity.buildUi(8, composer2);
                    }
                }
                return m5.n_2.a;
            }
        }
    }
}
