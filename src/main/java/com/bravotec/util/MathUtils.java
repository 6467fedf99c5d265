/*
 * Stateless numeric helpers for comparison, clamping, easing, divisors, powers of ten and 2D
 * distances, plus generators of 3D point layouts. getRegularyDistributedPoints builds its ring
 * layouts from circleDistZ results joined by cat, and the distance overloads share norm.
 */
package com.bravotec.util;

import android.graphics.PointF;

import com.bravotec.util.math.Vec3;

import java.math.BigInteger;

public class MathUtils {
    /**
     * Values of opposite sign never match, and zero matches only zero. Otherwise the larger
     * magnitude divided by the smaller must stay strictly below 1 + allowedRelativeError. For
     * example, 100 and 105 with 0.1 give 1.05 < 1.1, so the result is true.
     */
    public static boolean approxEqual(double a, double b, double allowedRelativeError) {
        if (a * b < 0) {
            return false;
        } else if (a * b == 0) {
            return (a == 0 && b == 0);
        } else {
            final double maxElement = Math.max(Math.abs(a), Math.abs(b));
            final double minElement = Math.min(Math.abs(a), Math.abs(b));
            return maxElement / minElement < 1 + allowedRelativeError;
        }
    }

    /**
     * Sums the lengths first so the result is sized once, then copies element references in
     * argument order. Joining arrays of lengths 2 and 4 gives 6 entries, with the first array's
     * entries first. A null inner array throws NullPointerException.
     */
    public static Vec3[] cat(Vec3[]... arrays) {
        int totalLength = 0;

        for (Vec3[] array : arrays) {
            totalLength += array.length;
        }

        Vec3[] result = new Vec3[totalLength];

        int index = 0;

        for (Vec3[] array : arrays) {
            for (Vec3 element : array) {
                result[index++] = element;
            }
        }

        return result;
    }

    /**
     * Spaces the points evenly on a circle of radius r at height z, starting at offset radians and
     * stepping by 2π/numPoints. With 4 points, r 1 and offset 0, the angles 0, π/2, π and 3π/2
     * give about (1,0), (0,1), (-1,0) and (0,-1). Zero points gives an empty array.
     */
    public static Vec3[] circleDistZ(int numPoints, float z, float r, float offset) {
        Vec3[] points = new Vec3[numPoints];

        for (int i = 0; i < numPoints; i++) {
            double angle = offset + i * 2.0 * Math.PI / numPoints;

            points[i] = new Vec3((float) Math.cos(angle) * r, (float) Math.sin(angle) * r, z);
        }

        return points;
    }

    /**
     * Applies the lower bound first and the upper bound last, so if min exceeds max the result is
     * max. clamp(-1, 0, 10) gives 0 and clamp(12, 0, 10) gives 10.
     */
    public static double clamp(double val, double min, double max) {
        return Math.min(max, Math.max(val, min));
    }

    public static float clamp(float val, float min, float max) {
        return Math.min(max, Math.max(val, min));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float deltaX = x2 - x1;
        float deltaY = y2 - y1;
        return norm(deltaX, deltaY);
    }

    public static float distance(PointF p1, float x2, float y2) {
        float deltaX = p1.x - x2;
        float deltaY = p1.y - y2;
        return norm(deltaX, deltaY);
    }

    public static float distance(PointF p1, PointF p2) {
        float deltaX = p1.x - p2.x;
        float deltaY = p1.y - p2.y;
        return MathUtils.norm(deltaX, deltaY);
    }

    public static int getGCD(int a, int b) {
        BigInteger b1 = BigInteger.valueOf(a);
        BigInteger b2 = BigInteger.valueOf(b);
        BigInteger gcd = b1.gcd(b2);
        return gcd.intValue();
    }

    public static int getLCM(int a, int b) {
        // Divides the product by the GCD in int arithmetic, so getLCM(4, 6) is 24 / 2 = 12. If
        // both inputs are zero the GCD is 0 and the division throws ArithmeticException.
        return (a * b) / getGCD(a, b);
    }

    /**
     * Returns decimalMultiple scaled by the smallest power of 10 that makes it not lower than the given number.
     *
     * @param a               The number to reach
     * @param decimalMultiple The value scaled by a power of 10
     * @return decimalMultiple times a power of 10
     */
    public static double getLargerDecimultiple(double a, double decimalMultiple) {
        // With a 350 and decimalMultiple 2, the ratio is 175 and its log10 is about 2.24, whose
        // ceiling 3 gives 2 × 1000 = 2000. A ratio of 0 gives a log of -Infinity, which casts to
        // Integer.MIN_VALUE and yields 0. A negative ratio gives NaN, which casts to 0 and yields
        // decimalMultiple itself.
        return decimalMultiple * Math.pow(10, (int) Math.ceil(Math.log(a / decimalMultiple) / Math.log(10)));
    }

    /**
     * Given a number of points, returns an array of points that will create an evenly-spaced collection of points inside
     * a sphere of the given radius.
     */
    public static Vec3[] getRegularyDistributedPoints(int numPoints, float radius) {
        // These lengths are shared by the fixed layouts below. alpha, radius × sin(2π/5), is the
        // ring radius for the 12- and 13-point layouts, and their rings sit at z = ±alpha/2.
        float halfRadius = radius / 2.0f;
        float sqrt3TimesRadius = (float) Math.sqrt(3) * radius;
        float sqrt2Over2TimesRadius = (float) Math.sqrt(2) * radius / 2.0f;
        float sqrt3Over2TimesRadius = sqrt3TimesRadius / 2.0f;
        float sqrt3Over3TimesRadius = sqrt3TimesRadius / 3.0f;
        float twoSqrt3Over3TimesRadius = sqrt3TimesRadius * 2.0f / 3.0f;
        float alpha = (float) (radius * Math.sin(Math.PI * 2 / 5));

        // Counts 0 to 15 use fixed layouts centred on the origin. Each odd count from 7 to 15 is
        // the layout for one fewer point with the origin added.
        switch (numPoints) {
            case 0:
                return new Vec3[]{};
            case 1:
                return new Vec3[]{new Vec3(0, 0, 0)};
            case 2:
                return new Vec3[]{
                        new Vec3(-radius, 0, 0),
                        new Vec3(radius, 0, 0)
                };
            case 3:
                return new Vec3[]{
                        new Vec3(-radius, -sqrt3Over3TimesRadius, 0),
                        new Vec3(radius, -sqrt3Over3TimesRadius, 0),
                        new Vec3(0, twoSqrt3Over3TimesRadius, 0)
                };
            // A triangle at z = -radius/2 below one point on the positive z axis.
            case 4:
                return new Vec3[]{
                        new Vec3(-radius, -sqrt3Over3TimesRadius, -halfRadius),
                        new Vec3(radius, -sqrt3Over3TimesRadius, -halfRadius),
                        new Vec3(0, twoSqrt3Over3TimesRadius, -halfRadius),
                        new Vec3(0, 0, radius),
                };
            // The case 3 triangle shrunk to two thirds, placed between two poles at z = ±radius.
            case 5:
                return new Vec3[]{
                        new Vec3(-radius * (2.0f / 3.0f), -sqrt3Over3TimesRadius * (2.0f / 3.0f), 0),
                        new Vec3(radius * (2.0f / 3.0f), -sqrt3Over3TimesRadius * (2.0f / 3.0f), 0),
                        new Vec3(0, twoSqrt3Over3TimesRadius * (2.0f / 3.0f), 0),
                        new Vec3(0, 0, -radius),
                        new Vec3(0, 0, radius)
                };
            case 6:
                return new Vec3[]{
                        new Vec3(-radius, 0, 0),
                        new Vec3(radius, 0, 0),
                        new Vec3(0, -radius, 0),
                        new Vec3(0, radius, 0),
                        new Vec3(0, 0, -radius),
                        new Vec3(0, 0, radius)
                };
            case 7:
                return new Vec3[]{
                        new Vec3(0, 0, 0),
                        new Vec3(-radius, 0, 0),
                        new Vec3(radius, 0, 0),
                        new Vec3(0, -radius, 0),
                        new Vec3(0, radius, 0),
                        new Vec3(0, 0, -radius),
                        new Vec3(0, 0, radius)
                };
            case 8:
                return new Vec3[]{
                        new Vec3(-sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(-sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(-sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, sqrt2Over2TimesRadius),
                        new Vec3(-sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, sqrt2Over2TimesRadius)
                };
            case 9:
                return new Vec3[]{
                        new Vec3(0, 0, 0),
                        new Vec3(-sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(-sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius),
                        new Vec3(-sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, -sqrt2Over2TimesRadius, sqrt2Over2TimesRadius),
                        new Vec3(-sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, sqrt2Over2TimesRadius),
                        new Vec3(sqrt2Over2TimesRadius, sqrt2Over2TimesRadius, sqrt2Over2TimesRadius)
                };
            // Two poles plus two rings of four at z = ±radius/2, each with ring radius
            // (√3/2)·radius. Every point therefore lies at distance radius from the origin, since
            // 3/4 + 1/4 = 1.
            case 10:
                return cat(
                        new Vec3[]{
                                new Vec3(0, 0, -radius),
                                new Vec3(0, 0, radius)
                        },
                        circleDistZ(4, -halfRadius, sqrt3Over2TimesRadius, 0),
                        circleDistZ(4, halfRadius, sqrt3Over2TimesRadius, 0)
                );
            case 11:
                return cat(
                        new Vec3[]{
                                new Vec3(0, 0, 0),
                                new Vec3(0, 0, -radius),
                                new Vec3(0, 0, radius)
                        },
                        circleDistZ(4, -halfRadius, sqrt3Over2TimesRadius, 0),
                        circleDistZ(4, halfRadius, sqrt3Over2TimesRadius, 0)
                );
            // Two poles plus two rings of five, with radius alpha, at z = ±alpha/2. The upper ring
            // is turned against the lower one by sin(π/5), about 0.59 radians.
            case 12:
                return cat(
                        new Vec3[]{
                                new Vec3(0, 0, -radius),
                                new Vec3(0, 0, radius)
                        },
                        circleDistZ(5, -alpha / 2, alpha, 0),
                        circleDistZ(5, alpha / 2, alpha, (float) Math.sin(Math.PI / 5))
                );
            case 13:
                return cat(
                        new Vec3[]{
                                new Vec3(0, 0, 0),
                                new Vec3(0, 0, -radius),
                                new Vec3(0, 0, radius)
                        },
                        circleDistZ(5, -alpha / 2, alpha, 0),
                        circleDistZ(5, alpha / 2, alpha, (float) Math.sin(Math.PI / 5))
                );
            case 14:
                return cat(
                        new Vec3[]{
                                new Vec3(0, 0, -radius),
                                new Vec3(0, 0, radius)
                        },
                        circleDistZ(6, -radius / 2, radius, 0),
                        circleDistZ(6, halfRadius, radius, 0)
                );
            case 15:
                return cat(
                        new Vec3[]{
                                new Vec3(0, 0, 0),
                                new Vec3(0, 0, -radius),
                                new Vec3(0, 0, radius)
                        },
                        circleDistZ(6, -radius / 2, radius, 0),
                        circleDistZ(6, halfRadius, radius, 0)
                );
            default:
                // Any other count spirals from the south pole (0, 0, -radius) to the north pole.
                // Point i has azimuth i·theta and polar angle i·phi + theta/2, so each spiral
                // point lies at distance radius from the origin. For 16 points, theta is π/2 and
                // phi is (π - π/2)/15 = π/30. A negative count throws NegativeArraySizeException
                // when the array is allocated.
                double theta = 2.0 * Math.PI / Math.sqrt(numPoints);
                double phi = (Math.PI - 1 * theta) / (numPoints - 1);
                Vec3[] points = new Vec3[numPoints];
                points[0] = new Vec3(0, 0, -radius);
                for (int i = 1; i < numPoints - 1; i++) {
                    float x = (float) Math.sin(i * phi + 0.5 * theta) * radius;
                    float y = x * (float) Math.sin(i * theta);
                    x *= (float) Math.cos(i * theta);
                    float z = (float) Math.cos(i * phi + 0.5 * theta) * radius;
                    points[i] = new Vec3(x, y, z);
                }
                points[numPoints - 1] = new Vec3(0, 0, radius);
                return points;
        }
    }

    /**
     * Returns decimalMultiple scaled by a power of 10, obtained by truncating the base 10 logarithm of
     * a / decimalMultiple.
     *
     * @param a               The number to approach
     * @param decimalMultiple The value scaled by a power of 10
     * @return decimalMultiple times a power of 10
     */
    public static double getSmallerDecimultiple(double a, double decimalMultiple) {
        // The cast truncates toward zero rather than flooring. With decimalMultiple 2, a 350 gives
        // log10 175 ≈ 2.24, so the result is 200. a 0.05 gives log10 0.025 ≈ -1.60, which
        // truncates to -1, so the result is 0.2.
        return decimalMultiple * Math.pow(10, (int) (Math.log(a / decimalMultiple) / Math.log(10)));
    }

    public static float linearEase(float start, float end, float val) {
        // val is not clamped. 0 gives start, 1 gives end and 0.5 the midpoint, while values
        // outside 0 to 1 extrapolate past the ends.
        final float ease = val;
        return start + ease * (end - start);
    }

    public static double max(double... args) {
        // With no arguments the result is negative infinity. NaN entries never win, because every
        // comparison with NaN is false.
        double max = Double.NEGATIVE_INFINITY;
        for (double d : args) {
            if (d > max) {
                max = d;
            }
        }
        return max;
    }

    public static double min(double... args) {
        double min = Double.POSITIVE_INFINITY;
        for (double d : args) {
            if (d < min) {
                min = d;
            }
        }
        return min;
    }

    public static double mix(double a, double b, double ratio) {
        // ratio 0 gives a and ratio 1 gives b. For example, mix(10, 20, 0.25) is 5 + 7.5 = 12.5.
        return b * ratio + a * (1 - ratio);
    }

    public static float mix(float a, float b, float ratio) {
        return b * ratio + a * (1 - ratio);
    }

    public static float norm(float x, float y) {
        // Squares and sums in float, then takes the root in double and narrows back to float.
        // distance(0, 0, 3, 4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float sineEaseInOut(float start, float end, float val) {
        // This maps val 0, 0.5 and 1 to 0, 0.5 and 1, with zero slope at both ends. val 0.25 gives
        // (1 - 0.707) / 2 ≈ 0.146.
        final float ease = (float) (1 - Math.cos(val * Math.PI)) / 2;
        return start + ease * (end - start);
    }
}
