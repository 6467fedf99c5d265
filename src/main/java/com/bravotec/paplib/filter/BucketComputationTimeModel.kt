/*
 * Estimates how long processing a given pixel count will take, learning from measured (pixels,
 * nanoseconds) pairs. addDataPoint adds each pair to running totals and to a bucket keyed by exact
 * pixel count. Each bucket keeps a bounded sample list and sums over the samples it still holds.
 * When MAX_BUCKET_COUNT buckets exist, a random one is evicted to make room.
 * getComputationTimeEstimate scales the per-pixel rate of the matching or nearest bucket, falling
 * back to the overall rate when that bucket is far slower. Every method that touches buckets or
 * totals is synchronized.
 */
package com.bravotec.paplib.filter

import android.util.SparseArray
import app.render2.BoundedList
import java.util.Random
import kotlin.math.abs

class BucketComputationTimeModel : ComputationTimeModel {

    data class Sample(
        var pixelsProcessed: Int = 0,
        var timeInNanos: Long = 0
    )

    /**
     * pixelCount is set to the bucket's key, and the totals stay equal to the sums over the
     * samples currently in the list.
     */
    data class Bucket(
        var pixelCount: Int = 0,
        var totalPixelsProcessed: Long = 0,
        var totalTimeInNanos : Long = 0,
        var samples: BoundedList<Sample> = BoundedList<Sample>(MAX_BUCKET_SIZE)
    )

    private var name : String
    private var totalPixelsProcessed : Long = 0
    private var totalTimeInNanos : Long = 0
    private var sampleCount = 0
    private var defaultPerPixelProcessingTimeInS = 0.000001
    private var buckets = SparseArray<Bucket>()

    constructor(name : String) {
        this.name = name
    }

    constructor(name : String, defaultPerPixelProcessingTimeInS : Double) {
        this.name = name
        this.defaultPerPixelProcessingTimeInS = defaultPerPixelProcessingTimeInS
    }

    @Synchronized
    override fun addDataPoint(pixels: Int, timeInNanos: Long) {
        totalPixelsProcessed += pixels
        totalTimeInNanos += timeInNanos
        sampleCount++

        var bucket = buckets.get(pixels)

        if (bucket == null) {
            if (buckets.size() >= MAX_BUCKET_COUNT) {
                removeOneBucket()
            }
            bucket = Bucket(pixels)
            buckets.put(pixels, bucket)
        }

        // the bounded list hands back the sample it pushed out, whose totals are taken back out
        val rejSample = bucket.samples.addSample(Sample(pixels, timeInNanos))
        bucket.totalPixelsProcessed += (pixels - (rejSample?.pixelsProcessed ?: 0))
        bucket.totalTimeInNanos += (timeInNanos - (rejSample?.timeInNanos ?: 0))
    }

    @Synchronized
    override fun getComputationTimeEstimate(pixels: Int): Double {
        if (buckets.size() == 0) {
            // Before any data arrives the default rate is used, e.g. 2,000,000 pixels * 0.000001 =
            // 2.0 seconds.
            return pixels * defaultPerPixelProcessingTimeInS
        }

        // Overall rate in seconds, e.g. 3e9 ns over 1,500,000 pixels gives 1,000,000 pixels -> 2.0
        // s.
        val timeInnovation = pixels * 1e-9 * totalTimeInNanos / totalPixelsProcessed

        var maxKey = pixels
        var maxKeyVal = Int.MAX_VALUE
        var maxBucket = buckets.get(maxKey)

        // if we don't have a bucket, find the closest
        if (maxBucket == null) {
            val lengthLess1 = buckets.size() - 1
            // SparseArray keys are ascending and the test is strict, so on a tie the smaller key
            // wins.
            for (j in 0..lengthLess1) {
                val key = buckets.keyAt(j)
                val kv = abs(key - pixels)
                if (kv < maxKeyVal) {
                    maxKey = key
                    maxKeyVal = kv
                    maxBucket = buckets.get(key)
                }
            }
        }

        val divergentEstimate = pixels * 1e-9 * maxBucket!!.totalTimeInNanos / maxBucket.totalPixelsProcessed

        // a bucket estimate far above the overall estimate is dropped and the overall estimate used
        if (timeInnovation * 4 < divergentEstimate) {
            // The outlier bucket is dropped so later estimates stop using it.
            buckets.remove(maxKey)
            return timeInnovation
        }

        return divergentEstimate
    }

    @Synchronized
    fun removeOneBucket() {
        // The victim is picked uniformly by index, not by age or use.
        val rand = rnd.nextInt(buckets.size())
        buckets.delete(buckets.keyAt(rand))
    }

    companion object {
        val TAG = BucketComputationTimeModel::class.java.toString()
        val rnd = Random()
        val MAX_BUCKET_COUNT = 5
        val MAX_BUCKET_SIZE = 10
    }
}
