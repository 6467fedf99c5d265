/*
 * Estimates computation time as pixel count times the average nanoseconds per pixel seen so far,
 * using a default of one microsecond per pixel until data arrives.
 */
package com.bravotec.paplib.filter;

public class LinearComputationTimeModel extends ComputationTimeModel {
    public static final String TAG = LinearComputationTimeModel.class.toString();
    public long totalPixelsProcessed = 0;
    public long totalTimeInNanos = 0;
    public double defaultPerPixelProcessingTimeInS = 0.000001;
    public String name;

    public LinearComputationTimeModel(String name) {
        this.name = name;
    }

    public LinearComputationTimeModel(String name, double defaultPerPixelProcessingTimeInS) {
        this.name = name;
        this.defaultPerPixelProcessingTimeInS = defaultPerPixelProcessingTimeInS;
    }

    @Override
    public void addDataPoint(int pixelCount, long processingTimeInNanos) {
        totalPixelsProcessed += pixelCount;
        totalTimeInNanos += processingTimeInNanos;
    }

    @Override
    public double getComputationTimeEstimate(int pixelCount) {
        if(totalPixelsProcessed == 0) {
            return defaultPerPixelProcessingTimeInS * pixelCount;
        } else {
            // Multiplying by the double factor first keeps the product out of long arithmetic. For
            // example, after 2000000 pixels in 1000000000 ns, 1000000 pixels are estimated at 0.5
            // s.
            double r = 0.000000001 * pixelCount * totalTimeInNanos / totalPixelsProcessed;
            return r;
        }
    }
}
