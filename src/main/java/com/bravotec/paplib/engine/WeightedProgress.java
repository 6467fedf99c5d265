/*
 * Mutable weight and progress pair for one ProgressReporter task.
 */
package com.bravotec.paplib.engine;

public final class WeightedProgress {
  public float weight;
  public float progress;
}
