/*
 * Maps elapsed time onto a value between a start and an end, accelerating then decelerating; both
 * curves are pure static functions.
 */
package com.bravotec.util;

/** Easing curves. */
public class Easing {

    /** From start to target over duration (same unit as t), quartic in and out. */
    public static float easeInOutQuart(float t, float start, float target, float duration) {
        float change = target - start;
        // t becomes the number of half-durations elapsed: with duration 4 and t 1 it is 0.5,
        // giving start plus change times 0.03125.
        t /= duration / 2;
        if (t < 1)
            return change / 2 * t * t * t * t + start;
        t -= 2;
        return -change / 2 * (t * t * t * t - 2) + start;
    }

    /**
     * From start by change over duration, quadratic in and out; amount (0 to 0.5) is the share of
     * the duration eased at each end, linear in between.
     */
    public static float easeInOutQuad(float t, float start, float change, float duration, float amount) {
        float x = t / duration;
        if (amount <= 0)
            return start + change * x;
        // the quadratic ends join the line of slope s in the middle
        float s = 1 / (1 - amount);
        float y;
        // For example, amount 0.25 gives s 4/3, and x 0.5 falls in the middle segment at y 0.5.
        if (x < amount)
            y = s / (2 * amount) * x * x;
        else if (x > 1 - amount)
            y = 1 - s / (2 * amount) * (1 - x) * (1 - x);
        else
            y = s * (x - amount / 2);
        return start + change * y;
    }
}
