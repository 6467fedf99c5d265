/*
 * Plain mutable holder returned by preEval. x and sha1 may be null when the value is not yet
 * known, as in the PreValue that ImageTransform.preEval returns.
 */
package com.bravotec.paplib.filter;

import com.bravotec.paplib.filter.type.Type;

/**
 * What is known of a filter's result before it is evaluated: its type, the estimated computation
 * time in seconds and, when already at hand (a constant or a cached result), the value and its
 * SHA-1.
 */
public class PreValue {

    protected Object x;
    protected String sha1;
    public Type type;
    /**
     * The estimate is in seconds and is public and mutable, so a caller can replace it after
     * creation.
     */
    public double computationTime;

    public PreValue(Object x, String sha1, Type type, double computationTime) {
        this.x = x;
        this.sha1 = sha1;
        this.type = type;
        this.computationTime = computationTime;
    }

    /**
     * Builds exactly what the constructor builds.
     */
    public static PreValue createWithSHA1(Object x, String sha1, Type type, double computationTime) {
        return new PreValue(x, sha1, type, computationTime);
    }

    public Object getValue() {
        return x;
    }

    public void setValue(Object x) {
        this.x = x;
    }

    public String getSHA1() {
        return sha1;
    }

    public Type getType() {
        return type;
    }

    public double getComputationTime() {
        return computationTime;
    }

    public void setComputationTime(double computationTime) {
        this.computationTime = computationTime;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + sha1 + ", " + type + ", " + computationTime + ")";
    }
}
