/*
 * Holds a magnitude and a factor whose product scales a logarithmic curve. timeToReach takes the
 * log of |velocity| × 0.35 over that product. sampleAt feeds that result through exponentials
 * built from h_2.a to get a position and a time. RangeModel reads the two fields directly as a
 * detent position and width.
 */
package app.carousel;

import Z.g_2;
import Z.h_2;

public final class FlingAnimator {
    public float factor;
    public float magnitude;

    public FlingAnimator() {
    }

    public g_2 sampleAt(float initialVelocity) {
        double dtAtVelocity = timeToReach(initialVelocity);
        double dropPerTime = h_2.a / (h_2.a - 1.0d);
        double computedMag = magnitude * factor;
        float position = (float) (computedMag * Math.exp(dropPerTime * dtAtVelocity));
        long time = (long) (Math.exp(dtAtVelocity / (h_2.a - 1.0d)) * 1000.0d);
        return new g_2(initialVelocity, position, time);
    }

    public double timeToReach(float velocity) {
        float[] splineTable = Z.b_2.a;
        float computedMag = magnitude * factor;
        return Math.log((double) (Math.abs(velocity) * 0.35f) / computedMag);
    }

    public FlingAnimator(float magnitude, float factor) {
        this.magnitude = magnitude;
        this.factor = factor;
    }

    /**
     * The int argument is ignored, so both fields stay 0.
     */
    public FlingAnimator(int kind) {
    }
}
