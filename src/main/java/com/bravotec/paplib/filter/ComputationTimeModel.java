/*
 * Abstract model that is fed measured runs through addDataPoint and then predicts a run time in
 * seconds for a pixel count.
 */
package com.bravotec.paplib.filter;

/**
 * Estimates how long a filter takes for a pixel count, learning from measured runs.
 */
public abstract class ComputationTimeModel {

    public abstract void addDataPoint(int pixelCount, long processingTimeInNanos);

    /** In seconds. */
    public abstract double getComputationTimeEstimate(int pixelCount);
}
