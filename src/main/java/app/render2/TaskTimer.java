/*
 * Sums elapsed nanoseconds per task name in totals. start closes the running task before timing
 * the next one, stop adds the time since the last start, and dump logs each total and the overall
 * sum in milliseconds.
 */
package app.render2;

import java.text.DecimalFormat;
import java.util.HashMap;

/** Chronometer utility to time task execution  */
public class TaskTimer {
  public final static String tag = TaskTimer.class.toString();
  /**
   * Keys are task-name Strings and values are Long nanosecond sums.
   */
  public final HashMap totals = new HashMap();
  public String taskName;
  public long startNanos = 0;
  public long firstNanos = 0;
  public String indent = "";
  public final DecimalFormat format;

  /** Starts no task. */
  public TaskTimer() {
    format = new DecimalFormat("#.##");
  }

  public TaskTimer(String startTask) {
    new DecimalFormat("#.#");
    format = new DecimalFormat("#.##");
    new DecimalFormat("#.###");
    start(startTask);
  }

  /** Stops the running task, if any, and starts timing the given one. */
  public final void start(String task) {
    // firstNanos is zero only before the first start, so the first call has no earlier task to
    // stop.
    if (firstNanos != 0) {
      stop();
    }
    this.taskName = task;
    startNanos = System.nanoTime();
    if (firstNanos == 0) {
      firstNanos = startNanos;
    }
  }

  public final void stop() {
    long stopNanos = System.nanoTime();
    if (taskName != null) {
      Long currentTotal = (Long) totals.get(taskName);
      if (currentTotal == null) {
        currentTotal = 0l;
      }
      // Runs under the same name add up: a 2 ms run and a 3 ms run give 5,000,000 ns.
      currentTotal += (stopNanos - startNanos);
      totals.put(taskName, currentTotal);
    } else {
      com.bravotec.util.Log.d(tag,"Chrono stopping when no task was started");
    }
  }


  public final void reset() {
    start("default");
  }

  /** Logs the total milliseconds per task and overall. */
  public final void dump(String tag) {
    long total = 0l;
    for (Object key : totals.keySet()) {
      Long value = (Long) totals.get(key);
      if (value == null) {
        value = 0l;
      }
      // The 1e-6 factor turns nanoseconds into milliseconds, shown with up to two decimals. A task
      // still running is not counted until stop is called.
      com.bravotec.util.Log.d(tag, this.indent + key + ": " + format.format(value * 1e-6f));
      total += value;
    }
    com.bravotec.util.Log.d(tag,"TOTAL: " + format.format(total * 1e-6f));
  }
}
