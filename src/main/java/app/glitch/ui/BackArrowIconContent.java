/*
 * Draws a back-arrow icon. The first call builds a 24-by-24 vector image from one filled path and
 * stores it in the static field F.e.b, and later calls reuse that stored image. The image is then
 * passed to t0.p0_2.b with a string resource read through the composer and the colour P0.u_2.f.
 */
package app.glitch.ui;

import E.p0_2;

import P0.U;

public final class BackArrowIconContent implements z5.e {
    public static final BackArrowIconContent INSTANCE = new BackArrowIconContent();

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        w0.o_2 composer = (w0.o_2) composerArg;
        // Masking with 0xb keeps bits 0, 1 and 3. Only when that leaves exactly 2 and composer.x()
        // returns true does the call take the composer.L() path and draw nothing.
        if ((((Number) changedArg).intValue() & 0xb) == 2 && composer.x()) {
            composer.L();
        } else {
            V0.f_2 cached = F.e.b;
            // The builder path runs only while F.e.b is null, so the path steps below execute at
            // most once per cached image.
            if (cached == null) {
                V0.e vb = new V0.e("AutoMirrored.Filled.ArrowBack", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                int i = V0.G_2.a;
                U fill = new U(P0.u_2.b);
                p0_2 pathBuilder = new p0_2(1);
                pathBuilder.k(20.0f, 11.0f);
                pathBuilder.g(7.83f);
                pathBuilder.j(5.59f, -5.59f);
                pathBuilder.i(12.0f, 4.0f);
                pathBuilder.j(-8.0f, 8.0f);
                pathBuilder.j(8.0f, 8.0f);
                pathBuilder.j(1.41f, -1.41f);
                pathBuilder.i(7.83f, 13.0f);
                pathBuilder.g(20.0f);
                pathBuilder.p(-2.0f);
                pathBuilder.b();
                V0.e.a(vb, pathBuilder.T, fill);
                cached = vb.b();
                F.e.b = cached;
            }
            t0.p0_2.b(cached, android.support.v4.media.session.b_2.E(2131886849, composer), null, P0.u_2.f, composer, 0xc00, 4);
        }
        return m5.n_2.a;
    }
}
