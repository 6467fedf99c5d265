/*
 * Unchecked exception thrown by ProgressReporter.reportProgress after cancel has been called.
 */
package com.bravotec.paplib.engine;

public class CancelledException extends RuntimeException {
}
