package com.bravotec.paplib.engine;

/**
 * Thrown by Task.reportProgress once the task is canceled. It is a CancelledException, so the
 * evaluator's cancellation handling applies to it too.
 */
public class TaskCanceledException extends CancelledException {
}
